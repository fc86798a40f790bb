/*
 * An EditText that forwards focus changes, IME done/go/next actions, text-change callbacks and the
 * back key to one OnDataListener set through setOnDataListener. Both constructors call OnInit to
 * install the focus, editor-action and text watchers. Each callback checks the listener for null,
 * so events that arrive before a listener is set are dropped. The back key is caught in
 * onKeyPreIme before the keyboard sees it.
 */
package com.nortenix.app.PNFCommon;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class ExEditText extends EditText {
	public ExEditText(Context context) {
		super(context);
		OnInit(context);
	}
	
	public ExEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnInit(context);
    }
	
	/**
	 * The callbacks read onDataListener when they fire, not when they are registered, so a
	 * listener set later still receives them.
	 */
	public void OnInit(Context context) {
		setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(onDataListener != null)
					onDataListener.onResultFocus(hasFocus);
			}
		});
		
		setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// DONE and GO both map to onResultDonePressed, and NEXT maps to
				// onResultNextPressed. These three are consumed even with no listener, while any
				// other action returns false so the default editor handling runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(onDataListener != null){
						onDataListener.onResultDonePressed();}
					return true;
				} else if(actionId == EditorInfo.IME_ACTION_GO) {
					if(onDataListener != null){
						onDataListener.onResultDonePressed();}
					return true;
				} else if(actionId == EditorInfo.IME_ACTION_NEXT) {
					if(onDataListener != null){
						onDataListener.onResultNextPressed();}
					return true;
				}
				return false;
			}
		});
		
		addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(onDataListener != null)
					onDataListener.onResultTextChanged(s, start, before, count);	
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				if(onDataListener != null)
					onDataListener.onResultAfterTextChanged(s);				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				if(onDataListener != null)
					onDataListener.onResultBeforeTextChanged(s, start, count, after);	
			}
		});
	}
	
	/**
	 * onResultBackPressed comes from onKeyPreIme, and the other callbacks come from the listeners
	 * installed in OnInit.
	 */
	public interface OnDataListener {
		public void onResultFocus(boolean bChange);
		public void onResultDonePressed();
		public void onResultNextPressed();
		public void onResultBackPressed();
		public void onResultTextChanged(CharSequence s, int start,
				int before, int count);
		public void onResultAfterTextChanged(Editable s);
		public void onResultBeforeTextChanged(CharSequence s, int start,
				int count, int after);

	}

	private OnDataListener onDataListener = null;
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		
		// Only the key-down of back is consumed, with or without a listener, so the keyboard never
		// receives it. The key-up and every other key go to the default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if(onDataListener != null)
				onDataListener.onResultBackPressed();
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	public void setDrawableClear() {
		
	}
	
	public void setOnDataListener(OnDataListener listener) {
		onDataListener = listener;
	}
}
