/*
 * Lets the user enter or edit one server entry (title, address, port, private flag), checks that
 * the server answers, and hands the entry back to the caller as a result intent. activityInitData
 * loads the layout, sets input filters, and in change mode pre-fills the fields from the name,
 * address, port and type extras. Save validates the address, shows a progress view, and builds a
 * WebServerCheckApi whose success callback, once the user confirms, finishes with RESULT_OK.
 * Button clicks are gated by isNotActivate over several boolean flags, and each popup and progress
 * helper sets or clears its own flag.
 */
package com.nortenix.app.option.server;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.web.WebServerCheckApi;

import lib.ui.widget.CustomMessageBox;

public class ManualServerViewActivity extends Activity
{
	/**
	 * Shared activity registry: this activity adds itself in activityInitData and removes itself
	 * in onDestroy.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();
	
	LoadingProgressView mProgressView = null;
	
	/**
	 * Read from the isChangeMode extra; when true, the org* fields hold the entry being edited.
	 */
	boolean isChangeMode = false;
	String orgSvrName = "";
	/**
	 * Returned as the orgAddress extra on save; stays empty when adding a new entry.
	 */
	String orgSvrIP = "";
	int	orgSvrPort = 0;
	/**
	 * Type 2 means private: activityInitData derives isPrivate from it, and save writes 2 for
	 * private and 1 otherwise. A missing type extra defaults to 2.
	 */
	int orgSvrType = 0;

	
	/**
	 * Trimmed field values captured when save is pressed, then read again by the server check's
	 * success callback to build the result intent.
	 */
	String manualTitle = "";
	String manualIP = "";
	String manualPort = "";
	
	/**
	 * Private toggle state; setManuaPrivateBtn must run after each change so the button image
	 * matches.
	 */
	boolean isPrivate = false;
	
	ScrollView serverSettingManualScrollView;
	ExEditText serverSettingManuaTitleEditText;
	ExEditText serverSettingManuaIPEditText;
	ExEditText serverSettingManuaPortEditText;
	ImageView serverSettingManuaPrivateBtn;
	
	/**
	 * Animation mode from the showAnimMode extra, later passed to Define.getFinishActivityAnim
	 * when closing.
	 */
	int showActivityMode = 0;
	
	boolean isStartActivity = false;		//액티비티 시작 여부 true : 액티비티 시작함, false : 액티비티 닫음
	boolean isAnimation = false;			//액티비티 애니메이션 여부
	boolean isShowMessageBox = false;		//메세지박스 보여줌 여부
	boolean isShowProgress = false;			//prgoress 보여줌 여부
	boolean isFirstActivitFocus = true;		//화면 처음 들어왔을 때 여부
	/**
	 * Latest window focus state; onBackPressed ignores back while the window lacks focus.
	 */
	boolean isHasFocus = false;
	/**
	 * Lets server-check callbacks that arrive after onDestroy return without showing popups.
	 */
	boolean isDestroy = false;
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
		
		if(BizCom.penController != null)
			BizCom.penController.SetRetObjForEnv(null);
	}
	
	@Override
	protected void onPause() 
	{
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
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Raised before anything else so late callbacks see the activity as gone.
		// stopLoadingProgress accepts a null view, which is the case when save was never pressed.
		isDestroy = true;
		stopLoadingProgress(mProgressView);
		am.removeActivity(this);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		// Leaving the app closes the keyboard and makes all three fields non-focusable.
		HideKeyboard();		
		initEditTextFocus();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		isHasFocus = hasFocus;
		// The first focus change clears this flag. Until then, isNotActivate blocks clicks and
		// onBackPressed ignores back.
		if(isFirstActivitFocus == true)
			isFirstActivitFocus = false;
	}
	
	@Override
	public void onBackPressed() { 
		// Back is ignored while another activity is started, an animation runs, the window lacks
		// focus, or no focus change has happened yet. Otherwise it closes with result code 0
		// (RESULT_CANCELED) and no data.
		if(isStartActivity == true)
			return;
		
		if(isAnimation == true)
			return;
		
		if(isHasFocus == false)
			return;
	
		if(isFirstActivitFocus == true)
			return;
		
		finishActivityAnim(0, null);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        switch (keyCode) 
        {
	        // Consumes the menu key so it has no effect; every other key gets the default
	        // handling.
	        case KeyEvent.KEYCODE_MENU:
	            return true; 
            default:
            	return super.onKeyDown(keyCode, event);
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the started-activity flag so isNotActivate no longer blocks input.
		isStartActivity = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// When recreated from saved state, the activity finishes at once. It does not build its UI
		// or register with am, so none of the views set in activityInitData exist.
		if(savedInstanceState != null)
		{ 
			finish();
			return;
		}
		
		activityInitData();
	}
	
	/**
	 * Locks portrait orientation and registers with am before setting the layout. It then finds
	 * the views, sets their filters, optionally pre-fills them, and leaves all fields unfocused.
	 */
	void activityInitData()
	{
		Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		am.addActivity(this);
		
		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		
		isChangeMode = Define.getBooleanExtras(intent, "isChangeMode", false);
		
		setContentView(R.layout.server_setting_manual_view);
		serverSettingManualScrollView = (ScrollView)findViewById(R.id.serverSettingManualScrollView);
		serverSettingManuaTitleEditText = (ExEditText)findViewById(R.id.serverSettingManuaTitleEditText);
		serverSettingManuaIPEditText = (ExEditText)findViewById(R.id.serverSettingManuaIPEditText);
		serverSettingManuaPortEditText = (ExEditText)findViewById(R.id.serverSettingManuaPortEditText);
		serverSettingManuaPrivateBtn = (ImageView)findViewById(R.id.serverSettingManuaPrivateBtn);
		
		// Title input passes Define.filterName and is capped at 40 characters.
		InputFilter[] filterTitle = new InputFilter[2];
		filterTitle[0] = Define.filterName;
		filterTitle[1] = new InputFilter.LengthFilter(40);
		serverSettingManuaTitleEditText.setFilters(filterTitle);
		
		// Address input is filtered by Define.numberAndEnglishAndPeriodfilterNameLength and capped
		// at 40 characters. Port input uses Define.numberfilterNameLength and is capped at 10
		// characters.
		InputFilter[] filterIP = new InputFilter[2];
		filterIP[0] = Define.numberAndEnglishAndPeriodfilterNameLength;
		filterIP[1] = new InputFilter.LengthFilter(40);
		serverSettingManuaIPEditText.setFilters(filterIP);
		
		InputFilter[] filterPort = new InputFilter[2];
		filterPort[0] = Define.numberfilterNameLength;
		filterPort[1] = new InputFilter.LengthFilter(10);
		serverSettingManuaPortEditText.setFilters(filterPort);
		
		// Asks the keyboard to start in English mode for the address field, through a private IME
		// option string.
		serverSettingManuaIPEditText.setPrivateImeOptions("defaultInputmode=english;");
		
		if(isChangeMode == true) 
		{
			orgSvrName = Define.getStringExtras(intent, "name", "");
			orgSvrIP = Define.getStringExtras(intent, "address", "");
			orgSvrPort = Define.getIntExtras(intent, "port", 0);
			orgSvrType = Define.getIntExtras(intent, "type", 2);
			isPrivate = (orgSvrType == 2);
			
			serverSettingManuaTitleEditText.setText(orgSvrName);
			serverSettingManuaIPEditText.setText(orgSvrIP);
			// A port of 0 or less, including a missing extra, leaves the port field empty, so save
			// later substitutes 80.
			if(orgSvrPort > 0)
				serverSettingManuaPortEditText.setText(String.valueOf(orgSvrPort));
		}
		
		// The button image must follow isPrivate, which change mode has just set from the type
		// extra.
		setManuaPrivateBtn();		
		setDataListener();
		// Fields start non-focusable. They become focusable only through setEditTextFocusClicked
		// or a Next press from the previous field.
		initEditTextFocus();
	}
	
	void setDataListener()
	{
		// Touching the scroll area closes the keyboard and unfocuses the fields. Returning false
		// lets the scroll view still handle the touch.
		serverSettingManualScrollView.setOnTouchListener(new View.OnTouchListener() 
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				HideKeyboard();
				initEditTextFocus();
				
				return false;
			}
		});
		
		// Next on the title moves to the address field, and Next on the address moves to the port.
		// Done or back on any field just closes the keyboard and drops focus.
		serverSettingManuaTitleEditText.setOnDataListener(new ExEditText.OnDataListener() 
		{
			@Override
			public void onResultAfterTextChanged(Editable s) {}
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void onResultFocus(boolean hasFocus) {}
			
			@Override
			public void onResultNextPressed() 
			{
				HideKeyboard();
				initEditTextFocus();
				setBtnInputIP();
			}			
			
			@Override
			public void onResultDonePressed() 
			{
				HideKeyboard();
				initEditTextFocus();
			}			
			
			@Override
			public void onResultBackPressed() 
			{
				HideKeyboard();
				initEditTextFocus();
			}
		});
		
		serverSettingManuaIPEditText.setOnDataListener(new ExEditText.OnDataListener()
		{
			@Override
			public void onResultAfterTextChanged(Editable s) {}
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void onResultFocus(boolean hasFocus) {}
			
			@Override
			public void onResultNextPressed() 
			{
				HideKeyboard();
				initEditTextFocus();
				setBtnInputPort();
			}			
			
			@Override
			public void onResultDonePressed() 
			{
				HideKeyboard();
				initEditTextFocus();
			}			
			
			@Override
			public void onResultBackPressed() 
			{
				HideKeyboard();
				initEditTextFocus();
			}
		});
		
		serverSettingManuaPortEditText.setOnDataListener(new ExEditText.OnDataListener()
		{
			@Override
			public void onResultAfterTextChanged(Editable s) {}
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void onResultFocus(boolean hasFocus) {}
			
			// Port is the last field, so Next does nothing here.
			@Override
			public void onResultNextPressed() {}
			@Override
			public void onResultDonePressed() 
			{
				HideKeyboard();
				initEditTextFocus();
			}			
			
			@Override
			public void onResultBackPressed() 
			{
				HideKeyboard();
				initEditTextFocus();
			}
		});
	}
	
	/**
	 * Reads the button id from the view's tag, which must parse as a decimal integer. Clicks are
	 * dropped while isNotActivate reports the screen as blocked.
	 */
	public void serverSettingManualBtnClicked(View view)
	{
		if(isNotActivate() == true)
			return;
		
		Define.viewClickedDelay(view);
		serverSettingManualBtnClicked(Integer.parseInt(view.getTag().toString()));
	}
	
	/**
	 * Compares the id against integer resources for close, save and the private toggle; any other
	 * id does nothing.
	 */
	public void serverSettingManualBtnClicked(int id)
	{
		if(id == getResInt(R.integer.SERVER_SETTING_MANUAL_MENU_BUTTON_ID_CLOSE)) //close
		{
			HideKeyboard();
			initEditTextFocus();
			finishActivityAnim(0, null);
		}
		else if(id == getResInt(R.integer.SERVER_SETTING_MANUAL_MENU_BUTTON_ID_SAVE)) //save
		{
			HideKeyboard();
			initEditTextFocus();
			
			manualTitle = serverSettingManuaTitleEditText.getText().toString().trim();
			manualIP = serverSettingManuaIPEditText.getText().toString().trim();
			manualPort = serverSettingManuaPortEditText.getText().toString().trim();
			
			if(Define.IsEmpty(manualTitle) == true)
				manualTitle = manualIP;
			
			final String checkURL = (manualIP.contains("http://") == true) ? manualIP : "http://" + manualIP;
			
			// Rejects an empty address, an address equal to this fixed host name, or one whose URL
			// form fails URLUtil.isValidUrl. It shows a one-button message and returns before any
			// progress or check starts.
			if(Define.IsEmpty(manualIP) == true || manualIP.equals("conference.vendor.example") == true || URLUtil.isValidUrl(checkURL) == false)
			{
				CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.EBEAM_LOCAL_SERVER_ENTER_IP),
						new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { this.getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
				messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() 
				{
					@Override
					public void onClick(CustomMessageBox messageBox, int id)
					{
						closeMessagePopupBox(messageBox);
					}
				});
				messageBox.show();
				
				return;
			}
			
			// Progress is set before the check, so isShowProgress blocks further clicks until a
			// callback dismisses it.
			mProgressView = showOnlyProgress();
			mProgressView.showProgress();
			
			// An empty port becomes "80", both for the check and for the returned port.
			if(Define.IsEmpty(manualPort) == true)
				manualPort = "80";
			
			WebServerCheckApi webServerCheckApi = new WebServerCheckApi(getApplicationContext(), manualIP, manualPort);
			webServerCheckApi.setOnDataListener(new WebServerCheckApi.OnDataListener() 
			{
				@Override
				public void onResultSuccess() 
				{
					if(isDestroy == true)
						return;
					
					stopLoadingProgress(mProgressView);
					
					CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.EBEAM_LOCAL_SERVER_OK),
							new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { ManualServerViewActivity.this.getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
					messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() 
					{
						@Override
						public void onClick(CustomMessageBox messageBox, int id)
						{
							closeMessagePopupBox(messageBox);
							
							// Only button 0, the box's single OK button, builds the result.
							if(id == 0)
							{
								Intent intent = new Intent();
								intent.putExtra("orgAddress", orgSvrIP);
								intent.putExtra("name", manualTitle);
								intent.putExtra("address", manualIP);
								// Port is returned as an int parsed from the text. The type is 2
								// for private and 1 otherwise.
								intent.putExtra("port", Integer.valueOf(manualPort));
								intent.putExtra("type", isPrivate ? 2 : 1);
								
								finishActivityAnim(Activity.RESULT_OK, intent);
							}
						}
					});
					messageBox.show();
				}
				
				@Override
				public void onResultError() 
				{
					// On failure only an error message is shown, and the screen stays open so the
					// fields can be corrected.
					if(isDestroy == true)
						return;
					
					stopLoadingProgress(mProgressView);
					
					CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_LOCAL_SERVER_ERR), Define.getLangString(R.string.EBEAM_LOCAL_SERVER_ERRMSG),
							new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { ManualServerViewActivity.this.getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
					messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() 
					{
						@Override
						public void onClick(CustomMessageBox messageBox, int id)
						{
							closeMessagePopupBox(messageBox);
						}
					});
					messageBox.show();
				}
			});
		}
		else if(id == getResInt(R.integer.SERVER_SETTING_MANUAL_MENU_BUTTON_ID_PRIVATE)) //private
		{
			HideKeyboard();
			initEditTextFocus();
			
			if(isPrivate == true)
				isPrivate = false;
			else
				isPrivate = true;
			setManuaPrivateBtn();
		}
	}
	
	/**
	 * Uses the same tag parsing and gating as the button handler; tags 0, 1 and 2 select the
	 * title, address and port fields.
	 */
	public void setEditTextFocusClicked(View view)
	{
		if(isNotActivate() == true)
			return;
		
		Define.viewClickedDelay(view);
		setEditTextFocusClicked(Integer.parseInt(view.getTag().toString()));
	}
	
	public void setEditTextFocusClicked(int id)
	{
		switch(id) 
		{
			case 0: setBtnInputTitle();	break;
			case 1: setBtnInputIP(); break;
			case 2: setBtnInputPort(); break;
		}
	}
	
	void setManuaPrivateBtn()
	{
		if(isPrivate == true)
			serverSettingManuaPrivateBtn.setImageResource(R.drawable.set_on);
		else
			serverSettingManuaPrivateBtn.setImageResource(R.drawable.set_off);
	}
	
	/**
	 * Focusability has to be restored first, because initEditTextFocus turned it off; then the
	 * keyboard is forced open.
	 */
	void setBtnInputTitle()
	{
		serverSettingManuaTitleEditText.setFocusableInTouchMode(true);
		serverSettingManuaTitleEditText.requestFocus();
		ShowKeyboard();
	}	
	
	void setBtnInputIP()
	{
		serverSettingManuaIPEditText.setFocusableInTouchMode(true);
		serverSettingManuaIPEditText.requestFocus();
		ShowKeyboard();
	}
	
	void setBtnInputPort()
	{
		serverSettingManuaPortEditText.setFocusableInTouchMode(true);
		serverSettingManuaPortEditText.requestFocus();
		ShowKeyboard();
	}
	
	/**
	 * Turns off focusability on all three fields, which drops their focus, and calls
	 * setDrawableClear on each.
	 */
	void initEditTextFocus()
	{
		if(serverSettingManuaTitleEditText.isFocusable())
			serverSettingManuaTitleEditText.setFocusable(false);
		serverSettingManuaTitleEditText.setDrawableClear();
		
		if(serverSettingManuaIPEditText.isFocusable())
			serverSettingManuaIPEditText.setFocusable(false);
		serverSettingManuaIPEditText.setDrawableClear();
		
		if(serverSettingManuaPortEditText.isFocusable())
			serverSettingManuaPortEditText.setFocusable(false);
		serverSettingManuaPortEditText.setDrawableClear();
	}
	
	/**
	 * Forces the soft keyboard open with toggleSoftInput; the call is not tied to any one field.
	 */
	public void ShowKeyboard()
	{
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Uses the title field's window token, which is shared by every field in this window.
	 */
	public void HideKeyboard()  
	{ 
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(serverSettingManuaTitleEditText.getWindowToken(), 0); 
	}  
	
	int getResInt(int res_ID)
	{
		return Define.getResInteger(getApplicationContext(), res_ID);
	}
	
	//화면 조작이 막혀 있는 상태인지 여부
	boolean isNotActivate()
	{
		// True if any blocking flag is set: another activity running, an animation, a message box,
		// progress, or no first focus change yet.
		boolean isDisable = false;
		isDisable = isStartActivity == true ? true : isDisable;
		isDisable = isAnimation == true ? true : isDisable;
		isDisable = isShowMessageBox == true ? true : isDisable;
		isDisable = isShowProgress == true ? true : isDisable;
		isDisable = isFirstActivitFocus == true ? true : isDisable;
		return isDisable;
	}
	
	LoadingProgressView showOnlyProgress()
	{
		// Only creates the view and raises the flag; the caller must still call showProgress.
		isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext());
	}
	
	void stopLoadingProgress(LoadingProgressView progressView)
	{
		// The flag is cleared even for a null view, as happens in onDestroy before any save.
		isShowProgress = false;
		if(progressView != null)
			progressView.dismiss();
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttonTexts, int[] buttonColors, int orientation)
	{
		return makeMessagePopupBox("", message, buttonTexts, buttonColors, orientation);
	}
	
	CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttonTexts, int[] buttonColors, int orientation)
	{
		// Each box made here raises isShowMessageBox; closeMessagePopupBox lowers it again.
		isShowMessageBox = true;
		CustomMessageBox messageBox = new CustomMessageBox(this, buttonTexts, buttonColors);
		messageBox.setTitle(title);
		messageBox.setText(message);
		messageBox.setCancelable(true);
		messageBox.setButtonOrientation(orientation);
		return messageBox;
	}
	
	void closeMessagePopupBox(CustomMessageBox messageBox)
	{
		isShowMessageBox = false;
		messageBox.dismiss();
	}
	
	void finishActivityAnim(int resultCode, Intent intent)
	{
		// setResult runs before finish so the caller gets the code and intent. The exit animation
		// chosen by showActivityMode is applied right after finish.
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
}
