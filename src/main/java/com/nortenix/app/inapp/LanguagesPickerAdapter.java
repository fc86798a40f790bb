/*
 * Binds a list of LanguageData entries to picker rows and marks the row that matches the current
 * selection, which is an index plus a multi-pack flag. getView shows each row's display name, or a
 * fixed label for multi-pack entries. It sets the text colour from Define.languagePackData
 * availability and shows the image only on the selected row. setSelectItem changes the selection
 * but does not redraw, so callers refresh the list afterwards. dealloc empties the list, so
 * getCount then returns 0.
 */
package com.nortenix.app.inapp;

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
import com.nortenix.app.language.LanguageData;

import java.util.ArrayList;
import java.util.List;

public class LanguagesPickerAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Current selection. getView compares it against each row's lgDataIndex and isLgDataMultiPack.
	 */
	int lgIndex = 0;
	boolean isLgMultiPack = false;
	ArrayList<LanguageData> languagePKDataList = new ArrayList<LanguageData>();
	
	public LanguagesPickerAdapter(Context context, int lgIndex, boolean isLgMultiPack, List<LanguageData> data) {
		this.context = context;
		this.lgIndex = lgIndex;
		this.isLgMultiPack = isLgMultiPack;
		// Entries are copied into the adapter's own list, so later adding to or removing from the
		// caller's list does not change the rows.
		languagePKDataList.addAll(data);
	}

	public void dealloc() {
		if(languagePKDataList != null) {
			languagePKDataList.clear();
		}
	}
	
	@Override
	public int getCount() {
		return this.languagePKDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.languagePKDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FrameLayout adapterLayout;
		ImageView nameImg;
		TextView nameText;

		// A recycled row is reused as is; a new row is inflated only when none is passed in.
		if (convertView == null) {
			convertView = new View(this.context);
			convertView = mInflater.inflate(R.layout.languages_pickerview_adapter, null);
		}
		
		adapterLayout = (FrameLayout) convertView.findViewById(R.id.languagePickerAdapterLayout);
		nameImg = (ImageView) convertView.findViewById(R.id.languagePickerAdapterNameImg);
		nameText = (TextView) convertView.findViewById(R.id.languagePickerAdapterNameText);
		
		// Stores the row position on the row layout as its tag.
		adapterLayout.setTag(position);
		
		final int idx = this.languagePKDataList.get(position).lgDataIndex;
		final boolean isMultiPack = this.languagePKDataList.get(position).isLgDataMultiPack;
		
		// Multi-pack rows show one fixed string, so idx plays no part in their name.
		if(isMultiPack) {
			nameText.setText(Define.getLangString(R.string.T02_INAPP_037));
		}else {
			nameText.setText(Define.languagePackData.getLanguageDisplayName(idx));	
		}
		
		// A row is treated as selected only when both index and flag match. With selection (3,
		// false), row (3, false) shows the image, row (3, true) hides it and row (5, false) hides
		// it.
		if(idx == this.lgIndex) {
			if(this.isLgMultiPack) {
				
				if(isMultiPack) {
					// The selected row always gets the plain text colour, whatever its
					// availability.
					nameText.setTextColor(this.context.getResources().getColor(R.color.inapp_language_text_color));
					nameImg.setVisibility(View.VISIBLE);	
				}else {
					// Rows that are not selected get the plain colour when the pack is limit-time
					// or the language is owned, and the "_on" colour otherwise.
					if (Define.languagePackData.isLimitTime() || Define.languagePackData.isLanguage(idx, isMultiPack)) {
						nameText.setTextColor(this.context.getResources().getColor(R.color.inapp_language_text_color));	
					} else {
						nameText.setTextColor(this.context.getResources().getColor(R.color.inapp_language_text_color_on));
					}
					nameImg.setVisibility(View.INVISIBLE);
				}
			}else {
				if(isMultiPack) {
					if (Define.languagePackData.isLimitTime() || Define.languagePackData.isLanguage(idx, isMultiPack)) {
						nameText.setTextColor(this.context.getResources().getColor(R.color.inapp_language_text_color));	
					} else {
						nameText.setTextColor(this.context.getResources().getColor(R.color.inapp_language_text_color_on));
					}
					nameImg.setVisibility(View.INVISIBLE);
				}else {
					nameText.setTextColor(this.context.getResources().getColor(R.color.inapp_language_text_color));
					nameImg.setVisibility(View.VISIBLE);
				}
			}
		}else {
			if (Define.languagePackData.isLimitTime() || Define.languagePackData.isLanguage(idx, isMultiPack)) {
				nameText.setTextColor(this.context.getResources().getColor(R.color.inapp_language_text_color));	
			} else {
				nameText.setTextColor(this.context.getResources().getColor(R.color.inapp_language_text_color_on));
			}
			nameImg.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Only stores the new selection; call notifyDataSetChanged afterwards so the visible rows are
	 * redrawn.
	 */
	public void setSelectItem(int lgIndex, boolean isLgMultiPack) {	
		this.lgIndex = lgIndex;
		this.isLgMultiPack = isLgMultiPack;
	}
}
