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
public class NoteCopyViewAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<String> cellNameArr = new ArrayList<String>();
	
	public NoteCopyViewAdapter(Context context, List<String> nameList) {
		this.context = context;
		// The names are copied into the adapter's own list, so later changes to the caller's list
		// do not appear until a new adapter is built.
		cellNameArr.addAll(nameList);
	}
	
	/**
	 * Empties the list, after which getCount returns 0.
	 */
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
            v = inflater.inflate(R.layout.notecopyview_adapter, null);
        }
        
        ImageView noteCopyNameIcon = (ImageView)v.findViewById(R.id.noteCopyNameIcon);
        TextView noteCopyNameText = (TextView)v.findViewById(R.id.noteCopyNameText);
        noteCopyNameText.setText(cellNameArr.get(position));
        
        // Recycled rows may carry another row's icon state, so visibility is set on every bind.
        // INVISIBLE keeps the text in the same place as on row 0.
        switch(position) {
        case 0:
        	noteCopyNameIcon.setVisibility(ImageView.VISIBLE);
        	break;
        default:
        	noteCopyNameIcon.setVisibility(ImageView.INVISIBLE);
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
        return cellNameArr.get(position);
    }
    
    @Override
    public long getItemId(int position) {
    	return 0;
    }
	
}
