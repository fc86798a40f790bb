/*
 * Inflates a panel of 18 color swatches, each with its own check-mark image, and marks one swatch
 * as chosen. setColor stores the chosen index and shows only that swatch's check mark, and
 * getOffset returns the stored index.
 */
package com.nortenix.app.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;

public class TextModeColorLayout extends FrameLayout {

	/**
	 * Index i holds the view whose resource name uses i+1, so both arrays line up with swatch
	 * numbers 1 to 18.
	 */
	ImageView[] menuColorImgView = new ImageView[18];
	ImageView[] menuColorCheckImgView = new ImageView[18];

	int offset = 0;
	
	public interface OnDataListener {
		public void onResultChangeColor(int offset);
	}

	private OnDataListener		onDataListener = null;
	
	public TextModeColorLayout(Context context) {
		super(context);
		if (isInEditMode() == false)
			OnInit(context);
	}

	public TextModeColorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode() == false)
			OnInit(context);
	}
	
	private void OnInit(Context context) {
		int nWidth = BizCom.iDisSmallSize / 7;
		LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(nWidth, nWidth, 1.0f);
        
		LayoutInflater inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuActionView = inflater.inflate(R.layout.textview_color, this, true);

		
		for(int i=0; i<menuColorImgView.length; ++i) {
			// Ids are looked up from names built at run time, e.g. i=0 gives color1ImgView and
			// check1ImgView, so the layout's ids must follow this numbering.
			String idID = "color" + (i+1) + "ImgView";
			int id = Define.ResourcesIdNameToId(getContext(), idID);
			menuColorImgView[i] = (ImageView)menuActionView.findViewById(id);

			String idCheckID = "check" + (i+1) + "ImgView";
			int id2 = Define.ResourcesIdNameToId(getContext(), idCheckID);
			menuColorCheckImgView[i] = (ImageView)menuActionView.findViewById(id2);
		}
	}

	/**
	 * An offset outside 0 to 17 hides every check mark; offset 3 shows only the fourth check.
	 */
	public void setColor(int offset) {
		this.offset = offset;
		for(int i=0; i<menuColorCheckImgView.length; ++i) {
			if(i == this.offset)
				menuColorCheckImgView[i].setVisibility(View.VISIBLE);
			else
				menuColorCheckImgView[i].setVisibility(View.INVISIBLE);
		}
	}
	
	public int getOffset() {
		return offset;
	}
	
	public void setOnDataListener(OnDataListener listener) {
		onDataListener = listener;
	}
}
