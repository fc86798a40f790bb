/*
 * Turns single-finger touches into callbacks on an OnDataListener instead of scrolling the view
 * itself. A GestureDetector built in initData receives every single-pointer event from both
 * onInterceptTouchEvent and onTouchEvent and reports long presses and taps. Interception never
 * claims the gesture but, on a down press near the right screen edge, sets the shared
 * Define.isScrollMode flag; onTouchEvent then reports drag offsets as scroll callbacks, or as
 * translate callbacks in zoom mode. setOnDataListener must be called before touches arrive,
 * because every callback goes straight to the listener.
 */
package com.app.ebeam.marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;

/**
 * 터치 이벤트를 받기 위한 뷰
 */
public class MainScrollView extends ScrollView
{
	private GestureDetector mGesture = null;

	/**
	 * Raw screen point where the current drag started; each move reports its offset from this
	 * point, not from the previous move.
	 */
	PointF ViewMove_oldPos = new PointF();
	PointF ViewMove_newPos = new PointF();
	/**
	 * Set on down and cleared by the first move, so touch-begin is reported once per drag and
	 * touch-end only when at least one move happened.
	 */
	boolean isTouchBegin = false;				//터치 시작 체크 값
	/**
	 * While false, onTouchEvent consumes every event without acting on it.
	 */
	boolean isHasFocus = false;					//엑티비티 포커스 여부
	
	private OnDataListener mDataListener = null;

	public MainScrollView(Context context)
	{
		super(context);
    	if(!isInEditMode())   //Editor 상태에서 생성자 실행을 중단한다.
    		initData();
	}

	public MainScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
    	if(!isInEditMode())   //Editor 상태에서 생성자 실행을 중단한다.
    		initData();
	}

	//윈도우 포커스 변경시 호출
	public void onWindowFocusChanged(boolean hasFocus)
	{
		isHasFocus = hasFocus;
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * 초기화 부분(제스처 인식 설정)
	 */
	void initData()
	{
	  	mGesture = new GestureDetector(new GestureListener());
	}

	/**
	 * 롱프레스, 탭 제스처 처리를 위한 Listener
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
		//LongPrsee Event 발생시 호출
		public void onLongPress(MotionEvent e) 
		{
			// Long presses and taps are dropped while the shared multi-touch flag is set.
			if(Define.isMultiTouch)
				return;

			mDataListener.onResultLongPress(e.getX(), e.getY());
		}

		@Override
		//Tap Event(짧은 시간에 터치)발생시 호출
		public boolean onSingleTapUp(MotionEvent e)
		{
			if(Define.isMultiTouch)
				return false;

			mDataListener.onResultSingleTap();

			return true;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Never changed, so this view never takes events away from its children here.
		boolean   ret = false;

		int  action = event.getAction();
		int  touchSize = event.getPointerCount();

		if(touchSize == 1){   //단일 터치
			mGesture.onTouchEvent(event);

			float xView = event.getRawX();
			// Gesture or zoom mode leaves the scroll flag as it was.
			if(Define.isGestureMode || Define.isZoomMode)
				return ret;

			// Scroll mode is decided only on a down press while BgLayoutMinY is above zero or
			// BgLayoutMaxY below zero; the press must land within 40 pixels of the right edge,
			// e.g. x above 1040 when iDisGetWidth is 1080.
			if(action == MotionEvent.ACTION_DOWN  && (Define.BgLayoutMinY > 0 || Define.BgLayoutMaxY < 0)) {
				if (xView > (BizCom.iDisGetWidth - 40)) {
					Define.isScrollMode = true;
					ViewMove_oldPos = new PointF(event.getRawX(), event.getRawY());
		 			mDataListener.onResultScroll(action,0,0);
				}
				else {
					Define.isScrollMode = false;
				}
			}
    	}

		return ret;
	}
	
	@SuppressLint("ClickableViewAccessibility")
    @Override
	public boolean onTouchEvent(MotionEvent event) 
	{		
		int  action = event.getAction();
		int  touchSize = event.getPointerCount();

		if(!isHasFocus){
			return true;
		}

		if(touchSize == 1){   //단일 터치
			mGesture.onTouchEvent(event);
			
			// Gesture mode consumes events; if zoom mode is also on, lifting the finger ends
			// gesture mode.
			if (Define.isGestureMode) {
				
				if (Define.isZoomMode) {
					if(event.getAction() == MotionEvent.ACTION_UP)
						Define.isGestureMode = false;
				}
				
				return true;
			}
			
			if(Define.isScrollMode) {
				switch(action) {
	            case MotionEvent.ACTION_MOVE:
	            	
	            	if(isTouchBegin) {
	            		mDataListener.onResultDrawViewTouchBegin();
	        			isTouchBegin = false;
	        		}

					ViewMove_newPos = new PointF(event.getRawX(), event.getRawY());
					
					// E.g. a start of (100, 200) and a move to (130, 180) give xMove 30 and yMove
					// -20.
					float xMove = ViewMove_newPos.x - ViewMove_oldPos.x;
					float yMove = ViewMove_newPos.y - ViewMove_oldPos.y;
		 			
		 			mDataListener.onResultScroll(action,xMove,yMove);
	            	break;
	            // The drag origin was already recorded in onInterceptTouchEvent, so down only
	            // marks the start.
	            case MotionEvent.ACTION_DOWN:
	            	isTouchBegin = true;
					break;
	            case MotionEvent.ACTION_UP:
	            	
	            	if(!isTouchBegin)
	        			mDataListener.onResultDrawViewTouchEnd();
	            	
	        		isTouchBegin = false;
	        		// Clearing the flag means the next scroll needs another press near the right
	        		// edge.
	        		Define.isScrollMode = false;
		 			mDataListener.onResultScroll(action,0,0);	            
	            	break;
				}
				
				return true;
	    	}
            else if(Define.isZoomMode) {
            	switch(action) {
	            case MotionEvent.ACTION_MOVE:
	            	
	            	if(isTouchBegin) {
	            		mDataListener.onResultDrawViewTouchBegin();
	        			isTouchBegin = false;
	        		}

					ViewMove_newPos = new PointF(event.getRawX(), event.getRawY());
					
					float xMove = ViewMove_newPos.x - ViewMove_oldPos.x;
					float yMove = ViewMove_newPos.y - ViewMove_oldPos.y;
		 			
		 			mDataListener.onResultTranslate(action,xMove,yMove);
	            	break;
	            case MotionEvent.ACTION_DOWN:
	            	isTouchBegin = true;
					// Zoom drags take their origin here, because interception skips recording it
					// while zoom mode is on.
					ViewMove_oldPos = new PointF(event.getRawX(), event.getRawY());
		 			mDataListener.onResultTranslate(action,0,0);
					break;
	            case MotionEvent.ACTION_UP:
	            	
	            	if(!isTouchBegin)
	        			mDataListener.onResultDrawViewTouchEnd();
	            	
	        		isTouchBegin = false;
	        		
		 			mDataListener.onResultTranslate(action,0,0);
	            	break;
	            }            
            } 
        }

		// Multi-pointer events and single touches outside scroll or zoom mode are still consumed.
		return true;
	}

	/**
	 * 터치 이벤트를 전달 하기위한 인터페이스 정의
	 *
	 */
	public interface OnDataListener
	{
		public void onResultLongPress(float x, float y);
		
		public void onResultSingleTap();
		
		public void onResultScroll(int action,float xMove,float yMove);
		
		public void onResultTranslate(int action,float xMove,float yMove);

		public void onResultDrawViewTouchBegin();
		
		public void onResultDrawViewTouchEnd();
	}

	// 터치 이벤트를 받기위한 인터페이스 지정
	public void setOnDataListener(OnDataListener dataListener)
	{
		// Only one listener is kept; a later call replaces the earlier one.
		this.mDataListener = dataListener;
	}
}
