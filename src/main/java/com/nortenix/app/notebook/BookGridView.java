/*
 * Grid for the book list: it sizes cells from the device's smaller display dimension, spreads the
 * leftover width as equal gaps, and ignores all touches while slide-menu mode is on.
 */
package com.nortenix.app.notebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;

public class BookGridView extends GridView {

	public BookGridView(Context context) {
		super(context);
		initWithFrame();
	}
	
	
	 public BookGridView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 initWithFrame();
	 }
	
	 public void initWithFrame() {
		 setOnScrollListener(mScrollListener);
		 setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		 setSelector(R.drawable.list_selector);
		 setOverScrollMode(OVER_SCROLL_NEVER);
	 }
	
	 /**
	  * Latest scroll state reported by the listener below.
	  */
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

	 void dealloc()
	 {	 
	 }
	
	/**
	 * The columnSize argument is overwritten. For example, with a smaller dimension of 1080 px and
	 * 60 dp = 180 px, cellSize is 450; pWidth 1080 gives 2 columns, and the leftover 180 / 3 = 60
	 * becomes the spacing and each side padding.
	 */
	public void setColumnSize(int pWidth, int columnSize) {
		final int COLUMN_PADDING = Define.DpToPixel(20);

		int cellSize = (BizCom.iDisSmallSize - Define.DpToPixel(60))/2;
		// 그리드뷰 너비에 들어가는 셀 개수
		int columnCount = pWidth / cellSize;
    	
    	columnSize =  (pWidth - (cellSize * columnCount)) / 3;

		// 폴더뷰의 너비에 셀의 사이즈 길이 설정, 넓이,높이 동일해야함
		this.setColumnWidth(cellSize);
		// 그리드뷰 셀 개수
		this.setNumColumns(columnCount);
		// 그리드뷰 / 셀 좌우 공간
		this.setHorizontalSpacing(columnSize);

		// 그리드뷰 / 셀 상하 공간
		this.setVerticalSpacing(COLUMN_PADDING);

		this.setGravity(Gravity.CENTER);
		this.setPadding(columnSize, 0, columnSize, 0);

		this.setVerticalScrollBarEnabled(false);
	}

	boolean isSlideMenuMode = false;
	public void setSlideMode(boolean isMode) {
		isSlideMenuMode = isMode;		
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In slide-menu mode the grid returns false without calling super, so it neither scrolls
		// nor selects.
		if (isSlideMenuMode == true) return false;

		int action = event.getAction();
		int mask_action =  (action & MotionEvent.ACTION_MASK);
		if (mask_action != MotionEvent.ACTION_DOWN) {
		}
		
		return super.onTouchEvent(event);
	}
}
