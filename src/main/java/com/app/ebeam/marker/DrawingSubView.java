/*
 * Captures a one-pointer touch over the drawing and turns it into a temporary on-screen trace plus
 * a result for an OnDataListener. The trace is an eraser trail, a dashed selection rectangle or
 * lasso, a shape or arrow preview, or a text-box spot. onTouchEvent screens events by global mode
 * flags and passes the tracked pointer to DoMouseDown, DoMouseDragged and DoMouseUp, which branch
 * on mMode to the per-mode handlers. Those handlers share SubPath, the only thing onDraw paints,
 * along with the point list eStrokePt and the start, current and previous points. Drags and ups
 * count only after a down, and every up handler except the eraser cut path calls resetView. In pen
 * mode a timer can deliver the up for an eraser stroke that has stopped moving.
 */
package com.app.ebeam.marker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.stream.StreamDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DrawingSubView extends View {
    /**
     * No call site checks the listener for null, so setOnDataListener must come before the first
     * touch; in eraser cut mode even a down calls it.
     */
    public interface OnDataListener {
        public void onResultEraserCut(Path path);
        public void onResultEraserCut2Init();
        public void onResultEraserCut2(List<PointF> eStrokePt, float thicK);
        public void onResultEraserCut2Redraw(List<PointF> eStrokePt, float thicK);
        public void onResultShapeRect(PointF sp, PointF ep);
        public void onResultShapeCircle(PointF sp, PointF ep);
        public void onResultShapeLineSeq(PointF sp, PointF ep);
        public void onResultShapeLineArrowB(PointF sp, PointF ep);
        public void onResultShapeLineArrowL(PointF sp, PointF ep);
        public void onResultShapeLineArrowR(PointF sp, PointF ep);
        public void onResultSelectRegion(PointF sp, PointF ep);
        public void onResultSelectLasso(Path path);
        public void onResultTextInsert(PointF sp, PointF ep);

        /**
         * Begin fires on the first drag after a down, and End fires on the up only if Begin fired,
         * so a tap without movement reports neither.
         */
        public void onResultDrawViewTouchBegin();
        public void onResultDrawViewTouchEnd();
    }

    final int Mode_EraserMode 	= 0;
    final int Mode_EditMode 	= 1;
    final int Mode_TextMode 	= 2;
    final int Mode_ShapeMode 	= 3;

    final int SubShapeRectMode 		= 0;
    final int SubShapeCircleMode	= 1;
    final int SubShapeLineSeq 		= 2;
    final int SubShapeLineArrowB 	= 3;		 	// Bidirectional Arrow
    final int SubShapeLineArrow 	= 4;	 		// Unidirectional Arrow

    final int SubEraseStroke 	= 0;		 				// Delete By Stroke
    final int SubEraseCutS       = 1;                                         // Cut Small
    final int SubEraseCutM       = 2;                                         // Cut Middle
    final int SubEraseCutB       = 3;                                         // Cut Big

    final int SubEditRectMode 	= 0;					// Select By Area
    final int SubEditLassoMode 	= 1;					// Select By Stroke

    float eraseThick			= BizCom.gEraserThickArr[1];

    /**
     * Picks which handler family DoMouseDown, DoMouseDragged and DoMouseUp run; any value other
     * than the eraser, edit and shape constants falls through to the text handlers and TextPaint.
     * Each submode field below is read only by the handlers of its own mode.
     */
    int mMode = Mode_EraserMode;
    int shapeMode = SubShapeRectMode;
    int eraseMode = SubEraseStroke;
    int editMode = SubEditLassoMode;

    boolean shapeFill = true;
    float shapeAlpha = 1.0f;

    /**
     * isTouchDown lets drags and ups act only after a down; isTouchBegin stays true until the
     * first drag reports touch-begin.
     */
    boolean isTouchBegin = false;
    boolean isTouchDown = false;

    /**
     * Eraser and lasso drags append to this path, shape and rectangle drags rebuild or replace it,
     * and resetView empties it.
     */
    Path SubPath 		= null;
    Paint EditPaint		= null;				// for edit paint
    Paint EraserStrokePaint = null;	    	// for stroke mode eraser
    Paint EraserPaint    = null;            // for all erase, cutMode paint
    Paint TextPaint		= null;
    Paint cleanPaint	= null;
    /**
     * A synchronized wrapper; the synchronized(eStrokePt) blocks lock the same monitor the wrapper
     * uses, so a size check and the get or add that depends on it run as one step.
     */
    List<PointF> eStrokePt = null;		// Erase Stroke

    /**
     * Dirty area collected from the padded bounds of SubPath across drags and flushed to
     * invalidateRect every few drags.
     */
    RectF drawRect			= new RectF();
    TimerTask eraserUPTask = null;
    Timer eraserUPTimer = null;
    /**
     * Each eraser drag sets this and each timer tick clears it, so a tick that finds it already
     * false saw no movement since the previous tick.
     */
    boolean isEraserUPData	= true;
    /**
     * Set once a cut-mode stroke hands its first chunk to the listener; while it is true no
     * further chunk is handed off and the timer posts no up.
     */
    boolean isEraserCuting      = false;
    public boolean isTouchStart = false;
    /**
     * After the gesture, zoom and scroll checks, a true value makes onTouchEvent return false
     * without handling the event.
     */
    public boolean isPenStart = false;

    public final int INVALID_POINTER_ID = -1;
    /**
     * Id of the pointer that began the touch; -1 means no tracked touch, so moves and ups are
     * dropped until the next down.
     */
    public int mActivePointerId = INVALID_POINTER_ID;

    /**
     * Drag counter that selects the first-segment case of the smoothing code and paces redraws;
     * each eraser or lasso down resets it.
     */
    int iDrawCnt = 0;
    PointF startPoint = new PointF();
    /**
     * previousPoint2, previousPoint1 and currentPoint are the last three samples, and each drag
     * draws a quadratic curve between two midpoints with previousPoint1 as the control point.
     * startPoint also anchors rectangles, shapes and the lasso close.
     */
    PointF previousPoint1 = new PointF();
    PointF previousPoint2 = new PointF();
    PointF currentPoint = new PointF();

    /**
     * Barb angle in degrees on each side of the shaft; BizDegreeToRadian converts it before
     * rotation.
     */
    final int arrowAngle	= 30;
    /**
     * Ascending length thresholds for GetArrowLen, in touch-coordinate units.
     */
    int maxArrowLen[] 		= {30, 100, 300, 500};

    @SuppressLint("HandlerLeak")
    private Handler eraserHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the task of the current stroke may end it; the timer is stopped here on this thread.
            if(msg.obj == null || msg.obj != eraserUPTask)
                return;
            stopEraserUPTimer();
            if(eStrokePt == null || eStrokePt.size() <= 0)
                return;

            // The synthetic up uses the last recorded point. If a real up already ended the touch,
            // DoMouseUp ignores it because isTouchDown is false.
            synchronized (eStrokePt) {
                PointF pt = eStrokePt_Get(eStrokePt.size() - 1);
                DoMouseUp(pt);
            }
        }
    };

    private DrawingSubView.OnDataListener mDataListener = null;

	/**
	 * Constructor Methods
	 * @param context
	 * @param attrs
	 */
	public DrawingSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
    }

	/**
	 * Constructor Methods
	 * @param context
	 */
	public DrawingSubView(Context context) {
		super(context);
		initView(context);
    }

    /**
     * Drops the recorded points and cancels any pending eraser timer, leaving SubPath and the
     * paints as they are.
     */
    public void dealloc() {
        if(eStrokePt != null) {
        	eStrokePt.clear();
        }
        stopEraserUPTimer();
    }

    /**
     * Shared setup for both constructors. The point list is created only when absent, so a
     * repeated call keeps the same list object and just empties it.
     */
    void initView(Context context) {
        eraseThick	= BizCom.gEraserThickArr[1];

        EditPaint = new Paint();
        // Dashed outline, 5 on and 5 off with phase 2; the alpha of 120 out of 255 keeps what lies
        // beneath visible.
        EditPaint.setPathEffect(new DashPathEffect(new float[] {5, 5}, 2));
        EditPaint.setStyle(Paint.Style.STROKE);
        EditPaint.setStrokeCap(Paint.Cap.ROUND);
        EditPaint.setAntiAlias(true);
        EditPaint.setColor(Color.BLACK);
        EditPaint.setStrokeWidth(1.0f);
        EditPaint.setAlpha(120);

        SubPath = new Path();
        if(eStrokePt == null) {
			eStrokePt = Collections.synchronizedList(new ArrayList<PointF>());
		}
		eStrokePt_Clear();

       	EraserPaint = new Paint();
        EraserPaint.setStyle(Paint.Style.STROKE);
        EraserPaint.setStrokeCap(Paint.Cap.ROUND);
        EraserPaint.setColor(Color.WHITE);
        EraserPaint.setAntiAlias(true);
        // This width matters only for the cut submodes; setEraserMode updates it when one is
        // chosen.
        EraserPaint.setStrokeWidth(eraseThick);

        EraserStrokePaint = new Paint();
        EraserStrokePaint.setStyle(Paint.Style.STROKE);
        EraserStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        EraserStrokePaint.setColor(0xFF01FEFE);
        EraserStrokePaint.setAntiAlias(true);
        EraserStrokePaint.setStrokeWidth(2f);

        TextPaint = new Paint();
        TextPaint.setStyle(Paint.Style.FILL);
        TextPaint.setStrokeCap(Paint.Cap.ROUND);
        TextPaint.setColor(Color.BLACK);
        TextPaint.setAntiAlias(true);
        TextPaint.setStrokeWidth(1.0f);
        TextPaint.setAlpha(120);

        cleanPaint = new Paint();
        cleanPaint.setStyle(Paint.Style.FILL);
        cleanPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        setVisibility(View.GONE);				// default hidden
    }

    /**
     * True only in eraser mode with one of the three cut submodes. These are the cases where
     * eraseThick comes from BizCom.gEraserThickArr and EraserPaint draws the trail.
     */
    public boolean isEraserCutMode(){
        if(mMode == Mode_EraserMode && (eraseMode == SubEraseCutS || eraseMode ==SubEraseCutM || eraseMode ==SubEraseCutB)){
            return true;
        }else{
            return false;
        }
    }

    public void eStrokePt_Add(PointF pt) {
		if(eStrokePt != null) {
			eStrokePt.add(pt);
		}
	}

	/**
	 * An index past the end appends instead of throwing; an index from 0 to size inserts there.
	 */
	public void eStrokePt_Add(int index, PointF pt) {
		if(eStrokePt != null) {
			if(index > eStrokePt.size()) {
				eStrokePt.add(pt);
			} else {
				eStrokePt.add(index, pt);
			}
		}
	}

	/**
	 * A null list or an index out of range yields a new zero point instead of an exception. On an
	 * empty list, size()-1 therefore returns (0,0), and a distance test that follows compares
	 * against the origin.
	 */
	public PointF eStrokePt_Get(int index) {
		if(eStrokePt != null) {
			if(index >= 0 && index < eStrokePt.size()) {
				return eStrokePt.get(index);
			}
		} else {
			return new PointF();
		}
		return new PointF();
	}

	/**
	 * Indexes outside 0 to size-1 do nothing; eStrokePt_Set follows the same rule.
	 */
	public void eStrokePt_Remove(int index) {
		if(eStrokePt != null) {
			if(index >= 0 && index < eStrokePt.size()) {
				eStrokePt.remove(index);
			}
		}
	}

	public void eStrokePt_Set(int index, PointF pt) {
		if(eStrokePt != null) {
			if(index >= 0 && index < eStrokePt.size()) {
				eStrokePt.set(index, pt);
			}
		}
	}

	public void eStrokePt_Clear() {
		if(eStrokePt != null) {
			eStrokePt.clear();
		}
	}

//////////////////////////////////////////////////////////////
// mode
    void setEditMode() {
    	mMode = Mode_EditMode;
    }

    void setEditMode(int pSubMode) {
    	mMode = Mode_EditMode;
    	editMode = pSubMode;
	}

	/**
	 * Stroke submode fixes eraseThick at 2 and leaves EraserPaint alone, because onDraw paints
	 * stroke erasing with EraserStrokePaint. The cut submodes read eIndex from
	 * BizCom.gEraserThickArr, so eIndex must be a valid index there.
	 */
	void setEraserMode(int eIndex, int pSubMode) {
		mMode = Mode_EraserMode;
		eraseMode = pSubMode;
		if (this.eraseMode == SubEraseStroke) {
			eraseThick = 2;
		} else {
			eraseThick  = BizCom.gEraserThickArr[eIndex];
			EraserPaint.setStrokeWidth(eraseThick);
		}
	}

	void setTextMode() {
		mMode = Mode_TextMode;
	}

	void setShapeRectMode() {
    	mMode = Mode_ShapeMode;
		shapeMode = SubShapeRectMode;
	}

	void setShapeRectMode(boolean fill, float alpha) {
		mMode = Mode_ShapeMode;
		shapeMode = SubShapeRectMode;
		shapeFill = fill;
		shapeAlpha = alpha;
	}

	void setShapeCircleMode() {
		mMode = Mode_ShapeMode;
		shapeMode = SubShapeCircleMode;
	}

	void setShapeCircleMode(boolean fill) {
		mMode = Mode_ShapeMode;
		shapeMode = SubShapeCircleMode;
		shapeFill = fill;
		shapeAlpha = 1.0f;
	}

	void setShapeLineModeSeq() {
		mMode = Mode_ShapeMode;
		shapeMode = SubShapeLineSeq;
	    shapeFill = false;
		shapeAlpha = 1.0f;
	}

	void setShapeLineModeArrow() {
		mMode = Mode_ShapeMode;
		shapeMode = SubShapeLineArrow;
	    shapeFill = false;
		shapeAlpha = 1.0f;
	}

	void setShapeLineModeArrowB() {
		mMode = Mode_ShapeMode;
		shapeMode = SubShapeLineArrowB;
	    shapeFill = false;
		shapeAlpha = 1.0f;
	}

	/**
	 * Clears the preview path, the points and the eraser timer, then repaints the whole display
	 * area so no trace of the gesture remains.
	 */
	void resetView() {
		SubPath.reset();
		synchronized(eStrokePt) {
			eStrokePt_Clear();
		}

        stopEraserUPTimer();
		invalidateFull();
	}

    void restoreSubMode() {

    }

///////////////////////////////////////////////////////////////
	@Override
	protected void onDraw(Canvas canvas) {
		// Edit and shape modes share the dashed EditPaint, stroke erasing uses the 2-wide
		// EraserStrokePaint, and cut erasing uses EraserPaint at the chosen thickness.
		if (mMode == Mode_EraserMode) {
			if (eraseMode == SubEraseStroke) {
				canvas.drawPath(SubPath, EraserStrokePaint);
			}
			else {
				canvas.drawPath(SubPath, EraserPaint);
			}
		} else if (mMode == Mode_EditMode) {
			canvas.drawPath(SubPath, EditPaint);
		} else if (mMode == Mode_ShapeMode) {
			canvas.drawPath(SubPath, EditPaint);
		} else {
			canvas.drawPath(SubPath, TextPaint);
		}
	}

	void invalidateFull() {
		// The area is set by BizCom.iDisGetWidth and BizCom.iDisGetHeight from the origin, not by
		// the view's own size.
		this.invalidate(0, 0, BizCom.iDisGetWidth, BizCom.iDisGetHeight);
	}

	void invalidateRect(RectF rt, float thick) {
		// Padding is max(thick, 10) plus 10, so any thick of 10 or less gives 20 and thick 30
		// gives 40. With padding 20, rect (100,100,200,150) invalidates (80,80,220,170). The int
		// casts truncate toward zero.
		float uiThick = (thick < 10.0f ? 10.0f : thick) + 10.0f;
		this.invalidate(
				(int)(rt.left 	- uiThick)
				, (int)(rt.top 	- uiThick)
				, (int)(rt.right 	+ uiThick)
				, (int)(rt.bottom 	+ uiThick)
		);
	}

	/**
	 *  canvas touch event
	 * @param event
	 * @return boolean
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		// Gesture mode consumes every event and wipes any partial trace on the up; zoom and scroll
		// modes return false so the events are not consumed here.
		if (Define.isGestureMode) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Define.isGestureMode = false;
				resetView();
			}
			return true;
		} else if (Define.isZoomMode) {
			return false;
		} else if (Define.isScrollMode) {
			return false;
		}

//stream extension
		if (isPenStart) {
			return false;
		}

		if (StreamDefine.isStreamTouchScreen(false) == false) {
			return false;
		}

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				isTouchStart = true;
				// Coordinates always come from pointer index 0, for the down, the move and both
				// kinds of up.
				final PointF pt = new PointF(event.getX(0), event.getY(0));
				mActivePointerId = event.getPointerId(0);
				DoMouseDown(pt);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				// A move with no tracked pointer is dropped, for example after a pointer-up has
				// already ended the touch.
				if (mActivePointerId == INVALID_POINTER_ID)
					break;
				final PointF pt = new PointF(event.getX(0), event.getY(0));
				DoMouseDragged(pt);
				break;
			}

			case MotionEvent.ACTION_UP: {
				if(mActivePointerId == INVALID_POINTER_ID)
					break;

				isTouchStart = false;
				final PointF pt = new PointF(event.getX(0), event.getY(0));
				DoMouseUp(pt);
				// MotionEvent.INVALID_POINTER_ID and this class's INVALID_POINTER_ID are both -1,
				// so the checks above treat the touch as over.
				mActivePointerId = MotionEvent.INVALID_POINTER_ID;
				break;
			}
			 case MotionEvent.ACTION_POINTER_UP: {
				 final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
						 >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				 final int pointerId = event.getPointerId(pointerIndex);
				 // Only lifting the tracked pointer ends the touch, and the ACTION_UP that follows
				 // is then ignored because the id has been reset.
				 if (pointerId == mActivePointerId) {
					 isTouchStart = false;
					 final PointF pt = new PointF(event.getX(0), event.getY(0));
					 DoMouseUp(pt);
					 mActivePointerId = MotionEvent.INVALID_POINTER_ID;
				 }
				break;
			}
		}
		return true;
	}

////////////////////////////////////////////////////////////
//
//	common
//
	void DoMouseDown(PointF pt) {
		isTouchDown = true;
		isTouchBegin = true;
		// A fresh RectF drops any dirty area left from the previous touch.
		drawRect = new RectF();

		if (mMode == Mode_EraserMode) {
			// With no drag at all, the first tick at 400 ms already finds isEraserUPData false,
			// since stopEraserUPTimer cleared it, and ends the stroke.
			startEraserUPTimer();
			DoMouseDown_Erase(pt);
		} else if (mMode == Mode_EditMode) {
			DoMouseDown_Edit(pt);
		} else if (mMode == Mode_ShapeMode) {
			DoMouseDown_Shape(pt);
		} else {
			DoMouseDown_Text(pt);
		}
	}

	void DoMouseDragged(PointF pt) {
		if(!isTouchDown) return;

		if (isTouchBegin) {
			mDataListener.onResultDrawViewTouchBegin();
			isTouchBegin = false;
		}

		if (mMode == Mode_EraserMode) {
			// Marks activity so the timer's next tick does not end the stroke.
			isEraserUPData = true;
			DoMouseDragged_Erase(pt);
		} else if (mMode == Mode_EditMode) {
			DoMouseDragged_Edit(pt);
		} else if (mMode == Mode_ShapeMode) {
			DoMouseDragged_Shape(pt);
		} else {
			DoMouseDragged_Text(pt);
		}
	}


	void DoMouseUp(PointF pt) {
		// This guard turns the second of two ups into a no-op, for example a real up after the
		// timer has already ended the stroke.
		if(!isTouchDown) return;
		if(!isTouchBegin) {
			mDataListener.onResultDrawViewTouchEnd();
		}
		isTouchBegin = false;
		isTouchDown  = false;

		if (mMode == Mode_EraserMode) {
            stopEraserUPTimer();
            DoMouseUp_Erase(pt);
		} else if (mMode == Mode_EditMode) {
			DoMouseUp_Edit(pt);
		} else if (mMode == Mode_ShapeMode) {
			 DoMouseUp_Shape(pt);
		} else {
			 DoMouseUp_Text(pt);
		}
	}

	////////////////////////////////////////////////////////////
	//
	//	Eraser
	//
	void DoMouseDown_Erase(PointF pt) {
		// Seeds the list with the down point and sets all four smoothing points to it, so the
		// first drag segment starts exactly at the touch.
		iDrawCnt = 0;

		synchronized (eStrokePt) {
			eStrokePt_Clear();
			eStrokePt_Add(new PointF(pt.x, pt.y));
		}

		startPoint = new PointF(pt.x, pt.y);
		previousPoint1 = new PointF(pt.x, pt.y);
		previousPoint2 = new PointF(pt.x, pt.y);
		currentPoint = new PointF(pt.x, pt.y);

		if (eraseMode != SubEraseStroke) {
			// Cut submodes tell the listener a new stroke is starting before any chunk arrives.
			mDataListener.onResultEraserCut2Init();
		}
	}

	void DoMouseDragged_Erase(PointF pt) {
		// Without a seeded point there is no stroke to extend, for example after an up has cleared
		// the list.
		if(eStrokePt == null || eStrokePt.size() == 0)
			return;

		synchronized (eStrokePt) {
			// On the first drag previousPoint1 still holds the down point and does not advance.
			// Example: down at (0,0), then drags to (10,0) and (20,0). The first drag draws from
			// (0,0) to (5,0) with control (0,0), and the second from (5,0) to (15,0) with control
			// (10,0), so the segments join end to end.
			if (iDrawCnt == 0) {
				previousPoint2 = new PointF(previousPoint1.x, previousPoint1.y);
				currentPoint = new PointF(pt.x, pt.y);

				PointF CGPtnt1 = BizCom.BizMidPoint(previousPoint1, previousPoint2);
				PointF CGPtnt2 = BizCom.BizMidPoint(currentPoint, previousPoint1);

				SubPath.moveTo(CGPtnt1.x, CGPtnt1.y);
				SubPath.quadTo(previousPoint1.x, previousPoint1.y, CGPtnt2.x, CGPtnt2.y);

                PointF pointLast = eStrokePt_Get(eStrokePt.size()-1);
                // A sample is kept only if it moved more than 1 on some axis. From a last point of
                // (10,10), (11,10.5) is dropped and (12,10) is kept.
                if(Math.abs(pt.x - pointLast.x) > 1 || Math.abs(pt.y - pointLast.y) > 1){
                    eStrokePt_Add(new PointF(pt.x, pt.y));
                }
			} else {
				previousPoint2 = new PointF(previousPoint1.x, previousPoint1.y);
				previousPoint1 = new PointF(currentPoint.x, currentPoint.y);
				currentPoint = new PointF(pt.x, pt.y);

				PointF CGPtnt1 = BizCom.BizMidPoint(previousPoint1, previousPoint2);
				PointF CGPtnt2 = BizCom.BizMidPoint(currentPoint, previousPoint1);

				SubPath.moveTo(CGPtnt1.x, CGPtnt1.y);
				SubPath.quadTo(previousPoint1.x, previousPoint1.y, CGPtnt2.x, CGPtnt2.y);

                PointF pointLast = eStrokePt_Get(eStrokePt.size()-1);
                if(Math.abs(pt.x - pointLast.x) > 1 || Math.abs(pt.y - pointLast.y) > 1){
                    eStrokePt_Add(new PointF(pt.x, pt.y));
                }

				// Once more than five points are stored, cut submodes hand them to the listener in
				// chunks. The listener receives the live list, which is cleared right after it
				// returns, so any points it needs later must be copied inside the callback. The
				// list is then re-seeded with the previous and current samples so the next chunk
				// overlaps the last one.
				if(eraseMode != SubEraseStroke && eStrokePt.size() > 5 && !isEraserCuting){
                    isEraserCuting = true;
                    PointF pointBack = new PointF(eStrokePt_Get(eStrokePt.size()-2).x, eStrokePt_Get(eStrokePt.size()-2).y);
                    mDataListener.onResultEraserCut2(eStrokePt, eraseThick);
                    eStrokePt_Clear();
                    eStrokePt_Add(new PointF(pointBack.x, pointBack.y));
                    eStrokePt_Add(new PointF(pt.x, pt.y));
                }
			}
		}

		RectF CGPtnt1 = new RectF();
		// Every drag adds the padded bounds of the whole accumulated SubPath to drawRect, but only
		// every fifth drag invalidates it. This means fewer redraws, and invalidateRect adds 20
		// more on each side.
		if((++iDrawCnt)%5 == 0) {
			SubPath.computeBounds(CGPtnt1, true);
			CGPtnt1.left-= 10f; CGPtnt1.top -= 10f; CGPtnt1.right += 10f; CGPtnt1.bottom += 10f;
			drawRect.union(CGPtnt1);
			invalidateRect(drawRect, 10f);
			drawRect = new RectF();
		} else {
			SubPath.computeBounds(CGPtnt1, true);
			CGPtnt1.left-= 10f; CGPtnt1.top -= 10f; CGPtnt1.right += 10f; CGPtnt1.bottom += 10f;
			drawRect.union(CGPtnt1);
		}
	}

	void DoMouseUp_Erase(PointF pt)
	{
		// An up with no points reports nothing and, in stroke submode, also skips the reset.
		if(eStrokePt == null || eStrokePt.size() == 0) {
			return;
		}

        synchronized (eStrokePt) {
            PointF pointLast = eStrokePt_Get(eStrokePt.size() - 1);
            if (Math.abs(pt.x - pointLast.x) > 1 || Math.abs(pt.y - pointLast.y) > 1) {
                eStrokePt_Add(new PointF(pt.x, pt.y));
            }

            // Stroke submode passes each run of three consecutive points to
            // BizCom.makeCutStrokePoint and puts a radius-10 circle at each point it returns. With
            // fewer than three points the path stays empty but is still reported.
            if (eraseMode == SubEraseStroke) {
                Path path = new Path();
                for (int i = 0; i < eStrokePt.size(); i++) {
                    if (i < 2) continue;
                    for (PointF pt1 : BizCom.makeCutStrokePoint(
                            eStrokePt_Get(i - 2), eStrokePt_Get(i - 1), eStrokePt_Get(i))) {
                        path.addCircle(pt1.x, pt1.y, 10, Path.Direction.CCW);
                    }
                }

                mDataListener.onResultEraserCut(path);
                resetView();
            } else {
                // Cut submodes send the remaining points for a final redraw, and this method does
                // not reset the view.
                mDataListener.onResultEraserCut2Redraw(eStrokePt, eraseThick);
            }
        }
	}

	// shape mode
	void DoMouseDown_Shape(PointF pt)
	{
		startPoint = new PointF(pt.x, pt.y);
		// The end starts one unit from the start, so a tap without a drag reports a 1 by 1 area
		// rather than an empty one.
		currentPoint = new PointF(pt.x + 1, pt.y + 1);
	}

	void DoMouseDragged_Shape(PointF pt)
	{
		currentPoint = new PointF(pt.x, pt.y);
		// The corners come out inverted when dragging up or left; rectangle and circle pass the
		// RectF through Define.CGRectStandardize before use.
		RectF CGPtRect = new RectF(startPoint.x, startPoint.y, currentPoint.x, currentPoint.y);

		SubPath.reset();
		if (shapeMode == SubShapeRectMode) {
			SubPath.addRect(Define.CGRectStandardize(CGPtRect), Path.Direction.CW);
		} else if (shapeMode == SubShapeCircleMode) {
			SubPath.addArc(Define.CGRectStandardize(CGPtRect), 0, 360);
		} else {								// Line Seq
			// Line modes replace SubPath with a new path from getLinePath instead of reusing the
			// one just cleared.
			SubPath = getLinePath(startPoint, currentPoint);
		}
		invalidate();
	}

	void DoMouseUp_Shape(PointF pt) {
		if (shapeMode == SubShapeRectMode) {
			// The raw start and end points are reported, not the standardized rectangle.
			mDataListener.onResultShapeRect(startPoint, currentPoint);
		} else if (shapeMode == SubShapeCircleMode) {
			mDataListener.onResultShapeCircle(startPoint, currentPoint);
		} else if (shapeMode == SubShapeLineSeq) {
			mDataListener.onResultShapeLineSeq(startPoint, currentPoint);
		} else if (shapeMode == SubShapeLineArrow) {
			// Single arrows split by horizontal direction: an end left of the start is a left
			// arrow, and equal or greater x is a right arrow. Any shapeMode not matched above
			// falls into the bidirectional case.
			if (startPoint.x > currentPoint.x) {
				mDataListener.onResultShapeLineArrowL(startPoint, currentPoint);
			} else {
				mDataListener.onResultShapeLineArrowR(startPoint, currentPoint);
			}
		} else {
			mDataListener.onResultShapeLineArrowB(startPoint, currentPoint);
		}

		resetView();
	}

	Path getLinePath(PointF spt, PointF ept) {
		Path path = new Path();

		PointF p1, p2;
		// Orders the ends so p1 has the smaller x; with equal x, p1 is the end point.
		if (spt.x < ept. x) {
			p1 = new PointF(spt.x, spt.y);
			p2 = new PointF(ept.x, ept.y);
		} else {
			p1 = new PointF(ept.x, ept.y);
			p2 = new PointF(spt.x, spt.y);
		}

		PointF[] pt = null;
		int iStart = 0;
		// Every branch fills pt as a polyline drawn from pt[0] with iStart 1. Each barb is drawn
		// by going out to its end and back to the tip.
		if (shapeMode == SubShapeLineSeq) {
			pt = new PointF[2];
			pt[0] = new PointF(p1.x, p1.y);
			pt[1] = new PointF(p2.x, p2.y);
			iStart = 1;			// first index skip
		} else if (shapeMode == SubShapeLineArrow) {
			pt = new PointF[5];
			PointF pointOn	= new PointF();
			// Taking Slope as dy/dx, lineLen divided by sqrt(Slope*Slope+1) is the x step of a
			// move of lineLen along the shaft, so pointOn lies lineLen back from the tip. Example:
			// p1 (0,0) and p2 (200,0) give lineLen 24 and pointOn (176,0). That point goes to
			// BizRotatePoint about the tip at plus and minus 30 degrees for the barb ends.
			float lineLen	= GetArrowLen(p1, p2);
			float Slope		= BizCom.BizGetSlopeBetPt(p1, p2);

			if (spt.x < ept.x) {		// x1 < x2
				pointOn.x = (float)(p2.x - lineLen / Math.sqrt(Slope*Slope+1));
				pointOn.y = Slope * (pointOn.x - p2.x) + p2.y;

				pt[0] = new PointF(p1.x, p1.y);										// start pt
				pt[1] = new PointF(p2.x, p2.y);										// end pt
				pt[2] = BizCom.BizRotatePoint(pointOn, p2,  BizCom.BizDegreeToRadian(arrowAngle));	// right arrow
				pt[3] = new PointF(p2.x, p2.y);
				pt[4] = BizCom.BizRotatePoint(pointOn, p2,  BizCom.BizDegreeToRadian(-arrowAngle));	// left arrow

			} else {							// x1 > x2
				// When the drag ran leftward, p1 is the drag's end, so in both branches the head
				// sits where the touch ended.
				pointOn.x = (float)(p1.x + lineLen / Math.sqrt(Slope*Slope+1));
				pointOn.y = Slope * (pointOn.x - p1.x) + p1.y;

				pt[0] = BizCom.BizRotatePoint(pointOn, p1,  BizCom.BizDegreeToRadian(arrowAngle));
				pt[1] = new PointF(p1.x, p1.y);
				pt[2] = BizCom.BizRotatePoint(pointOn, p1,  BizCom.BizDegreeToRadian(-arrowAngle));
				pt[3] = new PointF(p1.x, p1.y);
				pt[4] = new PointF(p2.x, p2.y);
			}
			iStart = 1;

		} else {			// two direction
			// Both ends get heads of the same lineLen: barbs around p1, the shaft to p2, then
			// barbs around p2.
			pt = new PointF[8];
			PointF pointOn1 	= new PointF();
			PointF pointOn2 	= new PointF();
			float lineLen	= GetArrowLen(p1, p2);
			float Slope		= BizCom.BizGetSlopeBetPt(p1, p2);

			pointOn1.x = (float)(p1.x + lineLen / Math.sqrt(Slope*Slope+1));
			pointOn1.y = Slope * (pointOn1.x - p1.x) + p1.y;

			pt[0] = BizCom.BizRotatePoint(pointOn1, p1,  BizCom.BizDegreeToRadian(arrowAngle));
			pt[1] = new PointF(p1.x, p1.y);
			iStart = 1;
			pt[2] = BizCom.BizRotatePoint(pointOn1, p1,   BizCom.BizDegreeToRadian(-arrowAngle));
			pt[3] = new PointF(p1.x, p1.y);
			pt[4] = new PointF(p2.x, p2.y);

			pointOn2.x = (float)(p2.x - lineLen / Math.sqrt(Slope*Slope+1));
			pointOn2.y = Slope * (pointOn2.x - p2.x) + p2.y;

			pt[5] = BizCom.BizRotatePoint(pointOn2, p2,  BizCom.BizDegreeToRadian(arrowAngle));
			pt[6] = new PointF(p2.x, p2.y);
			pt[7] = BizCom.BizRotatePoint(pointOn2, p2,  BizCom.BizDegreeToRadian(-arrowAngle));

		}


		path.moveTo(pt[0].x, pt[0].y);
		for (int i = iStart; i < pt.length; i++) {
			path.lineTo(pt[i].x, pt[i].y);
		}

		return path;
	}

	float GetArrowLen(PointF p1, PointF p2) {		// line long by divide arrow size
		// The head's share of the line length falls in steps: 30 or less gives 0, under 100 gives
		// 20%, under 300 gives 12%, under 500 gives 7%, and anything longer gives 5%. For example,
		// 80 gives 16, 200 gives 24, 400 gives 28 and 1000 gives 50.
		float length = BizCom.BizGetLengthPoints(p1, p2);
		float arrowLen = length;
		if (length <= maxArrowLen[0]) {
			arrowLen *= 0.0f;
		} else if (length < maxArrowLen[1]) {
			arrowLen *= 0.2f;
		} else if (length < maxArrowLen[2]) {
			arrowLen *= 0.12f;
		} else if (length < maxArrowLen[3]) {
				arrowLen *= 0.07f;
		} else {
			arrowLen *= 0.05f;
		}
		return arrowLen;
	}

///////////////////////////////////////////////////////
//
//	edit mode
//
	void DoMouseDown_Edit(PointF pt)
	{
		// Rectangle selection works like shape mode; lasso works like the eraser down but never
		// starts the timer.
		if(editMode == SubEditRectMode) {             		// Rect Select
			startPoint = new PointF(pt.x, pt.y);
			currentPoint = new PointF(pt.x + 1, pt.y + 1);
		} else {                                      		// LASSO mode
			iDrawCnt = 0;

			synchronized(eStrokePt) {
				eStrokePt_Clear();
				eStrokePt_Add(new PointF(pt.x, pt.y));
			}
			startPoint = new PointF(pt.x, pt.y);
			previousPoint1 = new PointF(pt.x, pt.y);
			previousPoint2 = new PointF(pt.x, pt.y);
			currentPoint = new PointF(pt.x, pt.y);
		}
	}

	void DoMouseDragged_Edit(PointF pt)
	{
		if(editMode == SubEditRectMode) {     // Rect Mode
			currentPoint = new PointF(pt.x, pt.y);
			RectF CGPtRect = new RectF(startPoint.x, startPoint.y, currentPoint.x, currentPoint.y);

			SubPath.reset();
			SubPath.addRect(Define.CGRectStandardize(CGPtRect), Path.Direction.CW);
			invalidate();
		}
		else {                          // LASSO Mode
			// Same smoothing and 1-unit sampling as the eraser drag, except that an empty list
			// takes the new point directly and the list is never split into chunks.
			if (iDrawCnt == 0) {
				previousPoint2 = new PointF(previousPoint1.x, previousPoint1.y);
				currentPoint = new PointF(pt.x, pt.y);

				PointF CGPtnt1 = BizCom.BizMidPoint(previousPoint1, previousPoint2);
				PointF CGPtnt2 = BizCom.BizMidPoint(currentPoint, previousPoint1);
				SubPath.moveTo(CGPtnt1.x, CGPtnt1.y);
				SubPath.quadTo(previousPoint1.x, previousPoint1.y, CGPtnt2.x, CGPtnt2.y);
				synchronized(eStrokePt) {
					if(eStrokePt.size() > 0) {
						PointF pointLast = eStrokePt_Get(eStrokePt.size()-1);
						if (Math.abs(pt.x - pointLast.x) > 1 || Math.abs(pt.y - pointLast.y) > 1) {
							eStrokePt_Add(new PointF(pt.x, pt.y));
						}
					} else {
						eStrokePt_Add(new PointF(pt.x, pt.y));
					}
				}
			} else {
				previousPoint2 = new PointF(previousPoint1.x, previousPoint1.y);
				previousPoint1 = new PointF(currentPoint.x, currentPoint.y);
				currentPoint = new PointF(pt.x, pt.y);

				PointF CGPtnt1 = BizCom.BizMidPoint(previousPoint1, previousPoint2);
				PointF CGPtnt2 = BizCom.BizMidPoint(currentPoint, previousPoint1);
				SubPath.moveTo(CGPtnt1.x, CGPtnt1.y);
				SubPath.quadTo(previousPoint1.x, previousPoint1.y, CGPtnt2.x, CGPtnt2.y);

				synchronized(eStrokePt) {
					if(eStrokePt.size() > 0) {
						PointF pointLast = eStrokePt_Get(eStrokePt.size()-1);
						if (Math.abs(pt.x - pointLast.x) > 1 || Math.abs(pt.y - pointLast.y) > 1) {
							eStrokePt_Add(new PointF(pt.x, pt.y));
						}
					} else {
						eStrokePt_Add(new PointF(pt.x, pt.y));
					}
				}
			}

			RectF CGPtnt1 = new RectF();
			// The lasso flushes its dirty area every third drag rather than every fifth.
			if((++iDrawCnt)%3 == 0) {
				SubPath.computeBounds(CGPtnt1, true);
				CGPtnt1.left-=10; CGPtnt1.top -= 10; CGPtnt1.right += 10; CGPtnt1.bottom += 10;
				drawRect.union(CGPtnt1);
				invalidateRect(drawRect, 10f);
				drawRect = new RectF();
			} else {
				SubPath.computeBounds(CGPtnt1, true);
				CGPtnt1.left-=10; CGPtnt1.top -= 10; CGPtnt1.right += 10; CGPtnt1.bottom += 10;
				drawRect.union(CGPtnt1);
			}
		}
	}

	void DoMouseUp_Edit(PointF pt)
	{
		if(editMode == SubEditRectMode) {									// Rect Mode
			mDataListener.onResultSelectRegion(startPoint, currentPoint);
		}
		else														// Lasso Mode
		{
			synchronized(eStrokePt) {
				// A lasso with more than two points is rebuilt from the stored samples into one
				// smoothed figure. Segments are joined with lineTo, the first one is seeded from
				// the previousPoint1 left by the last drag, and the outline runs back to
				// startPoint and is closed. Fewer points report nothing.
				PointF pointLast = eStrokePt_Get(eStrokePt.size()-1);
				if (Math.abs(pt.x - pointLast.x) > 1 || Math.abs(pt.y - pointLast.y) > 1) {
					eStrokePt_Add(new PointF(pt.x, pt.y));
				}

				if(eStrokePt.size() > 2) {
					Path path = new Path();
					for (int i = 0; i < eStrokePt.size(); i++) {
						PointF ptPoint = eStrokePt_Get(i);
						if (i == 0) {
							previousPoint2 = new PointF(previousPoint1.x, previousPoint1.y);
							currentPoint = new PointF(ptPoint.x, ptPoint.y);

							PointF pt1 = BizCom.BizMidPoint(previousPoint1, previousPoint2);
							PointF pt2 = BizCom.BizMidPoint(currentPoint, previousPoint1);
							path.moveTo(pt1.x, pt1.y);
							path.quadTo(previousPoint1.x, previousPoint1.y, pt2.x, pt2.y);
						} else {
							previousPoint2 = new PointF(previousPoint1.x, previousPoint1.y);
							previousPoint1 = new PointF(currentPoint.x, currentPoint.y);
							currentPoint = new PointF(ptPoint.x, ptPoint.y);

							PointF pt1 = BizCom.BizMidPoint(previousPoint1, previousPoint2);
							PointF pt2 = BizCom.BizMidPoint(currentPoint, previousPoint1);
							path.lineTo(pt1.x, pt1.y);
							path.quadTo(previousPoint1.x, previousPoint1.y, pt2.x, pt2.y);
						}
					}
					path.lineTo(startPoint.x, startPoint.y);
					path.close();

					mDataListener.onResultSelectLasso(path);
				}
			}
		}
		// Both selection kinds reset here, whether or not a result was reported.
		resetView();
	}

    /**
     * Pen mode only. This timer ends an eraser stroke that stops getting events. The first tick
     * comes at 400 ms and then every 800 ms. A tick that sees no drag since the previous tick
     * cancels its task and posts a synthetic up, so a still pen ends the stroke within about 800 to
     * 1600 ms. Nothing is posted while isEraserCuting is true.
     */
    void startEraserUPTimer() {
        stopEraserUPTimer();
        // Outside pen mode nothing is scheduled, and the stroke ends only on a real up.
        if (!BizCom.penController.isPenMode())
            return;

        eraserUPTimer = new Timer();
        // run executes on the Timer's own thread, so it only posts a message carrying itself.
        // eraserHandler, built on the looper of the thread that created the view, performs the up
        // there.
        eraserUPTask = new TimerTask() {
            @Override
            public void run() {
                if(isEraserCuting == false) {
                    if(isEraserUPData) {
                        isEraserUPData = false;
                    } else {
                        cancel();
                        eraserHandler.obtainMessage(0, this).sendToTarget();
                    }
                }
            }
        };
        eraserUPTimer.schedule(eraserUPTask, 400, 800);
    }

    void stopEraserUPTimer() {
        // Clearing isEraserUPData here means a new timer starts with no recorded activity. The
        // null checks make repeated calls no-ops.
        isEraserUPData = false;
        if(eraserUPTask != null) {
            eraserUPTask.cancel();
            eraserUPTask = null;
        }

        if(eraserUPTimer != null) {
            eraserUPTimer.cancel();
            eraserUPTimer = null;
        }
    }

///////////////////////////////////////////////////////
//
//	text mode
//
	void DoMouseDown_Text(PointF pt) {
		// Text placement tracks a 20 by 20 box centred on the touch; only the up reports it, at
		// the final position.
		startPoint = new PointF(pt.x - 10, pt.y - 10);
		currentPoint = new PointF(pt.x + 10, pt.y + 10);
	}

	void DoMouseDragged_Text(PointF pt) {
		startPoint = new PointF(pt.x - 10, pt.y - 10);
		currentPoint = new PointF(pt.x + 10, pt.y + 10);
	}

	void DoMouseUp_Text(PointF pt) {
		startPoint = new PointF(pt.x - 10, pt.y - 10);
		currentPoint = new PointF(pt.x + 10, pt.y + 10);

		mDataListener.onResultTextInsert(startPoint, currentPoint);
		resetView();
	}

	//
	// public area
	//
	public void setOnDataListener(DrawingSubView.OnDataListener mDataListener) {
		// Replaces any earlier listener; since no call site checks for null, passing null makes
		// later handler calls throw NullPointerException.
		this.mDataListener = mDataListener;
	}
}
