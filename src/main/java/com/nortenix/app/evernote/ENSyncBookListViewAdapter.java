/*
 * Backs the book list with its own copies of the names and check flags, drawing each row's name
 * and showing the check image only for checked positions. getView tags each row's frame with its
 * position, so setSelectItem can find the visible row for a tapped position, flip its image and
 * flag, and report whether it is now checked. setSelectAll and isENSyncCheck set or read flags by
 * position only, and callers redraw with notifyDataSetChanged.
 */
package com.nortenix.app.evernote;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class ENSyncBookListViewAdapter extends BaseAdapter {
	
	//<!---- ArrayList
	ArrayList<String> cellNameArr = new ArrayList<String>();
	/**
	 * Index-aligned with cellNameArr: entry i is the check state of row i.
	 */
	ArrayList<Boolean> cellCheckArr = new ArrayList<Boolean>();
	//----> ArrayList
	
	//<!---- Component
	Context context;
	//----> Component
	
	//<!---- Constructors
	public ENSyncBookListViewAdapter(Context context, List<String> cellName, List<Boolean> cellCheck) {

		this.context = context;
		// The entries are copied, so changes to the caller's lists after construction do not reach
		// the adapter.
		this.cellNameArr.addAll(cellName);
		this.cellCheckArr.addAll(cellCheck);
	}
	//----> Constructors

	public void dealloc() {
		
		// Empties both lists, so getCount returns 0 afterwards.
		if ( cellNameArr != null ) {
			cellNameArr.clear();
		}
		
		if ( cellCheckArr != null ) {
			cellCheckArr.clear();
		}
	}	

	// overide function ---------------------------------------------------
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

        // Every row reports id 0; positions, not ids, identify rows here.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	// A recycled row is reused as is; only a missing one is inflated.
    	if ( convertView == null ) { //inflating convertView from custom xml
            
    		convertView = new View(context);
            convertView = inflater.inflate(R.layout.en_sync_booklistview_adapter, null);
        }
    	
    	FrameLayout backFrameLay = (FrameLayout)convertView.findViewById(R.id.evernoteBookLayout);
    	TextView cellNameText = (TextView)convertView.findViewById(R.id.evernoteBookNameText);
    	ImageView cellCheckImg = (ImageView)convertView.findViewById(R.id.evernoteBookCheckboxImg);
    	
    	// The position tag is what setSelectItem compares against to find the tapped row among the
    	// visible children.
    	backFrameLay.setTag(position);    	
    	cellNameText.setText(cellNameArr.get(position));
    	if ( cellCheckArr.get(position) == true ) {
    		 cellCheckImg.setVisibility(View.VISIBLE);
    	}
    	else {
   		    cellCheckImg.setVisibility(View.GONE);
    	}
    	
        return convertView;
    }
	// overide function ---------------------------------------------------	
	
    public boolean setSelectItem(AdapterView<?> parent, int position) {
    	
    	boolean retBlock = false;
    	
    	try {
	    	// Only the rows currently attached to the list are searched. A position that is not on
	    	// screen matches nothing, leaves its flag unchanged and returns false.
	    	for ( int i = 0; i < parent.getChildCount(); i++ ) {
	    		
	    		ViewGroup parentView = (ViewGroup)parent.getChildAt(i);
	    		FrameLayout backFrameLay = (FrameLayout)parentView.findViewById(R.id.evernoteBookLayout);
	    		ImageView cellCheckImg = (ImageView)parentView.findViewById(R.id.evernoteBookCheckboxImg);
	    	    	
	    	    // The tag set in getView is unboxed and compared with the tapped position.
	    	    if ( (Integer)backFrameLay.getTag() == position ) {

	    	    	if ( cellCheckArr.get(position) == true ) {
	    	    		
	    	    		cellCheckImg.setVisibility(View.GONE);	    	    		
	    	    		cellCheckArr.set(position, false);
	    	    	}
	    	    	else {
	    	    		
		    	    	cellCheckImg.setVisibility(View.VISIBLE);	    	    	
		    	    	cellCheckArr.set(position, true);
		    	    	
		    	    	// true means the row was just checked; unchecking leaves false.
		    	    	retBlock = true;
	    	    	}
	    	    	
	    	    	break;
	    	    }
	    	}
    	}
    	catch (Exception e) {
    		
    	    // Any exception during the search is logged, and the method returns false unless a row
    	    // was already checked before the failure.
    	    Log.e("error", "setSelectItem Exception : ", e);       	
    	}
    	
    	return retBlock;
    }
    
    public void setSelectAll() {
    	
    	// Only the flags change; views update when the caller calls notifyDataSetChanged.
    	for ( int i = 0; i < cellCheckArr.size(); i++ )
    		cellCheckArr.set(i, true);
    }
    
    public boolean isENSyncCheck(int position) {
    	
    	return cellCheckArr.get(position);
    }
	
}
