/*
 * Lets a page list be reordered by dragging a snapshot of one row over the other rows.
 * onTouchEvent records every touch point, and startEditMode uses the last one to pick the row, so
 * it only works after a touch. While the snapshot exists, moveHover and the edge auto-scroll call
 * checkSwap, which moves dragPosition one row at a time and reports each step. The view never
 * reorders adapter data itself; it only reports positions to the listener.
 */
package com.nortenix.app.notebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.app.ebeam.marker.R;

/**
 * Page list of a book. After startEditMode (a long press in edit mode) the pressed row follows
 * the finger: each neighbour it passes is reported with onResultSwap, the drop with
 * onResultReset.
 */
public class NoteListView extends ListView {

	public NoteListView(Context context) {
		super(context);
		initWithFrame();
	}


	 public NoteListView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 initWithFrame();
	 }

	 /**
	  * Alpha 200 of 255 makes the dragged snapshot slightly see-through.
	  */
	 public void initWithFrame() {
		 setOnScrollListener(mScrollListener);
		 setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		 setSelector(R.drawable.list_selector);
		 setOverScrollMode(OVER_SCROLL_NEVER);
		 hoverPaint.setAlpha(200);
	 }

	 int mScrollState = 0;

	 private OnScrollListener mScrollListener = new OnScrollListener() {
		 @Override
		 public void onScrollStateChanged(AbsListView view, int scrollState) {
			 mScrollState = scrollState;
		 }

		 @Override
		 public void onScroll(AbsListView view, int firstVisibleItem,
				 int visibleItemCount, int totalItemCount) {
		 }
	 };

	public interface OnDataListener {
		void onResultSwap(int itemPosition, int targetPosition);
		void onResultReset(int position);
	}

	private OnDataListener onDataListener = null;

	public void setOnDataListener(OnDataListener listener) {
		onDataListener = listener;
	}

	boolean isSlideMenuMode = false;
	/**
	 * While true, onTouchEvent returns false, so the list takes no touches at all.
	 */
	public void setSlideMode(boolean isMode) {
		isSlideMenuMode = isMode;
	}

	// Clears the pressed highlight of the list and its rows.
	public void initSelected() {
		cancelLongPress();
		setPressed(false);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setPressed(false);
		}
	}

	//============= drag to reorder
	final int AUTO_SCROLL_STEP = 16;		// px a frame while the row touches the top or bottom edge

	boolean isEditMode = false;
	int dragPosition = INVALID_POSITION;
	int lastTouchY = 0;
	int lastTouchX = 0;

	Bitmap hoverBitmap = null;
	int hoverLeft = 0;
	int hoverTop = 0;
	int hoverOffsetY = 0;			// finger y minus the row top at the start
	Paint hoverPaint = new Paint();
	boolean isAutoScroll = false;

	/**
	 * Lifts the row under the last touch point; later moves drag it until the finger is lifted.
	 */
	public void startEditMode() {
		// Nothing happens when the last touch point is between rows or below the last row.
		int position = pointToPosition(lastTouchX, lastTouchY);
		if (position == INVALID_POSITION) return;

		View child = getChildAt(position - getFirstVisiblePosition());
		if (child == null) return;

		// The row is copied into a bitmap so it can be drawn at any height, while the real row is
		// hidden in its place.
		hoverBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
		child.draw(new Canvas(hoverBitmap));
		hoverLeft = child.getLeft();
		hoverTop = child.getTop();
		// Keeps the grab point under the finger: with a row top of 200 and a touch at 230, the
		// offset is 30, and a finger at 100 then puts the snapshot's top at 70.
		hoverOffsetY = lastTouchY - child.getTop();

		dragPosition = position;
		isEditMode = true;
		initSelected();
		updateChildVisibility();
		invalidate();
	}

	public void stopEditMode() {
		isEditMode = false;
		stopAnimMode();
	}

	// Drops the lifted row and the edge scrolling, and shows every row again.
	public void stopAnimMode() {
		isAutoScroll = false;
		removeCallbacks(autoScrollRunnable);
		if (hoverBitmap != null) {
			hoverBitmap.recycle();
			hoverBitmap = null;
		}
		dragPosition = INVALID_POSITION;
		updateChildVisibility();
		invalidate();
	}

	void updateChildVisibility() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Only the row at dragPosition is hidden, and only while a snapshot exists, so
			// stopAnimMode shows every row again.
			boolean isDragRow = (hoverBitmap != null && first + i == dragPosition);
			getChildAt(i).setVisibility(isDragRow ? View.INVISIBLE : View.VISIBLE);
		}
	}

	// Swaps with each neighbour whose middle the lifted row's middle has passed.
	void checkSwap() {
		if (hoverBitmap == null || dragPosition == INVALID_POSITION) return;
		// Example: rows 100 high, dragPosition 2 with its snapshot top at 40 gives a centre of 90.
		// Row 1's middle is 150, so there is a swap to 1. Row 0's middle is 50, so there is no
		// further swap.
		int hoverCenter = hoverTop + hoverBitmap.getHeight() / 2;
		int first = getFirstVisiblePosition();

		// Rows do not move until the next layout, so a fast move past several middles reports one
		// swap for each row passed, in order.
		while (true) {
			int target = INVALID_POSITION;
			View above = getChildAt(dragPosition - 1 - first);
			View below = getChildAt(dragPosition + 1 - first);
			if (dragPosition > 0 && above != null && hoverCenter < above.getTop() + above.getHeight() / 2) {
				target = dragPosition - 1;
			} else if (dragPosition < getCount() - 1 && below != null && hoverCenter > below.getTop() + below.getHeight() / 2) {
				target = dragPosition + 1;
			}
			if (target == INVALID_POSITION) break;

			int itemPosition = dragPosition;
			dragPosition = target;
			if (onDataListener != null) onDataListener.onResultSwap(itemPosition, target);
		}
		updateChildVisibility();
	}

	Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isAutoScroll || hoverBitmap == null) return;
			int dy = 0;
			// Scrolls 16 px each 16 ms while the snapshot sticks out past an edge and the list can
			// still scroll that way. Otherwise the loop stops and clears isAutoScroll.
			if (hoverTop < 0 && canScrollList(-1)) dy = -AUTO_SCROLL_STEP;
			else if (hoverTop + hoverBitmap.getHeight() > getHeight() && canScrollList(1)) dy = AUTO_SCROLL_STEP;

			if (dy == 0) {
				isAutoScroll = false;
				return;
			}
			scrollListBy(dy);
			// Scrolling slides rows under a still snapshot, so swaps must be checked again.
			checkSwap();
			invalidate();
			postDelayed(this, 16);
		}
	};

	void moveHover(int y) {
		hoverTop = y - hoverOffsetY;
		checkSwap();
		// The isAutoScroll flag keeps a single runnable going; it reposts itself rather than being
		// posted on each move.
		if (!isAutoScroll && (hoverTop < 0 || hoverTop + hoverBitmap.getHeight() > getHeight())) {
			isAutoScroll = true;
			post(autoScrollRunnable);
		}
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// A layout can rebind or recycle child views, so the hidden row is worked out again for
		// the new children.
		updateChildVisibility();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (hoverBitmap != null) {
			// Drawn after the children, so the snapshot lies on top of every row.
			canvas.drawBitmap(hoverBitmap, hoverLeft, hoverTop, hoverPaint);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isSlideMenuMode == true) return false;

		int action = event.getAction();
		int mask_action =  (action & MotionEvent.ACTION_MASK);
		lastTouchX = (int) event.getX();
		lastTouchY = (int) event.getY();

		// The snapshot's presence, not just edit mode, decides whether touches drive the drag.
		if (isEditMode && hoverBitmap != null) {
			switch (mask_action) {
				case MotionEvent.ACTION_MOVE:
					moveHover(lastTouchY);
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isAutoScroll = false;
					removeCallbacks(autoScrollRunnable);
					// The list's own touch state is ended with a cancel.
					MotionEvent cancelEvent = MotionEvent.obtain(event);
					cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
					// Ending the list's own gesture with a cancel keeps the release from acting as
					// a click or fling on a row.
					super.onTouchEvent(cancelEvent);
					cancelEvent.recycle();

					int position = dragPosition;
					// With a listener, the snapshot stays until the listener calls stopEditMode or
					// stopAnimMode.
					if (onDataListener != null) onDataListener.onResultReset(position);
					else stopEditMode();
					return true;
			}
			// Every other action is consumed while dragging, so the list does not scroll under the
			// snapshot.
			return true;
		}

		return super.onTouchEvent(event);
	}
}
