/*
 * Edits a notebook's cover color and name. The current cover index and name are read from the
 * launching Intent. The screen shows 15 cover swatches with a check mark on the chosen one, and
 * returns the new choice to the caller. The name field starts unfocusable: a 500 ms delayed post
 * in onResume, or a tap on the name area, makes it focusable and shows the keyboard, while
 * scroll-view touches, done/back keys and leaving the app hide the keyboard and drop focus again.
 * isNotActivate blocks clicks until the window first gains focus, and while a message box,
 * launched activity or animation flag is set.
 */
package com.nortenix.app.notebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.showact.AnimActivityData;

import lib.ui.widget.CustomMessageBox;

public class BookEditSkinViewActivity extends Activity {
	private PNFActivityManager am = PNFActivityManager.getInstance();
	
	ScrollView editskinScrollView;
	ExEditText editskinNameEditText;

	/**
	 * Parallel arrays of 15 swatch and check views, where slot i belongs to cover index i; they
	 * are filled by generated resource names in activityInitData.
	 */
	ImageView[] editskinCoverColorImgView = new ImageView[15];
	ImageView[] editskinCoverCheckImgView = new ImageView[15];
	
	/**
	 * Cover index the user has currently picked; it starts equal to skinIndex, and the two are
	 * compared on Modify to detect a change.
	 */
	int selectColorPosition = 0;
	
	/**
	 * When this is 1, skinCoverColorBtnClicked returns early, so the cover color cannot be changed
	 * and only the name is editable.
	 */
	int skinMode = 0;
	
	/**
	 * Original cover index and name from the Intent, kept unchanged so Modify can tell whether
	 * anything was edited.
	 */
	int skinIndex = 0;
	String skinTitleName = "";
	
	// Animation
	int showActivityMode = 0;

	// Start Activity ...
	boolean isStartActivity = false;
	boolean isAnimation = false;

	
	// show MessagePopupBox
	boolean isShowMessageBox = false;	
	boolean isShowProgress = false;
	/**
	 * Stays true until the first onWindowFocusChanged call, so back presses and button clicks that
	 * arrive before the window is shown are ignored.
	 */
	boolean isFirstActivitFocus = true;
	/**
	 * Mirrors the latest window focus; back is ignored while the window lacks focus, for example
	 * while a dialog sits on top.
	 */
	boolean isHasFocus = false;
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		BizCom.onResumeMsg(getApplicationContext());
		if(BizCom.penController != null){
			BizCom.penController.SetRetObj(null);
			BizCom.penController.SetRetObjForEnv(null);
		}
		 
		// Focus and keyboard are requested 500 ms after resuming rather than at once; the runnable
		// checks isDestroy because the activity may be gone by then.
		Handler handler = new Handler();
		 handler.postDelayed(
		 new Runnable() { 
			 @Override 
			 public void run() { 
				 if(isDestroy) return;
				 
				 editskinNameEditText.setFocusableInTouchMode(true);
				 editskinNameEditText.requestFocus();
				 ShowKeyboard();
			 }
		 },500);
	} 
	 
		 
	@Override
	protected void onPause() {
		super.onPause();
	}
	 
	@Override
	protected void onStop() {
		super.onStop();
	}
	 
	@Override
	protected void onStart() {
		super.onStart();
	} 

	/**
	 * Set in onDestroy and read by the delayed runnable from onResume, so a late post does not
	 * touch views of a destroyed activity.
	 */
	boolean isDestroy = false; 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		isDestroy = true;

		am.removeActivity(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		
		// When the user leaves via home or a similar action, the keyboard is hidden and the field
		// made unfocusable, so it does not reopen on return until onResume's delayed request.
		HideKeyboard();
		initEditTextFocus();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		// The first focus event only clears the flag; from then on, back and clicks are accepted.
		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does nothing while any of these guards holds; otherwise it closes with result code
		// 0, the same as Close.
		if (isStartActivity == true) return;
		
		if (isAnimation == true) return;

		if (isHasFocus == false) return;

		if (isFirstActivitFocus == true) return;

		finishActivityAnim(0, null);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	// Clears the guard set while another activity was open, so clicks and back work again once
	 	// it returns.
	 	isStartActivity = false;
	}
	
	@Override
	 public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// A recreated instance finishes at once instead of rebuilding with state it cannot
    	// restore.
    	if (savedInstanceState != null) {
    		finish();
    		return;
    	}
    	
    	activityInitData();
    }

	// onCreate 부분에서 처리할 내용을 함수로 만들어서 처리한다.
	void activityInitData() { 
		Define.setDisplayOrientation(this, 1);
    	am.addActivity(this);
    	
    	Intent _it = getIntent();
    	// 화면 효과주는 함수       
    	showActivityMode = Define.getIntExtras(_it, "showAnimMode", 0);   
    	skinMode = Define.getIntExtras(_it, "mode", 0);   
    	// Both the selected and the original index start at coverIdx, default 0; the name defaults
    	// to "Notebook 1".
    	selectColorPosition = skinIndex = Define.getIntExtras(_it, "coverIdx", 0);
    	skinTitleName = Define.getStringExtras(_it, "coverName", "Notebook 1");
    	
    	setContentView(R.layout.book_editskinview);
    	    	
    	editskinScrollView = (ScrollView)findViewById(R.id.editskinScrollView);
    	editskinNameEditText = (ExEditText)findViewById(R.id.editskinNameEditText);

    	// For example, i = 0 looks up "skinCoverColor1ImgView" and i = 14 looks up
    	// "skinCoverColor15ImgView".
    	for (int i=0; i<editskinCoverColorImgView.length; i++) {
    		String name = "skinCoverColor" + (i+1) + "ImgView";
    		int resId = Define.ResourcesIdNameToId(getApplicationContext(), name);
    		editskinCoverColorImgView[i] = (ImageView)findViewById(resId);
    	}
    	for (int i=0; i<editskinCoverCheckImgView.length; i++) {
    		String name = "skinCoverCheck" + (i+1) + "ImgView";
    		int resId = Define.ResourcesIdNameToId(getApplicationContext(), name);
    		editskinCoverCheckImgView[i] = (ImageView)findViewById(resId);
    	}

    	// Shows the check for the starting cover; a coverIdx outside 0..14 throws
    	// ArrayIndexOutOfBoundsException here.
    	editskinCoverCheckImgView[skinIndex].setVisibility(View.VISIBLE);
    	
    	// set Data
    	editskinNameEditText.setFilters(new InputFilter[] { Define.filterName, new InputFilter.LengthFilter(20) });
    	editskinNameEditText.setText(skinTitleName);

    	setDataListener();
    	// The field starts unfocusable, so the keyboard does not open before onResume's delayed
    	// request or a tap on the name area.
    	initEditTextFocus();
    }

	void setDataListener() {
    	// Any touch on the scroll view hides the keyboard and drops focus; returning false still
    	// lets the scroll view handle and scroll the event.
    	editskinScrollView.setOnTouchListener(new View.OnTouchListener() {
 			@SuppressLint("ClickableViewAccessibility")
			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				HideKeyboard();
 				initEditTextFocus();

 				return false;
 			}
 		});
    	
    	// Only the editor's done and back keys act, and both just dismiss the keyboard; the other
    	// callbacks are left empty.
    	editskinNameEditText.setOnDataListener(new ExEditText.OnDataListener() {
			@Override
			public void onResultDonePressed() {
				HideKeyboard();
				initEditTextFocus();
			}
			@Override
			public void onResultNextPressed() {
			}
			@Override
			public void onResultBackPressed() {
				HideKeyboard();
				initEditTextFocus();
			}
			@Override
			public void onResultFocus(boolean isFocus) {
			}
			@Override
			public void onResultAfterTextChanged(Editable s) {
			}
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
    }
    
    /**
     * Making the field unfocusable drops its focus; setEditTextFocusClicked and the onResume
     * runnable restore it with setFocusableInTouchMode(true).
     */
    void initEditTextFocus() {
    	if (editskinNameEditText.isFocusable() == true) {
    		editskinNameEditText.setFocusable(false);
    	}
    	editskinNameEditText.setDrawableClear();
    }

    // button click
    public void menuBtnClicked(View view) {
    	Define.viewClickedDelay(view);
    	// The view's tag must be a numeric string; any other tag throws NumberFormatException.
    	menuBtnClicked(Integer.parseInt(view.getTag().toString()));
    }
    
    public void menuBtnClicked(int tag) {
    	if (isNotActivate()) return;
    	
    	// Button tags are compared with integer resources, so the layout tags must match these
    	// resource values.
    	if (tag == getResInt(R.integer.BOOK_SKIN_MENU_BUTTON_ID_CLOSE)) {
    		HideKeyboard();
    		initEditTextFocus();
    		finishActivityAnim(0, null);
    	}
    	else if (tag == getResInt(R.integer.BOOK_SKIN_MENU_BUTTON_ID_MODIFY)) {
    		HideKeyboard();
    		initEditTextFocus();
    		// The name is trimmed before both the empty check and the return, so "  Trip " is
    		// handled and returned as "Trip".
    		String trimText = editskinNameEditText.getText().toString().trim(); 
    		// A blank name shows a one-button box; while it is open, isShowMessageBox blocks every
    		// other click until OK routes through closeMessagePopupBox.
    		if (trimText.isEmpty()) {
    			CustomMessageBox _box = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.SUBMENU_GALLERY_MSG_TITLE_NOT_EXIST), 
    	    			new String[] {Define.getLangString(R.string.COMMON_OK)}, new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
				 _box.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
					@Override
					public void onClick(CustomMessageBox customDialog, int which) {
						closeMessagePopupBox(customDialog);
					}
				 });
				 _box.show();
    			return;
    		} 
    		// With the same index and the same trimmed name, for example index 3 with "Notebook 1"
    		// against " Notebook 1 ", the screen closes with result 0 and no data.
    		if (skinIndex == selectColorPosition && skinTitleName.equals(trimText)) {		// 수정된 사항이 없다. ...
    			finishActivityAnim(0, null);
    		}
    		else {
    			int coverColor = selectColorPosition;
    			String coverName = trimText; 
	    		Intent retIntent = new Intent();
	    		// The caller reads the new choice from these two extras, and gets them only with
	    		// RESULT_OK.
	    		retIntent.putExtra("bookCoverIndex", coverColor);
	    		retIntent.putExtra("bookName", coverName);
	    		
	    		finishActivityAnim(Activity.RESULT_OK, retIntent);
    		}
    	}
    }
    
    int getResInt(int resId) {
    	return Define.getResInteger(getApplicationContext(), resId);
    }
    
    public void skinCoverColorBtnClicked(View view) {
    	if (isNotActivate()) return;
    	
    	// Color changes are ignored in mode 1, before the click delay and keyboard handling run.
    	if (skinMode == 1) {
    		return;
    	}
    	Define.viewClickedDelay(view);
    	HideKeyboard();
    	initEditTextFocus();
    	skinCoverColorBtnClicked(Integer.parseInt(view.getTag().toString()));
    }
    public void skinCoverColorBtnClicked(int tag) {
    	// Exactly one check becomes visible, the one at the tag's index; a tag outside 0..14
    	// matches no slot and hides all checks.
    	selectColorPosition = tag;
    	
    	for (int i=0; i<editskinCoverColorImgView.length; i++) {
    		if (i == selectColorPosition) {
    			editskinCoverCheckImgView[i].setVisibility(View.VISIBLE);
    		}
    		else {
    			editskinCoverCheckImgView[i].setVisibility(View.GONE);
    		}
    	}
    }
   


    public void setEditTextFocusClicked(View view) {
    	if (isNotActivate()) return;
    	
    	Define.viewClickedDelay(view);
    	
    	// A tap on the name area undoes initEditTextFocus: the field becomes focusable again,
    	// takes focus, and the keyboard is requested.
    	editskinNameEditText.setFocusableInTouchMode(true);
		editskinNameEditText.requestFocus();
		ShowKeyboard();
    }
    
    public void ShowKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY); 
	}
	public void HideKeyboard() {
		InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Hides the keyboard through the name field's window token.
		imm.hideSoftInputFromWindow(editskinNameEditText.getWindowToken(), 0); 
	}


    // Utils
	boolean isNotActivate() {
		// Returns true if any busy flag is set; button handlers use it to ignore input while the
		// screen is not ready or is mid-transition.
		boolean isCheck = false;
		if (isStartActivity) isCheck = true;
		if (isAnimation) isCheck = true;
		if (isShowMessageBox) isCheck = true;
		if (isShowProgress) isCheck = true;
		if (isFirstActivitFocus) isCheck = true;
		
		return isCheck;
	}

	// MessageBox
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] btns, int[] colors, int direction) {
		return makeMessagePopupBox(title, "", btns, colors, direction);
	}
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] btns, int[] colors, int direction) {
		return makeMessagePopupBox("", message, btns, colors, direction);
	}
	/**
	 * Sets isShowMessageBox before the box is shown; only closeMessagePopupBox resets it, so every
	 * dismissal path must go through that method.
	 */
	CustomMessageBox makeMessagePopupBox(String title, String message, String[] btns, int[] colors, int direction) {
		isShowMessageBox = true;
		CustomMessageBox _box = new CustomMessageBox(this, btns, colors);
		_box.setTitle(title);
		_box.setText(message);
		_box.setCancelable(true);
		_box.setButtonOrientation(direction);

		return _box;
	}
	void closeMessagePopupBox(CustomMessageBox customDialog) {
		isShowMessageBox = false;
		customDialog.dismiss();
	}
	
	
	/**
	 * The exit animation pair depends on the showAnimMode extra; overridePendingTransition is
	 * called right after finish so the pair applies to this closing.
	 */
	void finishActivityAnim(int resultCode, Intent intent) {
		final AnimActivityData _data = Define.getFinishActivityAnim(showActivityMode);
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(_data.enterAnim, _data.exitAnim);
	}
}
