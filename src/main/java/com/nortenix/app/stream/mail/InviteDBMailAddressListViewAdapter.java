/*
 * Feeds a list view whose rows each show an address and a check mark that is either shown or
 * hidden. The backing list starts empty and is filled or edited only through the add, change and
 * clear methods. getView reads the entry at the requested position, reuses a recycled row view
 * when one is given, and tags the row layer with its position. The adapter never calls
 * notifyDataSetChanged itself.
 */
package com.nortenix.app.stream.mail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.R;

import java.util.ArrayList;
import java.util.List;

public class InviteDBMailAddressListViewAdapter extends BaseAdapter {
	
	// 데이터
	List<DBMailData> dbMailAddressList = new ArrayList<DBMailData>();	// 뷰에 보여줄 아이템들 배열.
	
	Context context = null;
	
	public InviteDBMailAddressListViewAdapter(Context context) {
		
		this.context = context;
		dbMailAddressList.clear();
	}
	
	/**
	 * Empties the backing list so getCount returns 0, but keeps the list object so it can be
	 * refilled.
	 */
	public void dealloc() {
		
		if (dbMailAddressList != null) {
			dbMailAddressList.clear();
		}
	}
	
	@Override
	public int getCount() {
		return dbMailAddressList.size();
	}
	
	@Override
	public DBMailData getItem(int position) {
		return dbMailAddressList.get(position);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		FrameLayout layer;
		TextView addressText;
		ImageView checkImgView;
		
		View convertView = view;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null view means no recycled row is available, so a new one is inflated. Otherwise an
		// earlier row is refilled, which is why every field below is set again.
		if (convertView == null) {
			View view1 = new View(context);
			convertView = inflater.inflate(R.layout.db_mail_listview_adapter, null);
		}
		
		// 보여지는 아이템들 역시 AS(xml파일 위치)에서 찾아오고, 해주면된다.
		layer = (FrameLayout) convertView.findViewById(R.id.dbMailAdaLayer);
		addressText = (TextView) convertView.findViewById(R.id.dbMailAdaAddressText);
		checkImgView = (ImageView) convertView.findViewById(R.id.dbMailAdaCheckImgView);

		// Stores the position as an Integer tag, so code reading the tag can map this layer back
		// to its list index.
		layer.setTag(Integer.valueOf(position));
		
		DBMailData mail = dbMailAddressList.get(position);
		addressText.setText(mail.address);
		// Both branches set the visibility, so a reused row that was checked does not keep its
		// mark.
		if( mail.isCheck == true) {
			checkImgView.setVisibility(View.VISIBLE);
		}
		else {
			checkImgView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void clearMailAddressCellData() {
		
		dbMailAddressList.clear();
	}
	/**
	 * idx must be an existing index, or List.set throws IndexOutOfBoundsException. With 3 rows,
	 * idx runs from 0 to 2.
	 */
	public void changeMailAddressCellData( int idx, String address, boolean isCheck) {
		
		dbMailAddressList.set( idx, new DBMailData( address, isCheck));
	}
	
	/**
	 * Appends without a duplicate check, so the same address can appear twice.
	 */
	public void addMailAddressCellData( String address, boolean isCheck) {
		
		dbMailAddressList.add( new DBMailData(address, isCheck));
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
}
