/*
 * Inflates the handwriting panel for text mode and keeps its background layer. init and btnEraser
 * make that layer visible, and isWrited reports true only while the layer is GONE, so showing the
 * layer marks the panel as not written.
 */
package com.nortenix.app.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.ebeam.marker.R;

public class TextModeWriteLayout extends FrameLayout {
	LinearLayout menuWriteBgLayer;
	
	public TextModeWriteLayout(Context context) {
		super(context);
		if (isInEditMode() == false)
			OnInit(context);
	}

	public TextModeWriteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode() == false)
			OnInit(context);
	}
	
	private void OnInit(Context context) {
        
		LayoutInflater inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuActionView = inflater.inflate(R.layout.textview_write, this, true);
		
		// Must be bound before init, btnEraser or isWrited run, since each dereferences it; edit
		// mode skips this binding.
		menuWriteBgLayer = (LinearLayout)menuActionView.findViewById(R.id.menuWriteBgLayer);
	}
	
	void init() {
		menuWriteBgLayer.setVisibility(View.VISIBLE);
	}

	void btnEraser() {
		menuWriteBgLayer.setVisibility(View.VISIBLE);
	}
	
	void DoMouseDown(int x, int y) {
	}
	
	void DoMouseUp(int x, int y) {
	}
	
	void DoMouseDragged(int x, int y) {
	}	
	
	
	String btnRecognition() {
		String orignalText = "";
		
		return orignalText;
	}

	boolean isWrited() {
		return menuWriteBgLayer.getVisibility() == GONE;
	}

}
