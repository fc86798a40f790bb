/*
 * Supplies the rows of a server list, copying the references of the given entries into its own
 * list in the constructor and in setCellData. getView builds each row from the entry at that
 * position. Which parts of the row show depends on the entry's svrType, the local-mode flag fixed
 * at construction, and the edit-mode flag. mPosition marks the one row whose check image shows in
 * local mode, while each entry's isCheck drives the edit-mode checkbox and getDeleteItemCount.
 * None of the setters call notifyDataSetChanged, so the caller must do so for the rows to redraw.
 */
package com.nortenix.app.option.server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;

import java.util.ArrayList;
import java.util.List;

public class ServerSettingListViewAdapter extends BaseAdapter {

	Context context;
	/**
	 * -1 means no row is selected, so no check image shows until setSelected is given a real
	 * position.
	 */
	int mPosition = -1;
	
	ArrayList<ServerSettingData> svrSettingDataList = new ArrayList<ServerSettingData>();
	boolean isLocalMode = false;
	boolean isEditMode = false;

	public ServerSettingListViewAdapter(Context _context, boolean _isLocalMode, List<ServerSettingData> _svrSettingDataList) {

		context = _context;
		isLocalMode = _isLocalMode;
		isEditMode = false;
		
		svrSettingDataList.clear();
		if(_svrSettingDataList != null)
			svrSettingDataList.addAll(_svrSettingDataList);
	}
	
	@Override
	public int getCount() {
		return svrSettingDataList.size();
	}

	@Override
	public ServerSettingData getItem(int position) {
		return svrSettingDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}
	
	public void dealloc(){
		if(svrSettingDataList != null){
			svrSettingDataList.clear();
		}
	}
	
	public void setCellData(List<ServerSettingData> _svrSettingDataList){
		svrSettingDataList.clear();
		if(_svrSettingDataList != null)
			svrSettingDataList.addAll(_svrSettingDataList);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row keeps whatever visibility it was last given, which is why every branch
		// below sets each part explicitly.
		if(convertView == null){
			convertView = new View(context);
			convertView = inflater.inflate(R.layout.server_setting_listview_adapter, null);
		}
		
		FrameLayout layer = (FrameLayout)convertView.findViewById(R.id.serverSettingAdaLayer);
		FrameLayout checkLayer = (FrameLayout)convertView.findViewById(R.id.serverSettingAdaCheckLayer);
		CheckedTextView checkedText = (CheckedTextView)convertView.findViewById(R.id.serverSettingAdaChecked);
		ImageView checkImage = (ImageView)convertView.findViewById(R.id.serverSettingAdaCheckImg);
		TextView nameText = (TextView)convertView.findViewById(R.id.serverSettingAdaNameText);
		FrameLayout ipLayer = (FrameLayout)convertView.findViewById(R.id.serverSettingAdaIPLayer);
		TextView ipText = (TextView)convertView.findViewById(R.id.serverSettingAdaIPText);
		FrameLayout changeLayer = (FrameLayout)convertView.findViewById(R.id.serverSettingAdaChangeLayer);
		
		
		// Tagging these layers with the position lets a handler attached to them look the entry up
		// through getItem.
		layer.setTag(position);
		changeLayer.setTag(position);
		
		ServerSettingData srvSettingData = getItem(position);
		
		String svrName = srvSettingData.svrName;
		String svrIP = srvSettingData.svrIP;
		int svrPort = srvSettingData.svrPort;
		int svrType = srvSettingData.svrType;
		boolean isCheck = srvSettingData.isCheck;
		
		// When Define.IsEmpty reports the name as empty, the IP stands in as the row title.
		if(Define.IsEmpty(svrName)){
			nameText.setText(svrIP);
		}else{
			nameText.setText(svrName);
		}
		
		
		if(svrType == 3){
			ipLayer.setVisibility(View.GONE);
		}else{
			ipLayer.setVisibility(View.VISIBLE);
			// For example, port 8080 appends ":8080" to the IP, while a port of 0 or below shows
			// the bare IP.
			if(svrPort > 0 ){
				String strIPPort = svrIP + ":" + svrPort;
				ipText.setText(strIPPort);
			}else{
				ipText.setText(svrIP);
			}
		}

		// Types 0 and 3 show neither the check column nor the change button
		if(svrType == 0 || svrType == 3){
			checkLayer.setVisibility(View.GONE);
		}else{
			// INVISIBLE rather than GONE keeps the image's space, so checked and unchecked rows
			// stay aligned.
			if(isLocalMode == true){
				checkLayer.setVisibility(View.VISIBLE);
				if (mPosition == position) {
					checkImage.setVisibility(View.VISIBLE);
				} else {
					checkImage.setVisibility(View.INVISIBLE);
				}
				checkedText.setVisibility(View.GONE);
				
			}else{
				if(isEditMode == true){
					checkLayer.setVisibility(View.VISIBLE);
					checkImage.setVisibility(View.GONE);
					checkedText.setVisibility(View.VISIBLE);
					
					checkedText.setChecked(isCheck);
				}else{
					checkLayer.setVisibility(View.GONE);
				}
			}
		}
		
		// The change button shows only outside local mode and outside edit mode, and never for
		// types 0 or 3.
		if(svrType == 0 || svrType == 3){
			changeLayer.setVisibility(View.GONE);
		}else{
			if(isLocalMode == true){
				changeLayer.setVisibility(View.GONE);
			}else{
				if(isEditMode == true){
					changeLayer.setVisibility(View.GONE);
				}else{
					changeLayer.setVisibility(View.VISIBLE);
				}
			}
		}
			
		return convertView;
	}
	
	/**
	 * Both entering and leaving edit mode clear every entry's isCheck, so getDeleteItemCount
	 * returns 0 right afterwards. The entries are shared with the caller's list, so the caller
	 * sees the cleared flags too.
	 */
	void setEditMode(boolean _isEditMode){
		
		isEditMode = _isEditMode;
		
		for(int i=0; i<svrSettingDataList.size(); i++){
			ServerSettingData srvSettingData = getItem(i);
			srvSettingData.isCheck = false;
		}
		
	}
	
	/**
	 * Only svrType 1 or 2 is counted; any other value, including 0 and 3, is skipped.
	 */
	int getEditItemCount(){
		int cnt = 0;
		for(ServerSettingData srvSettingData :svrSettingDataList){
			int svrType = srvSettingData.svrType;
			if( svrType==1 || svrType==2 )
				cnt++;
		}

		return cnt;
	}
	
	int getDeleteItemCount(){
		int cnt = 0;
		for(ServerSettingData srvSettingData :svrSettingDataList){
			boolean isCheck = srvSettingData.isCheck;
			if(isCheck == true)
				cnt++;
		}
	
		return cnt;
	}
	

	/**
	 * The position is not range-checked; passing -1 clears the selection.
	 */
	void setSelected(int position) {
		mPosition = position;
	}
	
	int getSelected(){
		return mPosition;
	}
	
}
