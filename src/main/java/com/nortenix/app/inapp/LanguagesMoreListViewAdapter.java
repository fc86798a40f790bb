/*
 * Backs one list that shows the installed languages first and the available ones after them.
 * installIdxSize records where the installed part ends, and getView uses it to choose each row's
 * status text and whether the status icon shows. setLanguageIdxData rebuilds the list the same way
 * as the constructor. dealloc only empties the list and leaves installIdxSize unchanged.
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

public class LanguagesMoreListViewAdapter extends BaseAdapter 
{
	private Context					context; 
	
	/**
	 * Counts the leading entries that came from the installed list. With 2 installed and 3 more,
	 * positions 0 and 1 are installed rows and positions 2 to 4 are not.
	 */
	int installIdxSize=0;
	ArrayList<LanguageData> languageIdxList				= new ArrayList<LanguageData>();
	
	public LanguagesMoreListViewAdapter(Context c, List<LanguageData> installedList, List<LanguageData> moreList) { 
		languageIdxList.clear();
		context = c;
		installIdxSize=installedList.size(); 
		// Installed entries must be appended before the others, because position < installIdxSize
		// is what marks a row as installed.
		for(int i=0;i<installedList.size();i++) {
			LanguageData langItem = installedList.get(i);
			languageIdxList.add(langItem);
		}
		for(int i=0;i<moreList.size();i++) {
			LanguageData langItem = moreList.get(i);
			languageIdxList.add(langItem);
		}
		
	} 

	public void dealloc() {
		if( languageIdxList != null )
			languageIdxList.clear();
	}
	
	void		setLanguageIdxData(List<LanguageData> installedList, List<LanguageData> moreList)
	{ 
		languageIdxList.clear();
		installIdxSize=installedList.size(); 
		for(int i=0;i<installedList.size();i++) {
			LanguageData langItem = installedList.get(i);
			languageIdxList.add(langItem);
		}
		for(int i=0;i<moreList.size();i++) {
			LanguageData langItem = moreList.get(i);
			languageIdxList.add(langItem);
		}
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Row views are recycled. Each view set below gets a value in both branches, so a reused
        // row keeps no old text or icon visibility.
        if (convertView == null){
            View v = new View(context);
            v = vi.inflate(R.layout.lg_morelistview_adapter, null);
            convertView = v;
        }
        
        FrameLayout		fl = (FrameLayout)convertView.findViewById(R.id.languageAdapterLayout);
        TextView		nt = (TextView)convertView.findViewById(R.id.languageAdapterNameText);
        TextView		st = (TextView)convertView.findViewById(R.id.languageAdapterStateText);
        ImageView		si = (ImageView)convertView.findViewById(R.id.languageAdapterStateIcon);
        
        fl.setTag(position);	
        int lgDataIndex = languageIdxList.get(position).lgDataIndex;
        // A multi-pack entry shows a fixed string instead of a name for one language.
        if( languageIdxList.get(position).isLgDataMultiPack == true ) {
        	nt.setText(Define.getLangString(R.string.T02_INAPP_037));
        } else {
        	nt.setText(Define.languagePackData.getLanguageDisplayName(lgDataIndex));
        }
        
        // Installed rows show T02_INAPP_036 and take the icon out of the layout with GONE. Other
        // rows show T02_INAPP_001 with the icon visible.
        if( position < installIdxSize ) {
            st.setText(Define.getLangString(R.string.T02_INAPP_036));
            si.setVisibility(View.GONE);
        } else {
            st.setText(Define.getLangString(R.string.T02_INAPP_001));
            si.setVisibility(View.VISIBLE);
        }
        
        return convertView;
	}
	
	/**
	 * 
	 ****************************************************************************
	 * <B>Summary</B>	
	 *	리스트의 개수를 알려줌
	 ****************************************************************************
	 */
	@Override 
	public int getCount() 
	{ 
		return languageIdxList.size(); 
	} 

	@Override 
	public Object getItem(int position) 
	{ 
		return languageIdxList.get(position); 
	} 

	@Override 
	public long getItemId(int position) 
	{ 
		// All rows report id 0.
		return 0; 
	} 
	
}
