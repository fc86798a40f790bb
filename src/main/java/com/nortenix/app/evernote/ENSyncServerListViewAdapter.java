/*
 * Shows a list of name strings and marks one of them, the name held in DestBookName, as selected:
 * blue text and a visible check image, while every other row gets black text and a hidden image.
 * getView styles each row by comparing its text to DestBookName and stores the row position in the
 * layout's tag. setSelectItem then reads that tag on each on-screen row to find the tapped index,
 * changes DestBookName and restyles those rows in place. addBookCell appends a name and makes it
 * the selection.
 */
package com.nortenix.app.evernote;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;

import java.util.ArrayList;
import java.util.List;

public class ENSyncServerListViewAdapter extends BaseAdapter {
	private Context context;

	/**
	 * The constructor copies the caller's names into this list, so later changes to the caller's
	 * list do not show here; list order is the row position.
	 */
	ArrayList<String> cellNameArr = new ArrayList<String>();

	/**
	 * Matched with equals, so duplicate names are all highlighted, e.g. names [A, B, A] with A
	 * selected gives blue rows 0 and 2.
	 */
	String DestBookName = "";

	public ENSyncServerListViewAdapter(Context context, List<String> cellNameArr, String DestBookName) {
		this.context = context;
		this.cellNameArr.addAll(cellNameArr);
		this.DestBookName = DestBookName;
	}

	/**
	 * After clearing, getCount returns 0.
	 */
	public void dealloc() {
		if (cellNameArr != null) {
			cellNameArr.clear();
		}
	}

	@Override
	public int getCount() {
		return cellNameArr.size();
	}

	@Override
	public Object getItem(int position) {
		return cellNameArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled convertView is reused, and inflation happens only when none is supplied.
		if (v == null) {
			v = new View(context);
			v = inflater.inflate(R.layout.en_sync_serverlistview_adapter, null);
		}

		FrameLayout ServerLayout = (FrameLayout) v.findViewById(R.id.evernoteServerLayout);
		TextView ServerNameText = (TextView) v.findViewById(R.id.evernoteServerNameText);
		ImageView ServerCheckboxImg = (ImageView) v.findViewById(R.id.evernoteServerCheckboxImg);

		// Recycled views change position, so the tag is the only link setSelectItem has from a
		// visible child back to an index in cellNameArr.
		ServerLayout.setTag(position);
		ServerNameText.setText(cellNameArr.get(position));

		// Both branches set color and visibility because a recycled row still carries the styling
		// of whatever row it showed before.
		if (cellNameArr.get(position).equals(DestBookName)) {
			ServerNameText.setTextColor(Color.BLUE);
			ServerCheckboxImg.setVisibility(View.VISIBLE);
		} else {
			ServerNameText.setTextColor(Color.BLACK);
			ServerCheckboxImg.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Only children currently attached to parent are restyled; off-screen rows pick up the new
	 * DestBookName the next time getView binds them. Any exception, such as a child without the
	 * tagged layout, is logged and ends the loop, leaving the remaining children unchanged.
	 */
	public void setSelectItem(AdapterView<?> parent, int idx) {
		try {
			for (int i=0; i<parent.getChildCount(); i++) {
				ViewGroup listitem = (ViewGroup) parent.getChildAt(i);

				FrameLayout ServerLayout = (FrameLayout) listitem.findViewById(R.id.evernoteServerLayout);
				TextView ServerNameText = (TextView) listitem.findViewById(R.id.evernoteServerNameText);
				ImageView ServerCheckboxImg = (ImageView) listitem.findViewById(R.id.evernoteServerCheckboxImg);

				int idx2 = (Integer)ServerLayout.getTag();
				if(idx2 == idx) {
					DestBookName = cellNameArr.get(idx2);
					ServerNameText.setTextColor(Color.BLUE);
					ServerCheckboxImg.setVisibility(View.VISIBLE);
				}
				else {
					ServerNameText.setTextColor(Color.BLACK);
					ServerCheckboxImg.setVisibility(View.GONE);
				}
			}
		} catch(Exception e) {
			Log.e("error", "setSelectItem Exception : ", e);
		}
	}

	int getResInt(int ResInt) {
		return Define.getResInteger(context, ResInt);
	}

	/**
	 * The new name becomes the selection, but no view is refreshed here.
	 */
	void addBookCell(String BookName) {
		DestBookName = BookName;
		cellNameArr.add(BookName);
	}
}
