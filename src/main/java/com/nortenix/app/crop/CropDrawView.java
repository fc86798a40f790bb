/*
 * Lets the user trace a freehand loop over a dimmed overlay and clears the enclosed area from it.
 * The down point and the moves after it are buffered until six are held. startCrop then replays
 * them through DoMouseDown and DoMouseDragged, which extends a smoothed path and strokes it onto
 * the offscreen bitmap. On release DoMouseUp closes the path to its start and fills it with
 * EraserPaint. onDraw only copies that bitmap to the screen.
 */
package com.nortenix.app.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;

import java.util.ArrayList;

public class CropDrawView extends View{

	/**
	 * Offscreen overlay that holds all drawing; the screen changes only through it.
	 */
	Bitmap			mBitmap;
	Canvas			mCanvas;
	Paint			mPaint;
	public Paint	EraserPaint;
	
	Path			mPath;
	
	/**
	 * Reset by DoMouseDown; 0 makes DoMouseDragged start a new path and DoMouseUp skip closing.
	 */
	int				iDrawCnt = 0;
	
	PointF			currentPoint = new PointF();
	/**
	 * previousPoint[0] is the sample before currentPoint and previousPoint[1] the one before that;
	 * the curve smoothing uses both.
	 */
	PointF[] 		previousPoint = new PointF[2];
	PointF 			startPoint = new PointF();
	
	ArrayList<PointF> tempPointList = new ArrayList<PointF>();
	
	boolean 		isStartCrop = false;
	boolean			isMultiTouch = false;
	boolean			isSingleTap = false;
	boolean			isDoubleTap = false;
	
	private GestureDetector	mDoubleTapGesture; 

	private final int INVALID_POINTER_ID = -1;
	/**
	 * Tracked pointer from ACTION_DOWN; it is set back to INVALID_POINTER_ID on release so later
	 * moves are not drawn.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;
	
	public boolean isTouchStart = false;
	public boolean isPenStart = false;

	public interface OnDataListener
	{
		public void onResultSingleTap();
		public void onResultDoubleTap();
		public void onResultDrawViewTouchBegin();
	};
	private OnDataListener onDataListener = null;
	
	public CropDrawView(Context context)
	{
		super(context);
		
		// Skipped in the layout editor, which leaves mBitmap null; onDraw checks for that.
		if(!isInEditMode())
			OnInit(context);
	}

	public CropDrawView(Context context, AttributeSet attrs)
	{
		super(context, attrs); 
		if(!isInEditMode())
			OnInit(context);
	}
	
	void OnInit(Context context)
	{		 
		for(int i=0;i<previousPoint.length;i++)
			previousPoint[i] = new PointF();
		
		mPath = new Path();
		
		if(mBitmap == null)
		{
			// Sized from BizCom's display values rather than the view's measured size; the
			// alpha-100 black fill is the dim.
			mBitmap = Bitmap.createBitmap(BizCom.iDisGetWidth, BizCom.iDisGetHeight, Bitmap.Config.ARGB_4444);
			mCanvas = new Canvas(mBitmap);
			mCanvas.drawARGB(100, 0, 0, 0);
		}
		
		if(mPaint == null)
		{
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.rgb(100, 100, 100));
			mPaint.setStrokeWidth(2);
		}
		
		if(EraserPaint == null)
		{
			// clears pixels it draws over, used to cut the crop area out of the dimmed overlay
			EraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
			EraserPaint.setStyle(Paint.Style.FILL);
			EraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		mDoubleTapGesture = new GestureDetector(new GestureListener());
	}
	
	/**
	 * Drops the path and restores a fully dimmed overlay: the CLEAR paint wipes every pixel before
	 * the dim is redrawn.
	 */
	public void setViewInit()
	{
		mPath.reset();
		mCanvas.drawPaint(EraserPaint);
		mCanvas.drawARGB(100, 0, 0, 0);
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(isMultiTouch == true) return false;
			onDataListener.onResultSingleTap();
			isSingleTap = true;
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		 }
	}  
	
	@Override
	protected void onDraw(Canvas canvas)
	{		
		if(mBitmap != null)
			canvas.drawBitmap(mBitmap, 0, 0, null);
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) 
	{ 
		int action = event.getAction(); 
		int actionCode = action & MotionEvent.ACTION_MASK;  
		int pointerCount = event.getPointerCount();
		
		// While isPenStart is set, touches are declined.
		if(isPenStart == true) return false;
		
		// Only single-pointer events reach the detector. It reports a tap while handling
		// ACTION_UP, so that same event clears the flags and returns before the switch, and a tap
		// never reaches DoMouseUp.
		if(pointerCount == 1)
		{
			mDoubleTapGesture.onTouchEvent(event);
			if(isSingleTap == true || isDoubleTap == true)
			{
				if(actionCode == MotionEvent.ACTION_UP)
				{
					isSingleTap = false;
					isDoubleTap = false;		
						
				}	
				return true;
			}
		}
		
		PointF p = new PointF(event.getX(0), event.getY(0));
		
		switch(actionCode)
		{
			case MotionEvent.ACTION_DOWN:
			{
				isTouchStart = true;
				isMultiTouch = false;
				mActivePointerId = event.getPointerId(0);
						
				tempPointList.clear();
				tempPointList.add(new PointF(p.x, p.y)); 

				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:  
			{  
		    	isMultiTouch = true;
		    	break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				if(isStartCrop == false && mActivePointerId != INVALID_POINTER_ID)
				{
					// buffer the first few points before drawing starts
					tempPointList.add(new PointF(p.x, p.y)); 
					
					// One down point plus five moves gives six, the first size above 5; a touch
					// with fewer moves draws nothing.
					if(tempPointList.size() > 5)
					{
						startCrop();
					}
				}
				else
				{				
					if(mActivePointerId != INVALID_POINTER_ID)
						DoMouseDragged(p);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:{  
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				// Only lifting the tracked finger ends the stroke, the same way ACTION_UP does.
				if (pointerId == mActivePointerId) 
				{
					isTouchStart = false;
					DoMouseUp(p);
					mActivePointerId = INVALID_POINTER_ID;
				}
				break; }
			case MotionEvent.ACTION_UP:
			{
				if(mActivePointerId != INVALID_POINTER_ID)
				{
					isTouchStart = false;
					DoMouseUp(p);
					mActivePointerId = INVALID_POINTER_ID;
				}
				break;
			}
			default:
				break;
		}
		
		return true;		
	}
	
	/**
	 * The first buffered point resets the start and the history, and the rest extend the curve;
	 * after this, moves draw directly.
	 */
	void startCrop()
	{
		// replay the buffered points as the start of the stroke
		for(int i=0;i<tempPointList.size();i++)
		{
			PointF p = (PointF)tempPointList.get(i);
			
			if(i == 0)
				DoMouseDown(p);
			else 
				DoMouseDragged(p);
		}
		tempPointList.clear();
		
		RectF r = new RectF();
		mPath.computeBounds(r, true);
		invalidate(Define.RectFtoRect(r, 10));
		
		isStartCrop = true;
	}
	
	void DoMouseDown(PointF newPoint)
	{		
		if(onDataListener != null)
			onDataListener.onResultDrawViewTouchBegin();
		
		iDrawCnt = 0;
		
		startPoint = new PointF(newPoint.x, newPoint.y);
		previousPoint[0] = new PointF(newPoint.x, newPoint.y);
		previousPoint[1] = new PointF(newPoint.x, newPoint.y);
		currentPoint = new PointF(newPoint.x, newPoint.y);
		
	}
	
	/**
	 * On the first call after DoMouseDown the overlay is wiped and redimmed, so each stroke
	 * replaces the previous cutout. Each segment runs from the midpoint of the two older samples
	 * to the midpoint of the newest two, with the middle sample as a control. For A(0,0), B(10,0),
	 * C(10,10): the first call ends at (5,0), and the second curves through controls (5,0) and
	 * (10,0) to (10,5).
	 */
	void DoMouseDragged(PointF newPoint)
	{
		if(iDrawCnt == 0)
		{
			mPath.reset();
			
			mCanvas.drawPaint(EraserPaint);
			mCanvas.drawARGB(100, 0, 0, 0);
			
			mPath.moveTo(previousPoint[0].x, previousPoint[0].y); 
			
			previousPoint[0] = new PointF(previousPoint[0].x, previousPoint[0].y);
			previousPoint[1] = new PointF(previousPoint[0].x, previousPoint[0].y);
			currentPoint = new PointF(newPoint.x, newPoint.y);

			iDrawCnt++;
		}
		else
		{			
			previousPoint[1] = new PointF(previousPoint[0].x, previousPoint[0].y);
			previousPoint[0] = new PointF(currentPoint.x, currentPoint.y);	
		
			currentPoint = new PointF(newPoint.x, newPoint.y);
		}
		
		// smooth the stroke with a curve through the midpoints
		PointF mid1 = BizCom.BizMidPoint(previousPoint[0], previousPoint[1]);
		PointF mid2 = BizCom.BizMidPoint(currentPoint, previousPoint[0]);
		
		mPath.cubicTo(mid1.x, mid1.y, previousPoint[0].x, previousPoint[0].y, mid2.x, mid2.y);
		
		mCanvas.drawPath(mPath, mPaint);
		
		RectF r = new RectF();
		mPath.computeBounds(r, true);
		invalidate(Define.RectFtoRect(r, 10));
	}
	
	/**
	 * Clears the buffer and the crop flag so the next touch collects points again; returns early
	 * when no drag was drawn since the last DoMouseDown.
	 */
	void DoMouseUp(PointF newPoint)
	{
		tempPointList.clear();
		
		isStartCrop = false;
		
		if(iDrawCnt == 0) return;
		
		// close the shape and clear its inside from the overlay
		mPath.lineTo(startPoint.x, startPoint.y);
		mCanvas.drawPath(mPath, EraserPaint);
		
		invalidate();
	}
	
	public void setOnDataListener(OnDataListener onDataListener) {
		this.onDataListener = onDataListener;
	}
	
	public void dealloc(){}
}
