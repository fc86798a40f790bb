/*
 * Renders recent ultrasonic readings as a filled area graph that scrolls right to left. The sample
 * window is an integer list that resetGraph fills with 50 zeros and setUsData shifts by one
 * reading at a time. On each draw, calculateHeight widens the vertical range to the largest value
 * seen and arrayOfPoints maps the samples to pixels. The view creates its paints, bitmap and path
 * on the first draw, and resetGraph cannot run before then because it uses the path and canvas.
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

public class PenStatusUltrasonicView extends View {

	/**
	 * A size of zero in both dimensions tells onDraw that initView has not run yet.
	 */
	int						viewWid					= 0;
	int						viewHei					= 0;

	Bitmap					mBitmap;
	Canvas					mCanvas;
	Paint					mPaint;
	Paint					EraserPaint;
	
	Path					mPath;

	/**
	 * dx fixes the number of samples and the pixel step (width / dx); dy is the value drawn at
	 * full height and starts at 100.
	 */
	int						dx;
	int						dy;

	/**
	 * Index 0 holds the newest reading, and the list length is kept at dx.
	 */
	ArrayList<Integer>		savePoint				= new ArrayList<Integer>();

	public PenStatusUltrasonicView(Context context) {
		super(context);
	}

	public PenStatusUltrasonicView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Only the bitmap is released; the paints and the path remain.
	 */
	public void dealloc() {
		
		if (mBitmap != null) {
		
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void initView() {

		viewWid = getWidth();
		viewHei = getHeight();
		
		// BackgroundTransparent.
		EraserPaint = new Paint();
		EraserPaint.setStyle(Paint.Style.FILL);
		// Drawing with CLEAR makes every covered pixel transparent.
		EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		// LineColor
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xffb0e4e3);
		mPaint.setStrokeWidth(1);

		mBitmap											= Bitmap.createBitmap( viewWid, viewHei, Bitmap.Config.ARGB_4444);
		mCanvas											= new Canvas(mBitmap);

		mPath											= new Path();
		
		resetGraph();
	}

	public void resetGraph() {
		
		dx												= 50;
		dy												= 100;
		
		mPath.reset();
		savePoint.clear();
		clearAll();
		
		// The window starts as 50 zero samples, which draws as a flat line on the bottom edge.
		for (int i = 0; i < dx; i++) {
			savePoint.add(0);
		}
	}
	
	public void clearAll(){
		
		// This wipes only the offscreen bitmap, not the canvas given to onDraw.
		mCanvas.drawRect(new Rect(0, 0, viewWid, viewHei), EraserPaint);
	}

	
	@Override
	protected void onDraw(final Canvas canvas) {
		
		if (viewWid == 0 && viewHei == 0) {
			initView();
		}

		mPath.reset();
		clearAll();
		
		// The range must be widened before the points are mapped, so that no point lands above the
		// top.
		calculateHeight();
		List<Point> points = arrayOfPoints();

		// The outline begins at the bottom below the newest point, rises to it and to the second
		// newest sample, and skips the last point. It returns along the bottom edge to x=0.
		mPath.moveTo(points.get(0).x, viewHei);
		mPath.lineTo(points.get(0).x, points.get(0).y);
		// Since points.get(0).x is the full width, this is one step left of the right edge.
		mPath.lineTo(points.get(0).x - (viewWid / dx), viewHei - (((float) viewHei / dy) * savePoint.get(1)));

		for (int i = 1; i < points.size() - 1; i++) {
			mPath.lineTo(points.get(i).x, points.get(i).y);
		}

		mPath.lineTo(0, viewHei);
		mPath.lineTo(points.get(0).x, viewHei);
		canvas.drawPath(mPath, mPaint);
	}
	
	public void setUsData(final int usData) {

		// The reading goes in at the front and the oldest drops off the end, so the length stays
		// at dx, provided resetGraph has filled the list first.
		savePoint.add(0, usData);
		savePoint.remove(savePoint.size()-1);
	}

	public List<Point> arrayOfPoints() {
		
		List<Point> points = new ArrayList<Point>();
		
		for (int a = 0; a < savePoint.size(); a++) {
			
			// For a width of 400 the step is 8. With a height of 300, dy of 150 and sample a + 1
			// equal to 50, a = 2 gives xx = 376 and yy = 200. Each later point takes the x and
			// height of the next sample, and the last keeps its own height at x = 0.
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
			
			// dy never shrinks here; only resetGraph lowers it again.
			if(savePoint.get(i) > dy){
			
				dy = savePoint.get(i);			
			}
		}
	}
}
