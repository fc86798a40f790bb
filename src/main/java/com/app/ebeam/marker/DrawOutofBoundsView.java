/*
 * Draws a dashed light grey horizontal line along the top edge of the view, hidden until
 * setBoundsLine is called with true. setBoundsLine rebuilds the path from the display width held
 * in BizCom and requests a redraw, and onDraw strokes it only while the flag is set.
 */
package com.app.ebeam.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nortenix.app.Common.BizCom;

public class DrawOutofBoundsView extends View {

	Paint boundPaint = null;
	Path boundPath = null;
	
	boolean isShow = false;
	int mWidth = 0;
	
	public DrawOutofBoundsView(Context context) {
		super(context);

		initView(context);
	}


	public DrawOutofBoundsView(Context context, AttributeSet set) {
		super(context,set);

		initView(context);
	}


	void initView(Context context) {
		boundPaint = new Paint();
		// Dashed light grey line
		boundPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 2));
        boundPaint.setStyle(Paint.Style.STROKE);
        boundPaint.setStrokeCap(Paint.Cap.ROUND);
        boundPaint.setAntiAlias(true);
		boundPaint.setColor(0xFFe0e0e0);
        boundPaint.setStrokeWidth(4.0f);
        
        boundPath = new Path();
	}
	
	public void setBoundsLine(boolean isShow){
		this.isShow = isShow;
		
		// The path is reset and the width re-read on each call, so calling again after the display
		// width changes redraws one line at the new length.
		boundPath.reset();
		
		mWidth = BizCom.iDisGetWidth;
		
		boundPath.moveTo(0, 0);
		
		boundPath.lineTo(mWidth, 0);
		
		invalidate();
	}
	
	protected void onDraw(Canvas canvas) {
		if(isShow){
			canvas.drawPath(boundPath, boundPaint);
		}
	}
}
