/*
 * A ListView that sizes itself with 10-pixel margins on every side inside a LinearLayout parent.
 * It uses a one-pixel divider whose gradient runs from transparent at the left edge to the divider
 * colour. Both constructors run the same setup.
 */
package com.nortenix.app.notebook;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.ebeam.marker.R;

public class NoteMoveView extends ListView{

	public NoteMoveView(Context context) {
		super(context);
		Init(context);
	}
	
	public NoteMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }
	
	public void Init(Context context) {
		initWithFrame(context);
	}
	
	private void initWithFrame(Context context) {
	    //Browse setting
        LinearLayout.LayoutParams noteMoveViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        noteMoveViewParams.topMargin = 10;
        noteMoveViewParams.bottomMargin = 10;
        noteMoveViewParams.leftMargin = 10;
        noteMoveViewParams.rightMargin = 10;
        this.setLayoutParams(noteMoveViewParams);
        
        //Browse Divider
        int[] colors = {0, this.getResources().getColor(R.color.listview_divider), this.getResources().getColor(R.color.listview_divider)};
        GradientDrawable dividerGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        this.setDivider(dividerGradientDrawable);
        this.setDividerHeight(1);
    }
	
	void dealloc() {

	}
	
}
