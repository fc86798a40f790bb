/*
 * Holds tutorial text sizes and margin, computed from the screen width by initData; the sizes read
 * as 0 until it runs.
 */
package com.nortenix.app.option;

import android.graphics.Color;

public class TutoDefine {

	public static int	TUTO_TEXTSIZE_BIG;
	public static int	TUTO_TEXTSIZE_MEDIUM;
	public static int	TUTO_TEXTSIZE_SMALL;
 
	public static int	GUIDE_MARGIN;
 
	public static final int	GUIDE_COLOR		= Color.BLACK;
	public static final int	GUIDE_VERSION	= 2;
	
	public static void initData(int width, int height) {
		// For a width of 720, this gives 45, 30 and 20.
		TutoDefine.TUTO_TEXTSIZE_BIG	= width / 16;
		TutoDefine.TUTO_TEXTSIZE_MEDIUM	= width / 24;
		TutoDefine.TUTO_TEXTSIZE_SMALL	= width / 36;

		TutoDefine.GUIDE_MARGIN		= 20;
	}
}
