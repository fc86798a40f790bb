/*
 * A ListView that, from either constructor, sizes itself to MATCH_PARENT with 10-pixel margins on
 * all sides and uses a one-pixel divider that fades in from transparent.
 */
package com.nortenix.app.notebook;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.ebeam.marker.R;

public class NoteCopyView extends ListView {

	public NoteCopyView(Context context) {
		super(context);
		Init(context);
	}

	public NoteCopyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}
	
	public void Init(Context context) {
		initWithFrame(context);
	}

	private void initWithFrame(Context context) {
		// LinearLayout params, so the margins apply when the parent is a LinearLayout, as in
		// NoteCopyViewActivity's middle layout; the values are raw pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		params.topMargin = 10;
		params.bottomMargin = 10;
		params.leftMargin = 10;
		params.rightMargin = 10;
		setLayoutParams(params);
		
		int[] colors = new int[3];
		// With three gradient colours the divider runs from fully transparent at the left edge to
		// the divider colour at the centre, then stays solid to the right.
		colors[0] = 0;
		colors[1] = getResources().getColor(R.color.listview_divider);
		colors[2] = getResources().getColor(R.color.listview_divider);
		setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
		setDividerHeight(1);
	}

	void dealloc() {
	}
}
