/*
 * Shows a dimmed overlay with a rectangular cutout and lets the user drag the rectangle or one of
 * eight handles on it. setViewInit supplies the rectangle and the handle size, repaints the
 * overlay with the rectangle cleared, and reports the bounds to the listener. On ACTION_DOWN
 * getTouchMode picks a handle or a whole move from the touch position. Each ACTION_MOVE hands the
 * delta since the previous event to setPosition and reports the new bounds; the bitmap itself is
 * repainted only in setViewInit.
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

public class CropRectView extends View{
	
	/**
	 * Chosen once per gesture on ACTION_DOWN; each mode names the edges setPosition moves.
	 */
	final int		TOUCH_MODE_NONE = 0;
	final int		TOUCH_MODE_TOP_LEFT_MOVE = 1;
	final int		TOUCH_MODE_TOP_CENTER_MOVE = 2;
	final int		TOUCH_MODE_TOP_RIGHT_MOVE = 3;
	final int		TOUCH_MODE_CENTER_LEFT_MOVE = 4;
	final int		TOUCH_MODE_CENTER_RIGHT_MOVE = 5;
	final int		TOUCH_MODE_BOTTOM_LEFT_MOVE = 6;
	final int		TOUCH_MODE_BOTTOM_CENTER_MOVE = 7;
	final int		TOUCH_MODE_BOTTOM_RIGHT_MOVE = 8;
	final int		TOUCH_MODE_MOVE = 9;
	final int		TOUCH_MODE_SCAL = 10;
	
	int				touchMode = TOUCH_MODE_NONE;
	
	/**
	 * Current rectangle in view coordinates; the center, kept in step by setViewInit and
	 * setPosition, locates the middle handles.
	 */
	float			rectLeft = 0f;
	float			rectTop = 0f;
	float			rectRight = 0f;
	float			rectBottom = 0f;
	float			rectCenterX = 0f;
	float			rectCenterY = 0f;
	float			minMoveX = 0f;
	float			minMoveY = 0f;
	float			maxMoveX = 0f;
	float			maxMoveY = 0f;
	
	/**
	 * Handle size; getTouchMode counts a touch within twice this distance of a handle row or
	 * column as a hit.
	 */
	int				btnWidth = 0;

	boolean 		isStartCrop = false;
	boolean			isMultiTouch = false;
	boolean			isSingleTap = false;
	boolean			isDoubleTap = false;
	
	private GestureDetector	mDoubleTapGesture;
	
	final int INVALID_POINTER_ID = -1;
	int mActivePointerId = INVALID_POINTER_ID;
	
	/**
	 * Previous event position; ACTION_MOVE takes its delta from here and then replaces it.
	 */
	PointF			touchPoint = new PointF();
	
	public boolean isTouchStart = false;
	
	Bitmap			mBitmap;
	Canvas			mCanvas;
	Paint			mPaint;
	public Paint	EraserPaint;
	
	Path			mPath;

	public interface OnDataListener
	{
		public void onResultSingleTap();
		public void onResultDoubleTap();
		public void onResultRectViewTouchBegin();
		public void onResultRectViewUIUpdate(float rectLeft, float rectTop, float rectRight, float rectBottom);
	};

	private OnDataListener onDataListener = null;
	
	public CropRectView(Context context)
	{
		super(context);
		
		// Skipped in the layout editor, which leaves mBitmap null; onDraw checks for that.
		if(!isInEditMode())
			OnInit(context);
	}

	public CropRectView(Context context, AttributeSet attrs)
	{
		super(context, attrs); 
		
		if(!isInEditMode())
			OnInit(context);
	}
	
	void OnInit(Context context)
	{
		mPath = new Path();
		
		if(mBitmap == null)
		{
			// Sized from BizCom's display values, not the view's measured size; the alpha-100
			// black fill is the dim.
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
	 * Wipes the bitmap with the CLEAR paint, redims it, then clears the given rectangle so only
	 * that area shows undimmed. Until this runs the bounds are all zero and btnWidth is 0, so no
	 * handle test can pass and every drag moves the whole rectangle.
	 */
	public void setViewInit(RectF rectf, int btnWidth)
	{		
		mCanvas.drawPaint(EraserPaint);
		mCanvas.drawARGB(100, 0, 0, 0);
	
		this.rectLeft = rectf.left;
		this.rectTop = rectf.top;
		this.rectRight = rectf.right;
		this.rectBottom = rectf.bottom;
		this.rectCenterX = (rectLeft + rectRight) / 2.f;
		this.rectCenterY = (rectTop + rectBottom) / 2.f;
		this.btnWidth = btnWidth;

		mPath.reset();		
		mPath.addRect(rectLeft, rectTop, rectRight, rectBottom, Path.Direction.CW);
		
		mCanvas.drawPath(mPath, EraserPaint);
		invalidate();
		
		if(onDataListener != null)
			onDataListener.onResultRectViewUIUpdate(rectLeft, rectTop, rectRight, rectBottom);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Taps during multi-touch are not reported; the flag set below makes onTouchEvent
			// swallow events until ACTION_UP.
			if(isMultiTouch == true) return false;
			
			if(onDataListener != null)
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
	
	@SuppressLint("ClickableViewAccessibility")
	@Override  
	public boolean onTouchEvent(MotionEvent ev) {

		int action = ev.getAction(); 
		int actionCode = action & MotionEvent.ACTION_MASK;  
		
		int pointerCount = ev.getPointerCount();
		
		// The detector reports a tap while handling ACTION_UP, so that same event clears the flags
		// and returns before the switch.
		if(pointerCount == 1)
		{
			mDoubleTapGesture.onTouchEvent(ev);	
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
		
		// Coordinates always come from pointer index 0.
		PointF p = new PointF(ev.getX(0), ev.getY(0));
		
		switch(actionCode){  
	    	case MotionEvent.ACTION_DOWN:{  
	    		isTouchStart = true;
	    		isMultiTouch = false;
				mActivePointerId = ev.getPointerId(0);
	    		
	    		touchMode = getTouchMode(p.x, p.y);
	    		touchPoint = new PointF(p.x, p.y);
	    		break;}  
	    	case MotionEvent.ACTION_POINTER_DOWN:
	    	{  
	    		isMultiTouch = true;
	    		break;
	    	}  
	    	case MotionEvent.ACTION_MOVE:{  
	    		// The delta is measured from the last event, so each move adds only the new
	    		// distance. mActivePointerId is not checked here, so a finger left down after the
	    		// tracked one lifts keeps dragging.
	    		setPosition(p.x - touchPoint.x, p.y - touchPoint.y);
	    		
	    		if(onDataListener != null)
					onDataListener.onResultRectViewUIUpdate(rectLeft, rectTop, rectRight, rectBottom);
	    		
	    		touchPoint = new PointF(p.x, p.y);
	    		break;}
			case MotionEvent.ACTION_POINTER_UP:
			{  
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = ev.getPointerId(pointerIndex);
				// The next pointer becomes index 0, so continue the deltas from its position.
				if (pointerIndex == 0)
					touchPoint = new PointF(ev.getX(1), ev.getY(1));
				// Losing the tracked pointer only clears the touch state; the rectangle stays
				// where the last move left it.
				if (pointerId == mActivePointerId) 
				{
					isTouchStart = false;
					mActivePointerId = INVALID_POINTER_ID;
				}
				break; 
			}
		    case MotionEvent.ACTION_UP:
		    {
		    	if(mActivePointerId != INVALID_POINTER_ID)
				{
		    		isTouchStart = false;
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
	 * Rows are tested top, middle, bottom in that order, and the first row in range wins even if
	 * none of its columns match, which leaves TOUCH_MODE_MOVE; the middle row has no center
	 * column. With btnWidth 20 and rectangle (100,100)-(300,300) the range is 40: (110,130) gives
	 * TOP_LEFT, while (200,200) is in the middle row but 100 from both sides, so it moves the
	 * whole rectangle. The result is also stored in touchMode.
	 */
	int getTouchMode(float x, float y)
	{
		touchMode = TOUCH_MODE_MOVE;
		if(Math.abs(rectTop - y) < btnWidth * 2)
		{
			if(Math.abs(rectLeft - x) < btnWidth * 2)
			{
				touchMode = TOUCH_MODE_TOP_LEFT_MOVE;
			}
			else if(Math.abs(rectCenterX - x) < btnWidth * 2)
			{
				touchMode = TOUCH_MODE_TOP_CENTER_MOVE;
			}
			else if(Math.abs(rectRight - x) < btnWidth * 2)
			{
				touchMode = TOUCH_MODE_TOP_RIGHT_MOVE;
			}	
		}
		else if(Math.abs(rectCenterY - y) < btnWidth * 2)
		{
			if(Math.abs(rectLeft - x) < btnWidth * 2)
			{
				touchMode = TOUCH_MODE_CENTER_LEFT_MOVE;
			}
			else if(Math.abs(rectRight - x) < btnWidth * 2)
			{
				touchMode = TOUCH_MODE_CENTER_RIGHT_MOVE;
			}
		}
		else if(Math.abs(rectBottom - y) < btnWidth * 2)
		{
			if(Math.abs(rectLeft - x) < btnWidth * 2)
			{
				touchMode = TOUCH_MODE_BOTTOM_LEFT_MOVE;
			}
			else if(Math.abs(rectCenterX - x) < btnWidth * 2)
			{
				touchMode = TOUCH_MODE_BOTTOM_CENTER_MOVE;
			}
			else if(Math.abs(rectRight - x) < btnWidth * 2)
			{
				touchMode = TOUCH_MODE_BOTTOM_RIGHT_MOVE;
			}
		}

		return touchMode;
	}
	
	/**
	 * Adds the delta only to the edges the mode names: two for corners, one for side handles, all
	 * four for TOUCH_MODE_MOVE, and none for any other value. The center is recomputed last so the
	 * next getTouchMode uses the new middle handles.
	 */
	void setPosition(float moveX, float moveY)
	{
		switch(touchMode)
		{
		case TOUCH_MODE_NONE: break;
		case TOUCH_MODE_TOP_LEFT_MOVE:
			 rectLeft += moveX;
			 rectTop += moveY;
			 break;
		case TOUCH_MODE_TOP_CENTER_MOVE:
			 rectTop += moveY;
			 break;
		case TOUCH_MODE_TOP_RIGHT_MOVE: 
			 rectRight += moveX;
			 rectTop += moveY;
			 break;
		case TOUCH_MODE_CENTER_LEFT_MOVE: 
			 rectLeft += moveX;
			 break;
		case TOUCH_MODE_CENTER_RIGHT_MOVE: 
			 rectRight += moveX;		
			 break;
		case TOUCH_MODE_BOTTOM_LEFT_MOVE: 
			 rectLeft += moveX;			
			 rectBottom += moveY;					
			 break;
		case TOUCH_MODE_BOTTOM_CENTER_MOVE: 
			 rectBottom += moveY;		
			 break;
		case TOUCH_MODE_BOTTOM_RIGHT_MOVE: 
			 rectRight += moveX;	
			 rectBottom += moveY;					
			 break;	
		case TOUCH_MODE_MOVE:
			rectLeft += moveX;
			rectRight += moveX;
			rectTop += moveY;
			rectBottom += moveY;
			break;
		}
		
		rectCenterX = (rectLeft + rectRight) / 2.f;
		rectCenterY = (rectTop + rectBottom) / 2.f;
	}
	
	/**
	 * Repaints only the area derived from mPath's bounds and marks the crop as started.
	 */
	void startCrop()
	{
		RectF r = new RectF();
		mPath.computeBounds(r, true);
		invalidate(Define.RectFtoRect(r, 10));
		
		isStartCrop = true;
	}
	
	public void setOnDataListener(OnDataListener onDataListener) {
		this.onDataListener = onDataListener;
	}
	
	public void dealloc(){}
}
