/*
 * Shows a side-menu panel whose content depends on connection state: setChangeMainLayout removes
 * any earlier content and inflates one of four layouts, chosen by BizCom.penController.isPenMode()
 * and PNFDefine.isMarkerModel(). Only the pen-mode layouts bind two progress bars with text
 * labels. The setChangeDevice methods then update those bars, always acting on the views bound by
 * the last pen-mode build.
 */
package com.nortenix.app.submenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.bt.lib.PNFDefine;

public class SubMenuDeviceLayout extends FrameLayout {
	Context mContext;

	int layoutWidth = 0;
	int layoutHeight = 0;

	/**
	 * Every branch of setChangeMainLayout sets this to true, so it stays false only when the
	 * constructor skipped OnInit in edit mode.
	 */
	boolean bModify = false;

	View mainView;

	/**
	 * These four fields are bound only in the pen-mode branches. The other branches leave them as
	 * they were, so they keep the last pen-mode views or stay null.
	 */
	ProgressBar device1ProgressBar;
	TextView device1ProgressText;
	ProgressBar device2ProgressBar;
	TextView device2ProgressText;	

	
	public SubMenuDeviceLayout(Context context) {
		super(context);
		if (isInEditMode() == false)
			OnInit(context);
	}

	public SubMenuDeviceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode() == false)
			OnInit(context);
	}
	
	public void OnInit(Context context) {
		mContext = context;
        setChangeMainLayout();
	}

	public void setChangeMainLayout() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        removeAllViews();

        if(BizCom.penController.isPenMode()){

        	if(PNFDefine.isMarkerModel()) {
        		bModify = true;
        		mainView =	inflater.inflate(R.layout.notebook_sidemenu_sm_connect, this, false);
        		
        		device1ProgressBar = (ProgressBar)mainView.findViewById(R.id.device1ProgressBar);
        		device2ProgressBar = (ProgressBar)mainView.findViewById(R.id.device2ProgressBar);
        		// A maximum of 100 lets the percentage strings passed to the setters map straight
        		// onto bar progress.
        		device1ProgressBar.setMax(100);
        		device2ProgressBar.setMax(100);	

        		device1ProgressText = (TextView)mainView.findViewById(R.id.device1ProgressText);
        		device2ProgressText = (TextView)mainView.findViewById(R.id.device2ProgressText);
        		
        		mainView.setVisibility(View.VISIBLE);
        		addView(mainView);
        	} else {
        		bModify = true;
        		mainView =	inflater.inflate(R.layout.notebook_sidemenu_sp_connect, this, false);
        		
        		device1ProgressBar = (ProgressBar)mainView.findViewById(R.id.device1ProgressBar);
        		device2ProgressBar = (ProgressBar)mainView.findViewById(R.id.device2ProgressBar);
        		device1ProgressBar.setMax(100);
        		device2ProgressBar.setMax(100);	

        		device1ProgressText = (TextView)mainView.findViewById(R.id.device1ProgressText);
        		device2ProgressText = (TextView)mainView.findViewById(R.id.device2ProgressText);
        		
        		mainView.setVisibility(View.VISIBLE);
        		addView(mainView);
        	}

        } else {
        	if(PNFDefine.isMarkerModel()) {
        		bModify = true;
	        	
	        	mainView =	inflater.inflate(R.layout.notebook_sidemenu_sm_disconnect, this, false);
				addView(mainView);
        	} else {
        		bModify = true;
	        	
	        	mainView =	inflater.inflate(R.layout.notebook_sidemenu_sp_disconnect, this, false);
				addView(mainView);
        	}
        }
	}
	
	public void setChangeMainLayoutVisible() {
		
        // Rebuilds only if no layout was ever built, so after a normal construction this call does
        // nothing.
        if ( !bModify ) {
        	setChangeMainLayout();
        }
	}
	
	/**
	 * value must be a decimal integer string: "0" shows "no data" with an empty bar, and "75"
	 * shows "75%" with the bar at 75 of 100. A non-numeric string makes Integer.valueOf throw, and
	 * null fails at equals.
	 */
	public void setChangeDevice1ProgressValue(String value) {
		
		if (device1ProgressText != null) {
			
			if(value.equals("0"))
				device1ProgressText.setText("no data");
			else
				device1ProgressText.setText(value + "%");
			
			device1ProgressBar.setProgress(Integer.valueOf(value));
		}
	}

	public void setChangeDevice2ProgressValue(String value) {
		if (device2ProgressText != null) {
			
			if(value.equals("0"))
				device2ProgressText.setText("no data");
			else
				device2ProgressText.setText(value + "%");
			device2ProgressBar.setProgress(Integer.valueOf(value));
		}
	}
	
	/**
	 * Shows value verbatim. Only the exact, case-sensitive "HIGH" fills the bar to 100, and any
	 * other text sets it to 10.
	 */
	public void setChangeDevice2ProgressValuetoText(String value) {
		if (device2ProgressText != null) {
			
			device2ProgressText.setText(value);
			if(value.equals("HIGH"))
				device2ProgressBar.setProgress(100);
			else
				device2ProgressBar.setProgress(10);
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Records the size part of each spec, which is the size the parent offers, not the final
		// measured size.
		layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		layoutHeight = MeasureSpec.getSize(heightMeasureSpec);	
	}
	

}
