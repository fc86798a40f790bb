/*
 * Shows an editable Bluetooth station name, sends a changed name to the pen controller and waits
 * for the outcome. The current name comes from BizCom.penController on create and is kept in
 * orgStationName, so a blank or cancelled edit can be put back. Pressing the change button hands
 * over the new name, shows a progress view and arms a ten-second timer. The result then arrives as
 * message 32 or 33 through the handler registered with BizCom in onResume, or as the timer's
 * fallback message, and isDeviceChgName lets only the first of these finish the request. Flags
 * checked by isNotActivate block button input while a popup, progress view or transition is
 * active.
 */
package com.nortenix.app.option;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;

import java.util.Timer;
import java.util.TimerTask;

import lib.ui.widget.CustomMessageBox;

public class OptionBluetoothChangeNameViewActivity extends Activity{
	/**
	 * Registry of open activities; this one adds itself in activityInitData and removes itself in
	 * onDestroy.
	 */
	private final PNFActivityManager am = PNFActivityManager.getInstance();
	
	ScrollView bluetoothChangeNameScrollView;
	
	ExEditText bluetoothChangeNameEditText;
	
	/**
	 * True from the moment a new name is handed to the pen controller until a success reply, a
	 * failure reply or the timeout clears it; each of those paths acts only while it is still
	 * true.
	 */
	boolean isDeviceChgName = false;
	/**
	 * Last name known to be on the device. It starts as "Smartmarker", is replaced by the
	 * controller's name in setViewInit and by the new name after a success reply, and is written
	 * back into the field whenever the edit is left blank or unchanged.
	 */
	String orgStationName = "";
	
	/**
	 * Progress view shown during a rename; dismissed by stopLoadingProgress, which accepts null.
	 */
	LoadingProgressView mProgressView = null;
	
	/**
	 * The task and timer are created together by startDeviceCheckTimer and nulled together by
	 * stopDeviceCheckTimer, so a null timer means no timeout is pending.
	 */
	TimerTask deviceCheckTask = null;
	Timer deviceCheckTimer = null;
	
	/**
	 * Animation mode from the "showAnimMode" extra (0 when absent), used again at finish to pick
	 * the matching exit transition.
	 */
	int showActivityMode = 0;
	
	/**
	 * Input guard flags read by isNotActivate and onBackPressed; isFirstActivitFocus stays true
	 * until the first window focus callback, so buttons and Back do nothing before the window is
	 * shown.
	 */
	boolean 		isStartActivity = false;
	boolean 		isAnimation = false;
	boolean			isShowMessageBox = false;
	boolean			isShowProgress = false;
	boolean			isFirstActivitFocus = true;
	boolean			isHasFocus = false;
	
	/**
	 * Set in onDestroy so the delayed focus runnable and the timeout handler return early instead
	 * of touching a finished activity.
	 */
	boolean			isDestroy = false;
	
    /**
     * Each time the activity comes to the front, clears the controller's result objects and routes
     * BizCom messages to messageHandler, so rename replies 32 and 33 reach onMessageEvent here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        BizCom.onResumeMsg(getApplicationContext());
        
        if(BizCom.penController != null)
        {
        	BizCom.penController.SetRetObj(null);
        	BizCom.penController.SetRetObjForEnv(null);
        }
        
        BizCom.SetRetObjForMsg(messageHandler);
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
     * Dismisses the progress view and cancels the timeout before flagging destruction, so no late
     * callback shows a popup on a finished activity.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	stopLoadingProgress(mProgressView);
    	
    	stopDeviceCheckTimer();  // 장비 체크
    	
    	isDestroy = true;
    	
    	am.removeActivity(this);
    }	
    
    /**
     * Leaving by the Home key hides the keyboard, drops focus and puts the original name back if
     * the field is blank.
     */
    @Override
    protected void onUserLeaveHint() 
    {
    	super.onUserLeaveHint();
    	
    	HideKeyboard();
    	initEditTextFocus();
    	
    	if(Define.IsEmpty(bluetoothChangeNameEditText.getText().toString().trim())){
    		bluetoothChangeNameEditText.setText(orgStationName);
    	}
    }
    
    /**
     * Any focus change, gained or lost, clears the first-focus flag.
     */
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	isHasFocus = hasFocus;
    	
    	if(isFirstActivitFocus == true) {
    		isFirstActivitFocus = false;
    	}
	}	
    
    /**
     * Back is ignored during a transition, without window focus, or before the first focus
     * callback; otherwise settings are saved through Define.saveInfoData and the screen closes as
     * cancelled.
     */
    @Override
    public void onBackPressed() 
    {
    	if(isStartActivity)
    		return;
    	
    	if (isAnimation)
			return;
    	
    	if(!isHasFocus)
    		return;
    	
    	if(isFirstActivitFocus)
    		return;
    	
    	Define.saveInfoData(getApplicationContext());
    	
    	finishActivityAnim(RESULT_CANCELED,null);
    }
    
    /**
     * The Menu key is consumed so it does nothing on this screen.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        
    	if (keyCode ==KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
    }
    
    /**
     * Clears the flag set by startActivityForResultAnim once a started screen returns, which
     * re-enables input.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	isStartActivity = false;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        Define.setDisplaySize(OptionBluetoothChangeNameViewActivity.this);
    }
    
    /**
     * A restored instance finishes at once instead of rebuilding, so the screen only opens fresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(savedInstanceState != null)
        {
        	finish();
        	return;
        }
        
        activityInitData();
    }
    
    /**
     * Order matters: the layout must be set before views are looked up, and setViewInit needs the
     * edit text before it can fill in the name.
     */
    void activityInitData(){
    	
    	Define.setDisplayOrientation(this, Configuration.ORIENTATION_PORTRAIT);
    	
    	am.addActivity(this);
    	
    	showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
    	
        setContentView(R.layout.option_bluetooth_change_name);
        
        bluetoothChangeNameScrollView = (ScrollView)findViewById(R.id.bluetoothChangeNameScrollView);
        
        bluetoothChangeNameEditText = (ExEditText)findViewById(R.id.bluetoothChangeNameEditText);
        
        // Input passes Define's letter-and-digit filter and then a hard cap of eight characters on
        // every edit.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = Define.alphabatNumberFilterLength;
        filterArray[1] = new InputFilter.LengthFilter(8);
        
        bluetoothChangeNameEditText.setFilters(filterArray);
        
        // Asks the input method to start in English mode.
        bluetoothChangeNameEditText.setPrivateImeOptions("defaultInputmode=english;");
        
        setViewInit();
        
        setDataListener();
        
        // Focus and keyboard are requested half a second later, once the window is up; isDestroy
        // stops this if the screen closed in the meantime.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isDestroy)
		    		return;
				
				bluetoothChangeNameEditText.setFocusableInTouchMode(true);
		    	bluetoothChangeNameEditText.requestFocus();
		    	
		    	ShowKeyboard();
			}
		},500);
    }
    
    /**
     * BizCom.penController must be non-null here, unlike in onResume, which checks it. For example
     * "eSM-AB12" splits on "SM-" into "e" and "AB12", so the field shows "AB12"; a name without
     * "eSM-" is shown whole, and an empty one keeps the default.
     */
    private void setViewInit(){
		
    	orgStationName = "Smartmarker";
    	
    	String deviceName = BizCom.penController.getStationName();
    	
    	if(!Define.IsEmpty(deviceName)){
    		if(deviceName.contains("eSM-")){
    			String[] stationNm = deviceName.split("SM-");
    			orgStationName = stationNm[1];
    		}else{
    			orgStationName = deviceName;
    		}
    		
    	}
    	
    	bluetoothChangeNameEditText.setText(orgStationName);
    }
    
    void setDataListener(){
    	
		// Touching the scroll area hides the keyboard and drops focus; returning false lets the
		// scroll view still handle the touch.
		bluetoothChangeNameScrollView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				HideKeyboard();
		    	initEditTextFocus();
				return false;
			}
		});

    	bluetoothChangeNameEditText.setOnDataListener(new ExEditText.OnDataListener() {
			
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void onResultNextPressed() {
				
			}
			
			@Override
			public void onResultFocus(boolean hasFocus) {
			}
			
			// Done and Back from the keyboard behave alike: hide it, drop focus and restore the
			// original name if the field was emptied.
			@Override
			public void onResultDonePressed() {
				
				HideKeyboard();
		    	initEditTextFocus();
		    	
		    	if(Define.IsEmpty(bluetoothChangeNameEditText.getText().toString().trim())){
		    		bluetoothChangeNameEditText.setText(orgStationName);
		    	}
			}
			
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onResultBackPressed() {
				
				HideKeyboard();
		    	initEditTextFocus();
		    	
		    	if(Define.IsEmpty(bluetoothChangeNameEditText.getText().toString().trim())){
		    		bluetoothChangeNameEditText.setText(orgStationName);
		    	}
				
			}
			
			@Override
			public void onResultAfterTextChanged(Editable s) {
				
			}
		});
    }
    
    /**
     * Turning focusability off drops the field's focus; setEditTextFocusClicked and the delayed
     * start-up runnable turn it back on with setFocusableInTouchMode(true).
     */
    void initEditTextFocus(){
    	if (bluetoothChangeNameEditText.isFocusable()) {
    		bluetoothChangeNameEditText.setFocusable(false);
    	}
    	
    	bluetoothChangeNameEditText.setDrawableClear();
    }
    
    /**
     * The view's tag holds the button id as a number string; a missing or non-numeric tag throws
     * before anything else runs.
     */
    public void menuBtnClicked(View v) 
    {	
    	Define.viewClickedDelay(v);
    	
    	menuBtnClicked(Integer.parseInt(v.getTag().toString()));
	}
    
    /**
     * Close leaves as cancelled. For Change, a blank or unchanged name just restores the original;
     * any other name is sent to the controller, the progress view is shown and the timeout starts,
     * waiting for reply 32 or 33.
     */
    public void menuBtnClicked(int clickedId) 
    {	
    	if(isNotActivate())
    		return;

    	if(clickedId == getResInt(R.integer.OPTION_BLUETOOTH_CHANGE_NAME_MENU_BUTTON_ID_CLOSE))
    	{
    		finishActivityAnim(RESULT_CANCELED, null);
    	}
    	else if(clickedId == getResInt(R.integer.OPTION_BLUETOOTH_CHANGE_NAME_MENU_BUTTON_ID_CHANGE))
    	{
    		String editTextData = bluetoothChangeNameEditText.getText().toString().trim();
    		
    		if(Define.IsEmpty(editTextData) || editTextData.equals(orgStationName)){
    			HideKeyboard();
    			initEditTextFocus();
    			
    			bluetoothChangeNameEditText.setText(orgStationName);
    		}else{
	    		HideKeyboard();
	    		initEditTextFocus();
				
				isDeviceChgName = true;
				
				BizCom.penController.setDeviceNameData(editTextData);
				
				mProgressView = showOnlyProgress();
				mProgressView.showProgress();
				
				startDeviceCheckTimer();  // 장비 체크
    		}
    	}
	}
    
    /**
     * Tapping the field re-enables focus and opens the keyboard, unless input is currently
     * blocked.
     */
    public void setEditTextFocusClicked(View v) 
    {	
    	if(isNotActivate())
    		return;
    	
    	Define.viewClickedDelay(v);
    	
		bluetoothChangeNameEditText.setFocusableInTouchMode(true);
    	bluetoothChangeNameEditText.requestFocus();
    	
    	ShowKeyboard();
	}
	
    /**
     * Uses toggleSoftInput with a forced show, which flips the keyboard's visibility; HideKeyboard
     * closes it using the edit text's window token.
     */
    public void ShowKeyboard() 
    {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

    public void HideKeyboard() 
    {
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bluetoothChangeNameEditText.getWindowToken(), 0);
	}
    
    CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttonString, int[] buttonColor, int buttonOrientation)
	{
		return makeMessagePopupBox(title, "", buttonString, buttonColor, buttonOrientation);
	}
 	
 	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttonString, int[] buttonColor, int buttonOrientation)
 	{
 		return makeMessagePopupBox("", message, buttonString, buttonColor, buttonOrientation);
 	}
 	
 	/**
 	 * Marks a popup as showing, which blocks button input through isNotActivate until
 	 * closeMessagePopupBox clears the flag; the caller sets the listener and calls show.
 	 */
 	CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttonString, int[] buttonColor, int buttonOrientation)
 	{
 		isShowMessageBox = true;
 		
 		CustomMessageBox messageBox = new CustomMessageBox(OptionBluetoothChangeNameViewActivity.this, buttonString, buttonColor);
 		
 		messageBox.setTitle(title);
 		messageBox.setText(message);
 		messageBox.setCancelable(true);
 		messageBox.setButtonOrientation(buttonOrientation);
 		
 		return messageBox;
 	}
 	
 	void closeMessagePopupBox(CustomMessageBox messageBox)
 	{
 		isShowMessageBox = false;
 		
 		messageBox.dismiss();
 	}
    
    /**
     * Can be called when nothing is running, since each null check skips what is already stopped;
     * nulling both fields lets startDeviceCheckTimer arm a new timeout.
     */
    public void stopDeviceCheckTimer() {
 
 		if(deviceCheckTask != null) {
 			deviceCheckTask.cancel();
 			deviceCheckTask = null;
 		}
 		
 		if(deviceCheckTimer != null) {
 			deviceCheckTimer.cancel();
 			deviceCheckTimer = null;
 		}
 	}
    
    /**
     * Creates one task that fires once after 10000 ms; a call while a timer already exists does
     * nothing. The task runs on the Timer's thread, so it only posts to deviceCheckHandler, which
     * runs on the main thread where the handler was created.
     */
    public void startDeviceCheckTimer() {

		if(deviceCheckTimer == null) {

			deviceCheckTimer = new Timer();

			deviceCheckTask = new TimerTask() {

				@Override
				public void run() {

					deviceCheckHandler.sendEmptyMessage(0);
				}
			};

			deviceCheckTimer.schedule(deviceCheckTask,10000);
		}
	}
    
    /**
     * Timeout path: if no reply has cleared isDeviceChgName within ten seconds, it stops the timer
     * and progress and shows the failure popup.
     */
    @SuppressLint("HandlerLeak")
	Handler deviceCheckHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if(isDestroy)
	    		return;  // 액티비티가 파괴될때 실행되지 않도록

			if(isDeviceChgName == true) {  // 장비명 변경
				
				isDeviceChgName = false;
				
				stopDeviceCheckTimer();  // 장비 체크
				stopLoadingProgress(mProgressView);

				CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_BT_NAME_CHANGE_FAIL_TITLE), Define.getLangString(R.string.EBEAM_BT_NAME_CHANGE_FAIL_DESC), new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
				messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {

					@Override
					public void onClick(CustomMessageBox messageBox, int button) {

						closeMessagePopupBox(messageBox);
					}
				});
				messageBox.show();
			}
		}
	};
    
	/**
	 * Receives messages from BizCom once it is registered in onResume and unpacks each one into
	 * onMessageEvent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};
	
    int getResInt(int resId)
    {
		return Define.getResInteger(getApplicationContext(), resId);
	}
    
    /**
     * Returns true if any blocking condition holds: an activity is starting, an animation runs, a
     * popup or progress view is showing, or the first focus callback has not arrived.
     */
    boolean isNotActivate(){
    	
    	boolean isNotActivate = false;
    	
    	if(isStartActivity)
    		isNotActivate = true;
		
    	if(isAnimation)
    		isNotActivate = true;
    	
    	if(isShowMessageBox)
    		isNotActivate = true;
    	
    	if(isShowProgress)
    		isNotActivate = true;
    	
    	if(isFirstActivitFocus)
    		isNotActivate = true;
		
		return isNotActivate;
    }
    
 // 진행온(Only) 표시
 	LoadingProgressView showOnlyProgress() {
 		
 		// Sets the progress flag before building the view; the caller must call showProgress, and
 		// stopLoadingProgress clears the flag.
 		isShowProgress = true;
 		
 		LoadingProgressView progressView;
 		progressView = new LoadingProgressView(OptionBluetoothChangeNameViewActivity.this, getApplicationContext());
		return progressView;
 	}
    
    /**
     * Clears the flag even when progressView is null, so onDestroy can call it before any rename
     * has begun.
     */
    void stopLoadingProgress(LoadingProgressView progressView){
    	
    	isShowProgress = false;
    	
    	if(progressView != null)
    		progressView.dismiss();
    }
    
    /**
     * Passes the mode on as "showAnimMode" so the started screen can close with the matching
     * animation, and sets isStartActivity until onActivityResult clears it.
     */
    void startActivityForResultAnim(Intent intent, int requestCode, int showMode){
		
    	isStartActivity = true;
    	
    	AnimActivityData animData = Define.getStartActivityAnim(showMode);
    	
    	intent.putExtra("showAnimMode", showMode);
    		
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
    
    /**
     * The transition override comes right after finish so the exit animation replaces the default
     * one.
     */
    void finishActivityAnim(int resultCode, Intent resultIntent)
    {
    	AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
    	
    	setResult(resultCode, resultIntent);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
    }
    
    /**
     * Codes 1 and 2 close the screen; 33 is a failed rename and 32 a successful one, and both are
     * ignored unless a rename is pending.
     */
    private void onMessageEvent(int rootWhat, int nMainAction, int nSubAction, Object obj) 
	{
    	if(rootWhat == 1 || rootWhat == 2)
		{
    		finishActivityAnim(RESULT_CANCELED, null);
		}
		else if(rootWhat == 33)  // name change failed
	 	{
			if(isDeviceChgName == true) {  // 장비명 변경
				
				isDeviceChgName = false;
				
				stopDeviceCheckTimer();  // 장비 체크
				stopLoadingProgress(mProgressView);

				// A failed rename puts the device's current name back in the field.
				bluetoothChangeNameEditText.setText(orgStationName);

				CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_BT_NAME_CHANGE_FAIL_TITLE), Define.getLangString(R.string.EBEAM_BT_NAME_CHANGE_FAIL_DESC), new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
				messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {

					@Override
					public void onClick(CustomMessageBox messageBox, int button) {

						closeMessagePopupBox(messageBox);
					}
				});
				messageBox.show();

			}
	 	}
		else if(rootWhat == 32)  // 장비명 변경
		{
			if(isDeviceChgName == true) {
				
				isDeviceChgName = false;
				
				stopDeviceCheckTimer();  // 장비 체크
				stopLoadingProgress(mProgressView);

				// On success the trimmed text becomes the new original, so later blank edits
				// restore it.
				String data = bluetoothChangeNameEditText.getText().toString().trim();
				
				bluetoothChangeNameEditText.setText(data);
				
				orgStationName = data;
				 
				CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_BT_NAME_CHANGE_OK_TITLE), Define.getLangString(R.string.EBEAM_BT_NAME_CHANGE_OK_DESC), new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
				messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {

					@Override
					public void onClick(CustomMessageBox messageBox, int button) {

						closeMessagePopupBox(messageBox);
					}
				});
				messageBox.show();
			}
		}
	}
}
