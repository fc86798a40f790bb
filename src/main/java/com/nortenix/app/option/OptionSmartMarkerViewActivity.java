/*
 * Settings screen for a connected marker device: it shows and changes the audio mode and volume
 * and the voice language, shows the firmware version, and offers a memory format. User actions
 * call BizCom.penController. Language change and format are long operations: each shows a progress
 * view, records itself in deviceState and arms a one-shot Timer. Whichever comes first, a device
 * message to messageHandler (registered in onResume) or the timer firing through
 * deviceCheckHandler, stops the timer, dismisses the progress and resets deviceState to 0. The
 * click handlers share boolean flags through isNotActivate, so no action starts while a child
 * activity, dialog, progress or first focus is pending.
 */
package com.nortenix.app.option;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.bt.lib.PNFDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lib.ui.widget.CustomMessageBox;
import lib.ui.widget.SelectListViewActivity;

public class OptionSmartMarkerViewActivity extends Activity {
    /**
     * Activity registry: this screen is added in activityInitData and removed in onDestroy.
     */
    private PNFActivityManager am = PNFActivityManager.getInstance();

    /**
     * These values are both deviceState values and the Message.what codes that deviceCheckHandler
     * receives, so they must stay different from 0, which means nothing is pending.
     */
    final int DEVICE_AUDIO_CHANGE_START = 1;
    final int DEVICE_FORMAT_START = 2;
    /**
     * Request codes for startActivityForResult. Only the language result is acted on; the other
     * two only clear isStartActivity when control returns.
     */
    private final byte REQUEST_LANGUAGE_CHANGE = 2;
    private final byte REQUEST_USER_GUIDE = 3;
    private final byte REQUEST_FIRMWARE_UPDATE = 4;
	
	TimerTask memoryFormatTask = null;
	Timer memoryFormatTimer = null;
    LoadingProgressView mProgressView = null;	
	
	/**
	 * Upper bound used to invert the seek bar, with progress = 133 - volume. A volume of 100 shows
	 * as progress 33, and moving the bar right lowers the stored volume.
	 */
	int defaultMarkerAudioVolum = 133;

	//deviceState 0:Normal 1:Audio Language Change 2:Memory Format
	int deviceState = 0;	
	
	/**
	 * A non-null deviceCheckTimer means a timeout is armed, and startDeviceCheckTimer will not arm
	 * a second one.
	 */
	TimerTask deviceCheckTask = null;
	Timer deviceCheckTimer = null;
	/**
	 * Device language code read from penController; it picks the preselected row in the language
	 * list.
	 */
	int smLangCode = 0;
	/**
	 * Animation mode from the launching intent, reused in finishActivityAnim so the exit matches
	 * the entry.
	 */
	int showActivityMode = 0;
	
	/**
	 * Gate flags that isNotActivate combines; onBackPressed checks some of them on its own.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Stays true until the first window focus change, so clicks and back are ignored before the
	 * window has first been focused.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;
	
    FrameLayout optionAudioBeepOnlyLayer;
    TextView optionAudioBeepOnlyTextView;
    FrameLayout optionAudioBeepAndAudioLayer;
    TextView optionAudioBeepAndAudioTextView;
    SeekBar optionAudioVolumSeekbar;
    
    LinearLayout optionSmartMakerAudioLayout;	 
    LinearLayout optionSmartMakerFirmwareUpdateLayout;
    LinearLayout optionSmartMakerFirmwareVersionLayout;
    LinearLayout optionSmartMakerFormatLayout; 
    TextView optionSmartMakerLanguageText;
    TextView optionSmartMakerFirmwareUpdateText;
    TextView optionSmartMakerFirmwareVersionText;
	
    // Handles device operations that did not answer before the check timer expired
    @SuppressLint("HandlerLeak")
	Handler deviceCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message can already be queued when the timer is cancelled in onDestroy, so it is
			// dropped once the activity is destroyed.
			if (isDestroy)	return;
			// msg.what is the deviceState read when the timer fired; 0 matches no case and is
			// ignored.
			switch (msg.what) {
				case DEVICE_AUDIO_CHANGE_START:
					deviceState = 0;
					stopLoadingProgress(mProgressView);
					stopDeviceCheckTimer();
					Define.showMessageToast(OptionSmartMarkerViewActivity.this, Define.getLangString(R.string.SUBMENU_EXPORT_MSG_SEND_FAIL));
					break;
				case DEVICE_FORMAT_START:
					deviceState = 0;
					stopLoadingProgress(mProgressView);
					stopDeviceCheckTimer();
					String errorMessage = Define.getLangString(R.string.EQUIL_FORMAT_MEMORY) + " " + Define.getLangString(R.string.COMMON_FAIL);
					Define.showMessageToast(OptionSmartMarkerViewActivity.this, errorMessage);
					break;
			}
		}
	};
	
	SeekBar.OnSeekBarChangeListener mChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			//Audio change : defaultMarkerAudioVolum - getProgress()
			Define.markerAudioVolum = defaultMarkerAudioVolum - optionAudioVolumSeekbar.getProgress();
			// Mode and volume are always sent together. This runs only on touch release, not on
			// each progress change, so one drag makes one device write.
			setAudio((byte) Define.markerAudioMode, (byte) Define.markerAudioVolum);						
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
		// Clears the pen controller's return objects and routes messages to messageHandler, so
		// device replies reach onMessageEvent.
		if (BizCom.penController != null) {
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
	protected void onStart(){
		super.onStart();
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
		// Progress and timer are stopped before isDestroy is set; isDestroy then drops any timeout
		// message still queued.
		stopLoadingProgress(mProgressView);
		stopDeviceCheckTimer();
    	isDestroy = true;  
    	am.removeActivity(this);
     }
    @Override
    protected void onUserLeaveHint() {
		super.onUserLeaveHint();
    }
        
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {    	
    	isHasFocus = hasFocus;
		// Any first focus event clears the flag, whether focus was gained or lost.
		if (isFirstActivitFocus)	isFirstActivitFocus = false;
    }
    
    @Override
    public void onBackPressed() {
		// Back is ignored while a child activity or animation is pending, while the window lacks
		// focus, or before the first focus event. Otherwise settings are saved and the screen
		// closes with RESULT_CANCELED.
		if (isStartActivity)	return;
		if (isAnimation)	return;
		if (!isHasFocus)	return;
		if (isFirstActivitFocus)	return;
    	Define.saveInfoData(getApplicationContext());    	
		finishActivityAnim(Activity.RESULT_CANCELED, null);
    }   	
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The menu key is consumed here and does nothing.
    	return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.onKeyDown(keyCode, event);
    }       
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared for every request code, including browser launches whose result is ignored, so
		// clicks work again after returning.
		isStartActivity = false;
		switch (requestCode) {
			case REQUEST_LANGUAGE_CHANGE:
				if (resultCode == RESULT_OK) {
					// Maps the list row to a device code: row 1 gives 1 and row 2 gives 6. Any
					// other row, including 0 or a missing extra, leaves 0.
					int select = Define.getIntExtras(data, "select", 0);				
					// language codes: 0 English, 1 Korean, 6 Japanese
					int langCode = 0;			
					switch (select) {
						case 1:
							langCode = 1;
							break;
						case 2:
							langCode = 6;
							break;							
					}
					setAudioLangChangeSendStart(langCode);	
				}
				break;
		}		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(OptionSmartMarkerViewActivity.this);
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance finishes at once instead of restoring; full setup runs only on a
		// fresh launch.
		if (savedInstanceState != null) {
			finish();
			return;
		}		
		activityInitData();
	}
	
	@SuppressWarnings("deprecation")
	void activityInitData() {
		// Orientation is locked to portrait, so onConfigurationChanged only recomputes the display
		// size.
		Define.setDisplayOrientation(OptionSmartMarkerViewActivity.this, Configuration.ORIENTATION_PORTRAIT);
		am.addActivity(this);			
	
		Intent extras = getIntent();
		// Defaults to 0 when the extra is absent.
		showActivityMode = Define.getIntExtras(extras, "showAnimMode", 0);
		setContentView(R.layout.option_smartmarker);
		
	    optionAudioBeepOnlyLayer = (FrameLayout)findViewById(R.id.optionAudioBeepOnlyLayer);
	    optionAudioBeepOnlyTextView = (TextView)findViewById(R.id.optionAudioBeepOnlyTextView);
	    optionAudioBeepAndAudioLayer = (FrameLayout)findViewById(R.id.optionAudioBeepAndAudioLayer);
	    optionAudioBeepAndAudioTextView = (TextView)findViewById(R.id.optionAudioBeepAndAudioTextView);
	    optionAudioVolumSeekbar = (SeekBar)findViewById(R.id.optionAudioVolumSeekbar);
	    
	    optionSmartMakerAudioLayout = (LinearLayout)findViewById(R.id.optionSmartMakerAudioLayout);	 
	    optionSmartMakerFirmwareUpdateLayout = (LinearLayout)findViewById(R.id.optionSmartMakerFirmwareUpdateLayout);
	    optionSmartMakerFirmwareVersionLayout = (LinearLayout)findViewById(R.id.optionSmartMakerFirmwareVersionLayout);
	    optionSmartMakerFormatLayout = (LinearLayout)findViewById(R.id.optionSmartMakerFormatLayout); 
	    optionSmartMakerLanguageText = (TextView)findViewById(R.id.optionSmartMakerLanguageText);
	    optionSmartMakerFirmwareUpdateText = (TextView)findViewById(R.id.optionSmartMakerFirmwareUpdateText);
	    optionSmartMakerFirmwareVersionText = (TextView)findViewById(R.id.optionSmartMakerFirmwareVersionText);
	    
	    setViewInit();			
	}
	
	private void setViewInit() {	
		optionAudioBeepAndAudioTextView.setText(Define.getLangString(R.string.EQUIL_BEEP_AUDIO));
		optionAudioVolumSeekbar.setOnSeekBarChangeListener(mChangeListener);
		// The language code must be read before setSmartMarker, which displays it. The listener is
		// attached before setProgress, but setProgress fires only onProgressChanged, which is
		// empty, so setting the initial position sends nothing to the device.
		smLangCode = BizCom.penController.getLangCode();			
		setSmartMarker();	
		setDeviceAudioUI();	
		optionAudioVolumSeekbar.setProgress(defaultMarkerAudioVolum - Define.markerAudioVolum);
	}
	
	void setDeviceAudioUI() {
		// Mode 0 highlights the beep-only option; any other value highlights beep and audio.
		if (Define.markerAudioMode == 0) {
			optionAudioBeepOnlyLayer.setBackgroundColor(getResources().getColor(R.color.ebeam_normal_orange_color));
			optionAudioBeepOnlyTextView.setTextColor(getResources().getColor(R.color.ebeam_white_color_selector));
			optionAudioBeepAndAudioLayer.setBackgroundColor(getResources().getColor(R.color.ebeam_normal_white_color));
			optionAudioBeepAndAudioTextView.setTextColor(getResources().getColor(R.color.ebeam_orange_color_selector));
		} else {	
			optionAudioBeepOnlyLayer.setBackgroundColor(getResources().getColor(R.color.ebeam_normal_white_color));
			optionAudioBeepOnlyTextView.setTextColor(getResources().getColor(R.color.ebeam_orange_color_selector));
			optionAudioBeepAndAudioLayer.setBackgroundColor(getResources().getColor(R.color.ebeam_normal_orange_color));
			optionAudioBeepAndAudioTextView.setTextColor(getResources().getColor(R.color.ebeam_white_color_selector));	
		}	
	}
	
	private void setSmartMarker() {	
		// On non-marker models the version and format rows are hidden and the language text is
		// left unset.
		if (PNFDefine.isMarkerModel()) {
			//Language
			optionSmartMakerLanguageText.setText(Define.languagePackData.getLanguageDisplayName(smLangCode));
			// The format row needs getMCU2() above 5: 6 shows it, 5 hides it.
			if (Define.isFirmwareUpdate) {
				optionSmartMakerFirmwareVersionLayout.setVisibility(View.GONE);
			} else {
				optionSmartMakerFirmwareVersionLayout.setVisibility(View.VISIBLE);
				String mcu2 = String.valueOf(BizCom.penController.getMCU2());
				optionSmartMakerFirmwareVersionText.setText(mcu2);
			}
			if (BizCom.penController.getMCU2() > 5) {
				optionSmartMakerFormatLayout.setVisibility(View.VISIBLE);
			} else {
				optionSmartMakerFormatLayout.setVisibility(View.GONE);
			}
		} else {
			optionSmartMakerFirmwareVersionLayout.setVisibility(View.GONE);
			optionSmartMakerFormatLayout.setVisibility(View.GONE);
		}	
	}
	
	//********** All OnClick Event **********//

	public void optionTopMenuBtnClicked(View v) {
		if (isNotActivate())	return;
		Define.viewClickedDelay(v);
		Define.saveInfoData(getApplicationContext());    	
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}	

	public void optionInfoBtnClicked(View v) {		
		if (isNotActivate())	return;
		Define.viewClickedDelay(v);
	}
			
	public void optionSettingBtnClicked(View v) {
		if (isNotActivate())	return;
		Define.viewClickedDelay(v);
		// The view tag must be a numeric string, or parseInt throws NumberFormatException.
		int index = Integer.parseInt((String)v.getTag());
		optionSettingBtnClicked(index);
	}
	
	void optionSettingBtnClicked(int index) {
		// The index is compared with integer resources, and an index that matches neither does
		// nothing. The mode is stored first, then the buttons are restyled, then mode and volume
		// are sent.
		if (index == getResInt(R.integer.OPTIOIN_BUTTON_ID_AUDIO_BEEP_ONLY)) {
			Define.markerAudioMode = 0;
			setDeviceAudioUI();			
			setAudio((byte) Define.markerAudioMode, (byte) Define.markerAudioVolum);						
		} else if (index == getResInt(R.integer.OPTIOIN_BUTTON_ID_AUDIO_BEEP_AND_AUDIO)) {
			Define.markerAudioMode = 1;
			setDeviceAudioUI();			
			setAudio((byte) Define.markerAudioMode, (byte) Define.markerAudioVolum);						
		}  
	}	
		
	public void optionLanguageBtnClicked(View v) {
		if (isNotActivate())	return;
		Define.viewClickedDelay(v);
		// Inverse of the mapping in onActivityResult: code 1 selects row 1, code 6 selects row 2,
		// and any other code selects row 0.
		int select = 0;
		if (smLangCode == 1) {
			select = 1;
		} else if (smLangCode == 6) {
			select = 2;
		}

		Intent intent = new Intent(OptionSmartMarkerViewActivity.this, SelectListViewActivity.class);
		intent.putExtra("title", Define.getLangString(R.string.EBEAM_VOICE_LANGUAGE));
		intent.putExtra("contents", "음성언어 선택");	
		intent.putExtra("selectMode", 1);
		intent.putExtra("isCheckIcon", true);
		intent.putExtra("select", select);
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(Define.getLangString(R.string.LANG_ENGLISH));
		list.add(Define.getLangString(R.string.LANG_KOREAN));
		list.add(Define.getLangString(R.string.LANG_JAPPANESE));		
		intent.putExtra("dataList", list);
		// Mode 4 reaches the child as its showAnimMode extra and picks this screen's enter and
		// exit animation.
		startActivityForResultAnim(intent, REQUEST_LANGUAGE_CHANGE, 4);	
	}
	
	public void optionUpdateBtnClicked(View v) {
		if (isNotActivate())	return;
		Define.viewClickedDelay(v);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://support.marker-vendor.example/customer/portal/articles/device-updater"));
		// Opens the page in an external viewer; the result is ignored apart from clearing
		// isStartActivity.
		startActivityForResultAnim(intent, REQUEST_FIRMWARE_UPDATE, 4);
	}
	
	public void optionFormatBtnClicked(View v) {
		if (isNotActivate())	return;
		Define.viewClickedDelay(v);
		CustomMessageBox mBox = makeMessagePopupBox(
				Define.getLangString(R.string.EQUIL_FORMAT),
				Define.getLangString(R.string.EQUIL_FORMAT_Q),
				new String[] {Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.EQUIL_FORMAT)},
				new int[] {getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)},
				0);
		// Index 1 is the second button, the format action; the cancel button does nothing further.
		mBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
			@Override
			public void onClick(CustomMessageBox dialog, int clickedButtonIndex) {
				closeMessagePopupBox(dialog);
				switch (clickedButtonIndex) {
					case 1:
						setMemoryFormatSendStart();						
						break;
					default:
						break;	
				}
			}
		});			
		mBox.show();
	}
	
	
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttonTexts, int[] buttonFontColors, int orientation) {
		return (makeMessagePopupBox(title, "", buttonTexts, buttonFontColors, orientation));
	}	
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttonTexts, int[] buttonFontColors, int orientation) {
		return (makeMessagePopupBox("", message, buttonTexts, buttonFontColors, orientation));
	}	
	CustomMessageBox makeMessagePopupBox(String title, String message,
										 String[] buttonTexts, int[] buttonFontColors, int orientation) {
		// The flag is set when the box is built, not when it is shown; closeMessagePopupBox clears
		// it.
		isShowMessageBox = true;
		CustomMessageBox mBox = new CustomMessageBox(OptionSmartMarkerViewActivity.this, buttonTexts, buttonFontColors);
		mBox.setTitle(title);
		mBox.setText(message);
		mBox.setCancelable(true);
		mBox.setButtonOrientation(orientation);		
		return mBox;
	}
	void closeMessagePopupBox(CustomMessageBox mBox) {
		isShowMessageBox = false;
		mBox.dismiss();
	}		
	
	void setAudioLangChangeSendStart(int langCode) {
		// The command is sent before deviceState is set. A reply arrives through a main-thread
		// Handler, so it cannot be handled before this method returns. Language change waits 10 s
		// for a reply.
		mProgressView = showOnlyProgress();
		mProgressView.showProgress();
		BizCom.penController.startAudioChangeData(langCode);
		deviceState = DEVICE_AUDIO_CHANGE_START;
		startDeviceCheckTimer(10000);
	}
	void setMemoryFormatSendStart() {
		mProgressView = showOnlyProgress();
		mProgressView.showProgress();
		// The format command is sent through setDIState, and the timeout is 30 s, longer than for
		// language change.
		BizCom.penController.setDIState(15);
		deviceState = DEVICE_FORMAT_START;
		startDeviceCheckTimer(30000);
	}	
	
	public void stopDeviceCheckTimer() {
		// Both fields are nulled, so repeated calls do nothing and startDeviceCheckTimer can arm a
		// new timer afterwards.
		if (deviceCheckTask != null) {
			deviceCheckTask.cancel();
			deviceCheckTask = null;
		}
		if (deviceCheckTimer != null) {
			deviceCheckTimer.cancel();
			deviceCheckTimer = null;			
		}
	}
	public void startDeviceCheckTimer(int duration) {
		// If a timer is already armed, the call is ignored and the earlier duration stays in
		// force.
		if (deviceCheckTimer == null) {
			deviceCheckTimer = new Timer();
			deviceCheckTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread. It reads deviceState when it fires and posts it to
					// deviceCheckHandler, so UI work happens on the main thread.
					deviceCheckHandler.sendEmptyMessage(deviceState);
				}
			};
			deviceCheckTimer.schedule(deviceCheckTask, duration);
		}
	}
	
	void setAudio(byte audioMode, byte volum) {
		BizCom.penController.setAudio(audioMode, volum);
	}
	
	//********** Etc Button Event **********//
	
	public void tutorialBtnClicked(View v) {
		if (isNotActivate())	return;
		Define.viewClickedDelay(v);
	}	
	
	public void supportBtnClicked(View v) {
		if (isNotActivate())	return;
		Define.viewClickedDelay(v);
		int index = Integer.parseInt((String)v.getTag());
		if (index == 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://marker-vendor.example/guide/home/"));
			startActivityForResultAnim(intent, REQUEST_USER_GUIDE, 4);
		}
	}		
	
	// ******** Important Helper Function ************** //
	
	int getResInt(int index) {
		return Define.getResInteger(getApplicationContext(), index);
	}
	boolean isNotActivate() {
		// Returns true if any flag is set, checked in this order; click handlers return early when
		// it does.
		boolean _isNotActivate = false;
		_isNotActivate = isStartActivity;
		if (!_isNotActivate)	_isNotActivate = isAnimation;
		if (!_isNotActivate)	_isNotActivate = isShowMessageBox;
		if (!_isNotActivate)	_isNotActivate = isShowProgress;
		if (!_isNotActivate)	_isNotActivate = isFirstActivitFocus;
		return _isNotActivate;
	}	

	LoadingProgressView showOnlyProgress() {
		// The flag is set when the view is created; stopLoadingProgress clears it even when the
		// view is null.
		isShowProgress = true;
		return new LoadingProgressView(OptionSmartMarkerViewActivity.this, getApplicationContext());
	}	

	void stopLoadingProgress(LoadingProgressView progressView) {
		isShowProgress = false;
		if (progressView != null)	progressView.dismiss();
	}
	
	
	void startActivityForResultAnim(Intent intent, int requestCode, int animMode) {
		// isStartActivity blocks clicks and back until onActivityResult clears it.
		isStartActivity = true;
		AnimActivityData animData = Define.getStartActivityAnim(animMode);
		intent.putExtra("showAnimMode", animMode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
	void finishActivityAnim(int result, Intent intent) {
		// The exit animation comes from the mode this screen was launched with.
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		setResult(result, intent); 
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);		
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Unpacks the message fields and passes them on, so all device events go through one
			// switch.
			onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	private void onMessageEvent(int what, int arg1, int arg2, Object obj) {
		switch (what) {
			// Message 6 is received and ignored.
			case 6:
				break;
			case 32:
				// The timer is stopped first so the timeout cannot also report. A pending language
				// change re-reads the code from the controller and updates the label. A pending
				// format clears BizCom.NoHaveFileArr and shows the completion toast.
				stopDeviceCheckTimer();
				if (deviceState == DEVICE_AUDIO_CHANGE_START) {
					stopLoadingProgress(mProgressView);
					smLangCode = BizCom.penController.getLangCode();
					optionSmartMakerLanguageText.setText(Define.languagePackData.getLanguageDisplayName(smLangCode));
					Define.showMessageToast(OptionSmartMarkerViewActivity.this, "수신기의 음성언어가 변경 되었습니다.");
					deviceState = 0;
				} else if (deviceState == DEVICE_FORMAT_START) {
					stopLoadingProgress(mProgressView);
					if (BizCom.NoHaveFileArr != null)	BizCom.NoHaveFileArr.clear();
					Define.showMessageToast(OptionSmartMarkerViewActivity.this, Define.getLangString(R.string.EQUIL_FORMAT_COMPLETE));
					deviceState = 0;
				}
				break;
			case 33:
				// Ends whichever operation is pending. A format shows a failure toast; a language
				// change ends without a message.
				stopDeviceCheckTimer();
				if (deviceState == DEVICE_AUDIO_CHANGE_START) {
					stopLoadingProgress(mProgressView);					
					deviceState = 0;
				} else if (deviceState == DEVICE_FORMAT_START) {
					stopLoadingProgress(mProgressView);	
					String errorMsg = Define.getLangString(R.string.EQUIL_FORMAT_MEMORY) + " " + Define.getLangString(R.string.COMMON_FAIL);
					Define.showMessageToast(OptionSmartMarkerViewActivity.this, errorMsg);
					deviceState = 0;
				}
				break;
			case 1:
			case 2:
				// Messages 1 and 2 hide the device rows and close the screen with RESULT_CANCELED.
				optionSmartMakerFirmwareVersionLayout.setVisibility(View.GONE);
				optionSmartMakerFormatLayout.setVisibility(View.GONE);
				finishActivityAnim(Activity.RESULT_CANCELED, null);
				break;				
			default:
				break;
		}
	}		
}
