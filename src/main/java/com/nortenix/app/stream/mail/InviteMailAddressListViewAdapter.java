/*
 * Shows the invite address list. The constructor copies it once from
 * BizCom.gBoard.inviteMailAddressList into its own ArrayList, so later adds and deletes here leave
 * that shared list unchanged. Rows show plain addresses, and both the row layer and its delete
 * layer carry the row position as a tag. Adds skip addresses already present, deletes go by index,
 * and isFindMailAddress reports membership.
 */
package com.nortenix.app.stream.mail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;

import java.util.ArrayList;
import java.util.List;

public class InviteMailAddressListViewAdapter extends BaseAdapter {
	
	// 데이터
	List<String> inviteMailAddressList = new ArrayList<String>();	// 뷰에 보여줄 아이템들 배열.
	
	Context context = null;
	
	public InviteMailAddressListViewAdapter(Context context) {
		
		this.context = context;
		inviteMailAddressList.clear();
		
		if (BizCom.gBoard.inviteMailAddressList .size() > 0) { 
    		inviteMailAddressList.addAll(BizCom.gBoard.inviteMailAddressList);
		}
	}
	
	public void dealloc() {
		
		if (inviteMailAddressList != null) {
			inviteMailAddressList.clear();
		}
	}
	
	@Override
	public int getCount() {
		return inviteMailAddressList.size();
	}

	@Override
	public String getItem(int position) {
		return inviteMailAddressList.get(position);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		FrameLayout layer, delLayer;
		TextView addressText;
		
		View convertView = view;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused as is, and its text and tags are overwritten below for the new
		// position.
		if (convertView == null) {
			View view1 = new View(context);
			convertView = inflater.inflate(R.layout.invite_mail_listview_adapter, null);
		}
		
		// 보여지는 아이템들 역시 AS(xml파일 위치)에서 찾아오고, 해주면된다.
		layer = (FrameLayout) convertView.findViewById(R.id.inviteMailAdaLayer);
		addressText = (TextView) convertView.findViewById(R.id.inviteMailAdaAddressText);
		delLayer = (FrameLayout) convertView.findViewById(R.id.inviteMailAdaDelLayer);

		layer.setTag(Integer.valueOf(position));
		// The delete layer gets the same position tag, so a handler reading it gets the index that
		// delMailAddressCellData expects.
		delLayer.setTag(Integer.valueOf(position));
		
		String address = inviteMailAddressList.get(position);
		addressText.setText(address);
		
		return convertView;
	}
	
	/**
	 * Uses remove(int), which shifts later entries down by one. Deleting index 1 from [a, b, c]
	 * moves c to index 1, and its tag changes only when getView runs again.
	 */
	public void delMailAddressCellData( int idx) {
		
		inviteMailAddressList.remove(idx);
	}
	
	/**
	 * Duplicates are detected with equals, which is case-sensitive. Adding "a" twice leaves one
	 * entry, but "A" and "a" are both kept.
	 */
	public void addMailAddressCellData( String address) {
		
		if( !inviteMailAddressList.contains(address)) {
			inviteMailAddressList.add( address);
		}
	}
	
	public boolean isFindMailAddress( String address) {
		return inviteMailAddressList.contains( address);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
}
