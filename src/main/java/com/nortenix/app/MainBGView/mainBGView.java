/*
 * A plain View subclass whose two constructors both call initView, which has an empty body, so it
 * draws only what View itself draws.
 */
package com.nortenix.app.MainBGView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class mainBGView extends View {

	public mainBGView(Context context) {
		super(context);
		initView(context);
	}
	
	public mainBGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void initView(Context context) {
		
	}

}
