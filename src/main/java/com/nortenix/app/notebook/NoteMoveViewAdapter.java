package com.nortenix.app.notebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with one text row per name. Only the first row shows its icon.
 */
public class NoteMoveViewAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<String> cellNameArr = new ArrayList<String>();
	
	public NoteMoveViewAdapter(Context context, List<String> nameList) {
		this.context = context;
		// The names are copied, so later changes to the caller's list do not appear until a new
		// adapter is built.
		cellNameArr.addAll(nameList);
	}
	
	void dealloc() {
		if(cellNameArr != null) cellNameArr.clear();
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // assign the view we are converting to a local variable
        View v = convertView;
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // first check to see if the view is null. if so, we have to inflate it. to inflate it basically means to render, or show, the view.
        if (v == null) {
            v = new View(context);
            v = inflater.inflate(R.layout.notemoveview_adapter, null);
        }
        
        ImageView noteMoveNameIcon = (ImageView)v.findViewById(R.id.noteMoveNameIcon);
        TextView noteMoveNameText = (TextView)v.findViewById(R.id.noteMoveNameText);
        noteMoveNameText.setText(cellNameArr.get(position));
        
        // Visibility is set on every bind because recycled rows may carry another row's icon
        // state. INVISIBLE keeps text aligned.
        switch(position) {
        case 0:
        	noteMoveNameIcon.setVisibility(ImageView.VISIBLE);
        	break;
        default:
        	noteMoveNameIcon.setVisibility(ImageView.INVISIBLE);
        	break;
        }

        // the view must be returned to our activity
        return v;
    }
    
    @Override
    public int getCount() {
        return cellNameArr.size();
    }
    
    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers work by position only.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
    	return 0;
    }

}
