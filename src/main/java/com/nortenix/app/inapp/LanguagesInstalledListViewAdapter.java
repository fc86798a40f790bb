/*
 * Backs a list of installed languages. The adapter keeps its own copy of the LanguageData entries
 * it is given. Each row shows a check mark and highlighted text when the entry is a single pack
 * whose index equals Define.languagePackData.languageOffset. setLanguageIdxData replaces the copy
 * and dealloc empties it. Neither one notifies the list view, so a visible list changes only after
 * notifyDataSetChanged.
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

public class LanguagesInstalledListViewAdapter extends BaseAdapter 
{
	private Context				context; 
	
	/**
	 * Holds a copy of the caller's list, so later changes to the caller's list reach the adapter
	 * only through setLanguageIdxData.
	 */
	ArrayList<LanguageData> languageIdxList				= new ArrayList<LanguageData>();
	
	public LanguagesInstalledListViewAdapter(Context c, List<LanguageData> idxList) 
	{ 
		languageIdxList.clear();
		context = c;
		// A null list throws here; an empty list leaves the copy empty.
		if( idxList.size() > 0 ) {
			languageIdxList.addAll(idxList);
		}
	} 

	public void dealloc() {
		if( languageIdxList != null )
			languageIdxList.clear();
	}
	
	void		setLanguageIdxData(List<LanguageData> idxList)
	{ 
		languageIdxList.clear();
		if( idxList.size() > 0 ) {
			languageIdxList.addAll(idxList);
		}
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are recycled, so a layout is inflated only when no old view is given. Every branch
        // below resets the check visibility, text color and text, so a reused row shows nothing
        // left over from its last position.
        if (convertView == null){
            View v = new View(context);
            v = vi.inflate(R.layout.lg_installedlistview_adapter, null);
            convertView = v;
        }
        
        FrameLayout		fl = (FrameLayout)convertView.findViewById(R.id.languageAdapterLayout);
        ImageView		ci = (ImageView)convertView.findViewById(R.id.languageAdapterCheckImg);
        TextView		nt = (TextView)convertView.findViewById(R.id.languageAdapterNameText);
        
        fl.setTag(position);	
        boolean isLgDataMultiPack;
        // When the list holds no entries, this falls back to a placeholder string with no check
        // mark.
        if( languageIdxList.size() > 0 ) {
            int lgDataIndex = languageIdxList.get(position).lgDataIndex;
            isLgDataMultiPack = languageIdxList.get(position).isLgDataMultiPack;
            // Multi-pack entries never get the check mark. A single pack is checked only when its
            // index matches the current offset; for example, an offset of 3 checks just the row
            // whose lgDataIndex is 3.
            if( isLgDataMultiPack == false ) {
                if( Define.languagePackData.languageOffset == lgDataIndex ) {
                    ci.setVisibility(View.VISIBLE);
                    nt.setTextColor(context.getResources().getColor(R.color.ebeam_blue_color_selector));
                } else {
                    ci.setVisibility(View.INVISIBLE);
                    nt.setTextColor(context.getResources().getColor(R.color.ebeam_greywhite_color_selector));
                }
            } else {
                ci.setVisibility(View.INVISIBLE);
                nt.setTextColor(context.getResources().getColor(R.color.ebeam_greywhite_color_selector));
            }
            // Multi-pack rows also show the display name looked up by their lgDataIndex.
            nt.setText(Define.languagePackData.getLanguageDisplayName(lgDataIndex));
        } else {
            ci.setVisibility(View.INVISIBLE);
            nt.setTextColor(context.getResources().getColor(R.color.ebeam_greywhite_color_selector));
            nt.setText(Define.getLangString(R.string.T02_INAPP_050));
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
		// Every row reports id 0, so the ids cannot tell rows apart and lookups must use the
		// position.
		return 0; 
	} 
	
}
