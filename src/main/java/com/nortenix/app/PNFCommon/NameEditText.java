/*
 * Name-entry text field that limits input to a shared name filter and 20 characters. It reports
 * two events to one registered listener: focus changes, and a Back key press that it consumes
 * before the keyboard can handle it.
 */
package com.nortenix.app.PNFCommon;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.nortenix.app.Common.Define;

public class NameEditText extends EditText {

	public int Text_MaxLine = 0;
	public NameEditText(Context context){
		super(context);
		OnInit(context);
	}
	
	public NameEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		OnInit(context);
		
	}
	
	public void OnInit(Context context){
		// setFilters replaces any filters set from XML; typed text passes Define.filterName and is
		// then capped at 20 characters.
		setFilters(new InputFilter[]{Define.filterName,new InputFilter.LengthFilter(20)});	
		setOnFocusChangeListener(new OnFocusChangeListener() {	
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(onDataListener != null)
					onDataListener.onResult(hasFocus);		
			}
		});
	}
	
	public void SetTextInit(int limitWidth, int fontSize){
        // Integer division, e.g. limitWidth 300 with fontSize 24 gives 12 + 1 = 13; a fontSize of
        // 0 throws ArithmeticException.
        Text_MaxLine = (limitWidth / fontSize) + 1;
	}
	
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the press-down of Back is consumed here, so the input method never gets it and
			// the listener receives onResult(1); the matching key-up falls through to super.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				if(onDataListener != null)
					onDataListener.onResult(1);
				
				return true;
			}	
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
	
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		boolean bReturn = super.onKeyDown(KeyCode, event);
		
		return bReturn;
	}	
	
	// 리스너 정의
    private OnDataListener onDataListener = null;
	
	/**
	 * onResult(int) carries the Back-key event and onResult(boolean) the focus state, so an
	 * implementer must handle both overloads.
	 */
	public static interface OnDataListener{
		public void onResult(int Sub);
		public void onResult(boolean hasFocus);
	}
	
	public void setOnDataListener(OnDataListener onDataListener){
		this.onDataListener = onDataListener;
	}	
}
