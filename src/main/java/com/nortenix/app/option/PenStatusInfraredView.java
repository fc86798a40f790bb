/*
 * Draws a scrolling, filled graph of recent infrared readings. resetGraph fills a window of 50
 * zero samples. setIrData pushes each new reading in at the front and drops the oldest. onDraw
 * turns the window into a closed polygon with the newest sample at the right edge. The view sets
 * itself up on its first draw, and the vertical scale only grows until the next reset.
 */
package com.nortenix.app.option;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PenStatusInfraredView extends View {

	/**
	 * Both sizes stay 0 until initView runs, and onDraw uses that as its sign that setup is still
	 * needed.
	 */
	int						viewWid					= 0;
	int						viewHei					= 0;

	Bitmap					mBitmap;
	Canvas					mCanvas;
	Paint					mPaint;
	Paint					EraserPaint;
	
	Path					mPath;

	/**
	 * dx is the window length in samples and the divisor for the horizontal step; dy is the sample
	 * value that reaches the full view height.
	 */
	int						dx;
	int						dy;

	/**
	 * The newest sample is at index 0. The length stays at dx after resetGraph because every push
	 * is paired with a removal.
	 */
	ArrayList<Integer>		savePoint				= new ArrayList<Integer>();

	public PenStatusInfraredView(Context context) {
		super(context);
	}

	public PenStatusInfraredView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void dealloc() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap	= null;
		}
	}

	public void initView() {

		viewWid = getWidth();
		viewHei = getHeight();
		
		// BackgroundTransparent.
		EraserPaint = new Paint();
		EraserPaint.setStyle(Paint.Style.FILL);
		// CLEAR turns every pixel it covers fully transparent, so clearAll wipes the bitmap
		// instead of painting a colour.
		EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		// LineColor
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xfff29583);
		mPaint.setStrokeWidth(1);

		mBitmap											= Bitmap.createBitmap( viewWid, viewHei, Bitmap.Config.ARGB_4444);
		mCanvas											= new Canvas(mBitmap);

		mPath											= new Path();
		
		// resetGraph relies on mPath and mCanvas, so it can only run after they are created here.
		resetGraph();
	}

	public void resetGraph() {
		
		dx												= 50;
		dy												= 100;
		
		mPath.reset();
		savePoint.clear();
		clearAll();
		
		// With dx at 50, this leaves 50 zeros, so the graph starts flat along the bottom.
		for (int i = 0; i < dx; i++) {
			savePoint.add(0);
		}
	}
	
	public void clearAll(){
		
		// Only the offscreen bitmap is cleared; the canvas passed to onDraw is not touched.
		mCanvas.drawRect(new Rect(0, 0, viewWid, viewHei), EraserPaint);
	}

	
	@Override
	protected void onDraw(final Canvas canvas) {
		
		if (viewWid == 0 && viewHei == 0) {
			initView();
		}

		mPath.reset();
		clearAll();
		
		// The scale must be updated before the points are computed, or a new peak would be drawn
		// above the top edge.
		calculateHeight();
		List<Point> points = arrayOfPoints();

		mPath.moveTo(points.get(0).x, viewHei);
		mPath.lineTo(points.get(0).x, points.get(0).y);
		// This equals points.get(0).x minus one step, at the height of sample 1.
		mPath.lineTo(viewWid - (viewWid / dx), viewHei - (((float) viewHei / dy) * savePoint.get(1)));

		// The loop stops at size - 2, so the last point, at x = 0, is skipped, and lineTo(0,
		// viewHei) closes the shape instead.
		for (int i = 1; i < points.size() - 1; i++) {
			mPath.lineTo(points.get(i).x, points.get(i).y);
		}

		mPath.lineTo(0, viewHei);
		mPath.lineTo(points.get(0).x, viewHei);
		canvas.drawPath(mPath, mPaint);
	}
	
	public void setIrData(final int irData) {

		// This does not redraw; the change shows on the next onDraw.
		savePoint.add(0, irData);
		savePoint.remove(savePoint.size()-1);
	}

	public List<Point> arrayOfPoints() {
		
		List<Point> points = new ArrayList<Point>();
		
		for (int a = 0; a < savePoint.size(); a++) {
			
			// The step uses integer division. For a width of 500, the step is 10; with a height of
			// 200, dy of 100 and a next sample of 40, a = 3 gives xx = 460 and yy = 120. Index 0
			// keeps x = 500 and its own sample.
			float x = viewWid - ((viewWid / dx) * a);
			float y = viewHei - (((float) viewHei / dy) * savePoint.get(a));
			float xx = (viewWid - ((viewWid / dx) * a)) - (viewWid / dx);
			float yy = y;
			
			if (a != savePoint.size() - 1) {
				yy = viewHei - (((float) viewHei / dy) * savePoint.get(a + 1));
			}
			
			if (a==0) {
				points.add(new Point((int) x, (int) y));
			} else {
				points.add(new Point((int) xx, (int) yy));
			}
		}
		return points;
	}

	public void calculateHeight() {
		
		for(int i=0;i<savePoint.size();i++){
			
			// A reading of 250 makes 250 the full height until resetGraph puts dy back to 100.
			if(savePoint.get(i) > dy){
			
				dy = savePoint.get(i);			
			}
		}
	}
}
