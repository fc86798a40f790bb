/*
 * Supplies the two rows of the paper list, holding their localized labels and the index of the
 * checked row given at construction. getView inflates a row layout only when no recycled view is
 * passed, then fills in the label text. The row whose position equals cellSelect gets blue text
 * and a visible check image, and every other row gets black text with the image hidden.
 */
package com.nortenix.app.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;

import java.util.ArrayList;

public class DefaultPaperListViewAdapter extends BaseAdapter {

	/**
	 * Labels in display order: index 0 is the maximum-size entry and index 1 is manual
	 * calibration, matching the positions the activity's click listener tests.
	 */
	ArrayList<String> cellPaperArr = new ArrayList<String>();
	Context context;
	/**
	 * Position of the checked row; nothing in the adapter changes it after construction.
	 */
	int cellSelect = 0;

	public DefaultPaperListViewAdapter(Context context, int cellSelect) {
		this.context = context;
		cellPaperArr.clear();
		cellPaperArr.add(Define.getLangString(R.string.EBEAM_MAX_SIZE));
		cellPaperArr.add(Define.getLangString(R.string.EBEAM_MANUAL_CALI));
		this.cellSelect = cellSelect;
	}
	
	/**
	 * Empties the label list, after which getCount returns 0 and the list shows no rows.
	 */
	public void dealloc() {
		if (cellPaperArr != null) { 
			cellPaperArr.clear();
		}
	}
	
	@Override
	public int getCount() {
		return cellPaperArr.size();
	}

	@Override
	public Object getItem(int position) {
		return cellPaperArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		

		FrameLayout defaultPaperLayout;
		TextView defaultPaperNameText;
		ImageView defaultPaperCheckboxImg; 
		View changeView = convertView;		
		
		if (changeView == null) {
			View itemLayout = new View(context);
			changeView = inflater.inflate(R.layout.defaultpaperlistview_adapter, null);
		}

		// Child views are looked up on every call, for both new and recycled rows, because no view
		// holder is kept.
		defaultPaperLayout = (FrameLayout)changeView.findViewById(R.id.defaultPaperLayout);
		defaultPaperNameText = (TextView)changeView.findViewById(R.id.defaultPaperNameText);
		defaultPaperCheckboxImg = (ImageView)changeView.findViewById(R.id.defaultPaperCheckboxImg);
		
		// Stores the row position as the frame layout's tag.
		defaultPaperLayout.setTag(position);
		defaultPaperNameText.setText(cellPaperArr.get(position));
		
		// Both branches set the colour and the visibility, because a recycled view may still carry
		// the previous row's state.
		if (cellSelect == position)	{
			defaultPaperNameText.setTextColor(context.getResources().getColor(R.color.ebeam_blue_color_selector));
			defaultPaperCheckboxImg.setVisibility(View.VISIBLE);
		}
		else {
			defaultPaperNameText.setTextColor(context.getResources().getColor(R.color.ebeam_black_color_selector));
			defaultPaperCheckboxImg.setVisibility(View.GONE);
		}		
		
		return changeView;
	}

}
