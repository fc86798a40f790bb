package com.nortenix.app.eraser;

import android.graphics.PointF;

/**
 *		Crossings of a stroke segment with the eraser polygon
 */

public class EraseCutTpData {
	public PointF						Tp1 = null;
	public PointF						Tp2 = null;
	public int							FindCnt = 0;		// 0, 1 or 2 crossings
}
