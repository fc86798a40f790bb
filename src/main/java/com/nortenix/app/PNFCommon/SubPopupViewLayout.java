/*
 * LinearLayout that inflates the subpopup layout into itself, whether it is built from code or
 * from XML.
 */
package com.nortenix.app.PNFCommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.ebeam.marker.R;

public class SubPopupViewLayout extends LinearLayout {
	public SubPopupViewLayout(Context context){
		super(context);
		OnInit(context);
	}
	
	public SubPopupViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		OnInit(context);
	}
	
	private void OnInit(Context context){
		LayoutInflater layerLayout =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the inflated views become direct children of this layout.
		layerLayout.inflate(R.layout.subpopup, this, true);
	}
}
