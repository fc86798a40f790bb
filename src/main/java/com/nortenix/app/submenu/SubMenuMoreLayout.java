/*
 * Inflates a fixed side-menu layout directly into this FrameLayout and gives its main LinearLayout
 * a horizontal gradient divider; each onMeasure records the offered width and height.
 */
package com.nortenix.app.submenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.ebeam.marker.R;

public class SubMenuMoreLayout extends FrameLayout {
	Context mContext;
	LinearLayout submenuMoreMainLayout;

	
	int layoutWidth = 0;
	int layoutHeight = 0;
	
	
	public SubMenuMoreLayout(Context context) {
		super(context);
		if (isInEditMode() == false)
			OnInit(context);
	}

	public SubMenuMoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode() == false)
			OnInit(context);
	}
	
	public void OnInit(Context context) {
		mContext = context;
		LayoutInflater inflater= (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the root, which is this view, so the cast holds
		// and findViewById searches the newly added children.
		FrameLayout tempLayout = (FrameLayout)inflater.inflate(R.layout.notebook_sidemenu_more, this, true);		
		submenuMoreMainLayout = (LinearLayout)tempLayout.findViewById(R.id.submenuMoreMainLayout);
		// From left to right the divider fades from transparent into 0xFF4D4D4D over the first
		// half, then stays solid; it is drawn wherever the LinearLayout's showDividers setting
		// places dividers.
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.TRANSPARENT,0xFF4D4D4D,0xFF4D4D4D});
		submenuMoreMainLayout.setDividerDrawable(gradientDrawable);
		submenuMoreMainLayout.setDividerPadding(1);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
		layoutHeight = MeasureSpec.getSize(heightMeasureSpec);	
	}
}
