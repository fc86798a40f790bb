/*
 * A page flipper driven by swipes. initViewData inflates a layout into this view and adds each
 * supplied LinearLayout as a page of an inner ViewFlipper. It also builds a page indicator: a row
 * of dot images for fewer than 20 pages, or a "current" and "total" text pair for 20 or more.
 * dispatchTouchEvent takes every touch and compares the X position at press and at release; a
 * horizontal move of more than 100 pixels steps one page. updateIndexes then redraws the indicator
 * and reports the new zero-based index to the registered OnDataListener. initViewData must run
 * before touches arrive, because the touch and update paths use the views it looks up.
 */
package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.ebeam.marker.R;

import java.util.List;

public class FlipperView extends ViewFlipper {
	/**
	 * Inner flipper from the inflated layout that actually holds the pages; pages are never added
	 * to this view's own child list directly.
	 */
	ViewFlipper flipper;
	FrameLayout infoTextLayout;
	TextView infoPageText;
	TextView infoMaxPageText;
	LinearLayout infoImgLayout;
	/**
	 * One dot per page, allocated only when there are fewer than 20 pages; otherwise it stays null
	 * and is never read.
	 */
	ImageView infoImgView[];
	float downX, upX;
	/**
	 * Zero-based index of the shown page; it changes only together with showNext or showPrevious,
	 * so it stays in step with the inner flipper.
	 */
	int currentIndex = 0;
	/**
	 * Page count, not last index: for 5 pages this is 5 and the last valid index is 4.
	 */
	int maxIndex = 0;
	private OnDataListener onDataListener = null;
	
	public FlipperView(Context context) {
		super(context);
	}

	public FlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Removes only the pages from the inner flipper; the indicator dots and texts are left in
	 * place.
	 */
	public void dealloc() {
		if (flipper != null) {
			flipper.removeAllViews();
		}
	}

	public void initViewData(Context context, List<LinearLayout> list) {
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.flipperview, this, true);

		flipper = (ViewFlipper) v.findViewById(R.id.flipper);
		infoTextLayout = (FrameLayout)v.findViewById(R.id.infoTextLayout);
		infoPageText = (TextView)v.findViewById(R.id.infoPageText);
		infoMaxPageText = (TextView)v.findViewById(R.id.infoMaxPageText);
		// inflate with attachToRoot true returns this view as v, so looking this up on this view
		// finds the same child as v would.
		infoImgLayout = (LinearLayout)findViewById(R.id.infoImgLayout);
		
		currentIndex = 0;
		maxIndex = list.size();
		
		LinearLayout.LayoutParams params =
		    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// With 5 pages, five dots are shown and the text is hidden; with 25 pages, the dots are
		// hidden and the text reads 1 and 25.
		if(maxIndex < 20){
			infoImgView = new ImageView[maxIndex];
			infoTextLayout.setVisibility(View.GONE);
			infoImgLayout.setVisibility(View.VISIBLE);
		}
		else{
			infoTextLayout.setVisibility(View.VISIBLE);
			infoImgLayout.setVisibility(View.GONE);
		}
		
		for (int loop = 0; loop < maxIndex; loop++) {
			// This visibility was set just above, so the test is true exactly when maxIndex is
			// below 20 and infoImgView was allocated.
			if (infoImgLayout.getVisibility() == View.VISIBLE) {
				infoImgView[loop] = new ImageView(context);
				if (loop == currentIndex) {
					infoImgView[loop].setImageResource(R.drawable.circle_on);
				}
				else {
					infoImgView[loop].setImageResource(R.drawable.circle_off);
				}
				infoImgView[loop].setPadding(10, 10, 10, 10);
				infoImgLayout.addView(infoImgView[loop], params);
			}
			flipper.addView(list.get(loop));
		}
		if (infoTextLayout.getVisibility() == View.VISIBLE) {
			// The shown number is one-based, so index 0 is displayed as 1.
			infoPageText.setText(String.valueOf(currentIndex + 1));
			infoMaxPageText.setText(String.valueOf(maxIndex));
		}
	}

	/**
	 * Runs after each page change, redrawing every dot or the current-page text and then notifying
	 * the listener with the zero-based index.
	 */
	void updateIndexes() {
		if (infoImgLayout.getVisibility() == View.VISIBLE) {
			for (int loop = 0; loop < maxIndex; loop++) {
				if (loop == currentIndex) {
					infoImgView[loop].setImageResource(R.drawable.circle_on);
				}
				else {
					infoImgView[loop].setImageResource(R.drawable.circle_off);
				}
			}
		}
		if (infoTextLayout.getVisibility() == View.VISIBLE) {
			infoPageText.setText(String.valueOf(currentIndex + 1));
		}
		if(onDataListener != null){
			onDataListener.onResultUpdate(currentIndex);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent touchevent) {
		// 손가락이 눌러졌을때(MotionEvent.getX())의 좌표값을 리턴합니다.
		if (touchevent.getAction() == MotionEvent.ACTION_DOWN) {
			downX = touchevent.getX();
		} else if (touchevent.getAction() == MotionEvent.ACTION_UP) {
			// 손가락이 떨어졌을때 좌표를 리턴합니다.
			upX = touchevent.getX();
			
			// The 100-pixel threshold keeps taps and short drags from turning pages; the direction
			// then picks next or previous.
			float sliding = Math.abs(downX - upX);
			if (sliding > 100) {
				if (upX < downX) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.push_left_out));
					// The animations are set even when no move happens; at the last page of 5
					// (index 4) a left swipe does nothing.
					if (currentIndex < maxIndex - 1) {
						flipper.showNext();
						currentIndex += 1;
						updateIndexes();
					}
				} else if (upX > downX) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.push_right_out));
					if (currentIndex > 0) {
						flipper.showPrevious();
						currentIndex -= 1;
						updateIndexes();
					}
				}
			}
		}
		// Because super.dispatchTouchEvent is never called, views inside the pages never receive
		// touch events.
		return true;
	}
	
	public void setOnDataListener(OnDataListener onDataListener) {
		this.onDataListener = onDataListener;
	}
	public static interface OnDataListener {
		/**
		 * position is the zero-based page index.
		 */
		public void onResultUpdate(int position);
	}
}
