/*
 * Runs the options screen: on a fresh launch it fills the version, language, broadcast-server and
 * marker rows from shared settings, then sends each menu tap to a sub-screen or a message box.
 * Sub-screens are opened through startActivityForResultAnim, which sets isStartActivity so that
 * taps and back presses are ignored until onActivityResult clears it and refreshes the rows the
 * returning screen could have changed. Pen status messages arrive on messageHandler, which
 * onResume hands to BizCom, and onMessageEvent shows or hides the marker rows. The flags
 * isStartActivity, isShowMessageBox, isShowProgress, isAnimation and isFirstActivitFocus block
 * input through isNotActivate.
 */
package com.nortenix.app.option;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.ebeam.marker.BoardSizeTutorialViewActivity;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.option.account.AccountViewActivity;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.version.eBeamNoteUpdatePopupViewActivity;
import com.nortenix.bt.lib.PNFDefine;

import java.io.File;

import lib.ui.widget.CustomInputMessageBox;
import lib.ui.widget.CustomMessageBox;

public class OptionViewActivity extends Activity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so they must
	 * stay distinct from one another.
	 */
	final byte REQUEST_BOARDSIZE_TUTORIAL = 0x00;
	final byte REQUEST_MEETINGSERVER_TUTORIAL = 0x01;
	final byte REQUEST_SHOW_DEFAULTBOARD_HOR = 0x02;	
	final byte REQUEST_INAPP_LANGUAGE = 0x03;	
	final byte REQUEST_BROADCASTS = 0x15;
	final byte REQUEST_SMARTMARKER = 0x18;		
	final byte REQUEST_ACCOUNT = 0x20;
	final byte REQUEST_BLUETOOTH_CHANGE_NAME = 0x22;
	final byte REQUEST_EQUIL_UPDATE_POPUP = 0x30;
	/**
	 * Message ids for mHandler, compared only against msg.what, so sharing the values 0x00 and
	 * 0x01 with the request codes causes no clash.
	 */
	final byte DIRECT_DROPBOX_GO = 0x00;
	final byte DIRECT_EVERNOTE_GO = 0x01;	
	PNFActivityManager am = PNFActivityManager.getInstance();
	LoadingProgressView mProgressView = null;	
	boolean isFormat = false;
	
	String appVersion = "";
	/**
	 * Kept at "0.0.0" unless setVersionName finds an update; the update popup receives this value.
	 */
	String webVersion = "0.0.0";
	
	/**
	 * Animation mode given by the caller in "showAnimMode"; finishActivityAnim uses it so the
	 * closing animation matches the opening one.
	 */
	int showActivityMode = 0;
	FrameLayout optionAccountViewLayout;
	TextView optionVersionText;
	TextView optionVersionBadge;
	TextView optionLanguageDefaultText;
	TextView optionMeetingSvrText;
	TextView smBoardSizeText;
	TextView optionMarkerBadge;
	FrameLayout smBoardSizeLayer;
	FrameLayout smInfoLayer;
	FrameLayout smChgNameLayer;	
	TextView optionBluetoothNameText;	
	
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;	
	/**
	 * Stays true until the window first reports a focus change, so back and menu taps are ignored
	 * before the screen is shown.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;	
	boolean isDestroy = false;	
	
	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
		// Detaches the pen controller's result targets and gives messageHandler to BizCom, so
		// messages posted to it reach onMessageEvent while this screen is in front.
		if(BizCom.penController != null) {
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears isShowProgress and dismisses mProgressView only when it is not null.
		isDestroy = true;
		stopLoadingProgress(mProgressView);
		am.removeActivity(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		if(isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while a sub-screen launch is pending, during animation, without focus,
		// or before the first focus change; otherwise settings are saved and the screen closes
		// with RESULT_CANCELED.
		if(isStartActivity) return;
		if(isAnimation) return;
		if(!isHasFocus) return;
		if(isFirstActivitFocus) return;
		// 액티비티 종료
		Define.saveInfoData(getApplicationContext());			
		finishActivityAnim(RESULT_CANCELED,null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Consumes the menu key so that it does nothing on this screen.
		if(keyCode == KeyEvent.KEYCODE_MENU){			
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clearing the launch flag first re-enables input whatever request returned; the pen may
		// have dropped out of pen mode while the sub-screen was open, so the marker rows are
		// hidden again here.
		isStartActivity = false;
		
		if(!BizCom.penController.isPenMode()) {
			optionMarkerBadge.setVisibility(View.INVISIBLE);
			smBoardSizeLayer.setVisibility(View.GONE);
			smInfoLayer.setVisibility(View.GONE);
			smChgNameLayer.setVisibility(View.GONE);
		}			
		
		if(requestCode == REQUEST_ACCOUNT) {
		}else if(requestCode == REQUEST_BOARDSIZE_TUTORIAL) {
			// The board-size tutorial always leads on to the board list, whatever its result code;
			// the list's return then refreshes the board-size label below.
			startActivityForResultAnim(new Intent(this,DefaultPaperListViewActivity.class),REQUEST_SHOW_DEFAULTBOARD_HOR,4);
		}else if(requestCode == REQUEST_MEETINGSERVER_TUTORIAL) {
			// The meeting-server tutorial leads on to the broadcasts screen, whose return
			// refreshes the server name.
			startActivityForResultAnim(new Intent(this,OptionBroadcastsViewActivity.class),REQUEST_BROADCASTS,4);
		}else if(requestCode == REQUEST_SHOW_DEFAULTBOARD_HOR) {			
			// 보드크기 설정의 경우 펜 모드여부 확인이 필요			
			if(BizCom.penController.isPenMode()) {
				// 울티크나 보드크기 설정 셋팅						
				if(PNFDefine.isMarkerModel()) {
					// Only the value 5 selects the manual calibration label; any other value shows
					// the maximum-size label.
					if(Define.getSMRectToPaper() == 5) {
						smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MANUAL_CALI));
					}else {
						smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MAX_SIZE));
					}					
				}else {
					smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MAX_SIZE));
				}
			}			
		}else if(requestCode == REQUEST_INAPP_LANGUAGE) {
			if (resultCode == RESULT_OK) {
				// The chosen index (default 0) is stored and saved before the label is redrawn,
				// because the label text is looked up by languageOffset.
				int languageIdx = Define.getIntExtras(data,"languageIdx",0); 
				Define.languagePackData.languageOffset = languageIdx;
				Define.languagePackData.saveLanguagePack(getApplicationContext());				
				if(!isPackDownloaded()) {
    		    	optionLanguageDefaultText.setText(Define.getLangString(R.string.EQUIL_SELECT));	    			
    		    }else {
    		    	if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()) {
    		    		optionLanguageDefaultText.setText(Define.languagePackData.getLanguageDisplayName(Define.languagePackData.languageOffset));
    		    	}else {
    		    		optionLanguageDefaultText.setText(Define.getLangString(R.string.EQUIL_SELECT));
    		    	}    				    		
    		    }
			}			
		} else if(requestCode == REQUEST_BROADCASTS) {
			optionMeetingSvrText.setText(StreamDefine.WEBLOGIN_NAME);
		}else if(requestCode == REQUEST_SMARTMARKER) {
						
		} else if(requestCode == REQUEST_EQUIL_UPDATE_POPUP) {
			// When the update popup reports success, this screen closes with RESULT_OK and an
			// "isGoStore" extra for the screen that opened it; otherwise a toast is shown.
			if(resultCode == RESULT_OK) {				
				if(Define.getBooleanExtras(data,"isSuccess",false)) {
					Intent intent = new Intent();
		        	intent.putExtra("isGoStore", true);
					finishActivityAnim(RESULT_OK,intent);
				}else {
					Define.showMessageToast(this,Define.getLangString(R.string.T02_INAPP_022));
				}
			}
		} else if(requestCode == REQUEST_BLUETOOTH_CHANGE_NAME) {
			if(BizCom.penController.isPenMode()) {
				if(PNFDefine.isMarkerModel()) {
					// An empty station name shows the "eSM-" text; otherwise the name is shown
					// trimmed.
					if(Define.IsEmpty(BizCom.penController.getStationName())) {
						optionBluetoothNameText.setText("eSM-");
					}else {
						optionBluetoothNameText.setText(BizCom.penController.getStationName().trim());
					}
				}
			}
			
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When recreated from saved state, the screen finishes instead of rebuilding, so only a
		// fresh launch runs activityInitData.
		if(savedInstanceState != null) {
			finish();
		}else {
			// 액티비티 초기화 데이터
			activityInitData();
		}			
	}	
	
	void activityInitData() {
		Define.setDisplayOrientation(this, 1);	
		am.addActivity(this);		
		Intent intent = getIntent();
		// Mode read from the launching intent, kept for the closing animation.
		showActivityMode = Define.getIntExtras(intent,"showAnimMode",0);
		// When either flag is set, the accounts screen opens by itself 500 ms after setup;
		// dropboxMode wins if both are true.
		final boolean isDropboxOpen = Define.getBooleanExtras(intent,"dropboxMode", false);
		final boolean isEvernoteOpen = Define.getBooleanExtras(intent,"evernoteMode", false);		
		setContentView(R.layout.optionview);			
		// Views are looked up only after setContentView; every later method relies on these fields
		// being set here.
		optionAccountViewLayout = (FrameLayout)findViewById(R.id.optionAccountViewLayout);
		optionVersionText = (TextView)findViewById(R.id.optionVersionText);
		optionVersionBadge = (TextView)findViewById(R.id.optionVersionBadge);		
		optionLanguageDefaultText = (TextView)findViewById(R.id.optionLanguageDefaultText);
		optionMeetingSvrText = (TextView)findViewById(R.id.optionMeetingSvrText);
		smBoardSizeText = (TextView)findViewById(R.id.smBoardSizeText);		
		
		optionMarkerBadge = (TextView)findViewById(R.id.optionMarkerBadge);
		smBoardSizeLayer = (FrameLayout)findViewById(R.id.smBoardSizeLayer);
		smInfoLayer = (FrameLayout)findViewById(R.id.smInfoLayer);
		smChgNameLayer = (FrameLayout)findViewById(R.id.smChgNameLayer);
		optionBluetoothNameText = (TextView)findViewById(R.id.optionBluetoothNameText);		
		
		setVersionName();	
		// Same label rule as in onActivityResult: the pack's display name is shown only when a
		// pack is usable and the current language or time limit allows it.
		if(!isPackDownloaded()) {
			optionLanguageDefaultText.setText(Define.getLangString(R.string.EQUIL_SELECT));	    			
	    }else {
	    	if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()) {
	    		optionLanguageDefaultText.setText(Define.languagePackData.getLanguageDisplayName(Define.languagePackData.languageOffset));
	    	}else {
	    		optionLanguageDefaultText.setText(Define.getLangString(R.string.EQUIL_SELECT));
	    	}	    		    		
	    }		
		optionMeetingSvrText.setText(StreamDefine.WEBLOGIN_NAME);
		optionAccountViewLayout.setVisibility(View.GONE);
		setViewInit();
		// Both messages open the same AccountViewActivity with REQUEST_ACCOUNT.
		if(isDropboxOpen) {
			mHandler.sendEmptyMessageDelayed(DIRECT_DROPBOX_GO, 500);	
		}else if(isEvernoteOpen) {
			mHandler.sendEmptyMessageDelayed(DIRECT_EVERNOTE_GO, 500);	
		}
	}
	
	
	
	/**
	 * Example: appVersion "1.2.0" and stored webVersion "1.3.0": if isVersionCheckUpdate reports
	 * an update, the badge shows and webVersion is kept; otherwise, or if either string is empty,
	 * webVersion becomes "0.0.0" and the badge is hidden. Badge visibility later decides what a
	 * version tap does.
	 */
	void setVersionName() {
		appVersion = Define.getVersionName(this);
		webVersion = loadEquilUpdateWebversionData();
		optionVersionText.setText(appVersion);	
		if(!Define.IsEmpty(appVersion) && !Define.IsEmpty(webVersion)) {
			if(Define.isVersionCheckUpdate(appVersion, webVersion)) {				
				optionVersionBadge.setVisibility(View.VISIBLE); 
			}else {				
				webVersion = "0.0.0";
				optionVersionBadge.setVisibility(View.INVISIBLE);
			}
		}else {
			webVersion = "0.0.0";
			optionVersionBadge.setVisibility(View.INVISIBLE);
		}
	}
	
	String loadEquilUpdateWebversionData() {
		// Mode 0 is Context.MODE_PRIVATE; a missing key yields "0.0.0".
		final SharedPreferences equilUpdatePosition = getSharedPreferences("PNFEquilUpdate",0);
    	return equilUpdatePosition.getString("webVersion", "0.0.0");
	}		
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
    		case DIRECT_DROPBOX_GO:
    			Intent dropboxIntent = new Intent(OptionViewActivity.this,AccountViewActivity.class);  
    			startActivityForResultAnim(dropboxIntent,REQUEST_ACCOUNT,4);    		
    			break;
    		case DIRECT_EVERNOTE_GO :
    			Intent evernoteIntent = new Intent(OptionViewActivity.this,AccountViewActivity.class);  
    			startActivityForResultAnim(evernoteIntent,REQUEST_ACCOUNT,4);    			
    			break;
    		}
    	}
    };
    
    /**
     * Returns true as soon as one eligible pack (language set or time limit active) has intact
     * files, meaning checkDownload is false; false for an empty list. Example: pack 0 broken and
     * pack 1 intact: pack 0's folder is deleted, true is returned at index 1, and pack 2 is never
     * checked.
     */
    boolean isPackDownloaded() {
    	boolean result = false;
    	for(int i = 0; i < Define.languagePackData.getLanguageSize(); i++) {
    		if(Define.languagePackData.isLanguage(i,false) || Define.languagePackData.isLimitTime()) {
    			if(!checkDownload(i)) {
    				// 모든 언어 팩에 대해서 확인한다.
    				result = true;
    				break;
    			}
    		}    		
    	}    	
    	return result;
    }	
	
	boolean checkCurrentDownload() {
		// Checks only the pack at the current languageOffset; true means it must be downloaded.
		return checkDownload(Define.languagePackData.languageOffset);
	}	
	
	/**
	 * Returns false only when both resource files exist with exactly the expected lengths; a
	 * missing folder returns true without deleting anything.
	 */
	boolean checkDownload(int index) {
		boolean result = true;
    	File file = Define.languagePackData.getHwrLanguageFolder(index);   
    	if(file.exists()) {
    		Long size = Define.languagePackData.getCurSize(index);
    		Long textSize = Define.languagePackData.getTextSize(index);
    		// File names are the pack's hwr name plus fixed suffixes, in the pack folder.
    		String curString = Define.languagePackData.getHwrName(index) + "-ak-cur.res";
    		File curFile = new File(file,curString);
    		// File.length() returns 0 for a missing file, so a missing file also counts as a size
    		// difference unless the expected size is 0.
    		boolean isCurSizeDiff = curFile.length() != size.longValue();
    		String textString = Define.languagePackData.getHwrName(index) + "-lk-text.res";
    		File textFile = new File(file,textString);
    		boolean isTextSizeDiff = textFile.length() != textSize.longValue();
    		// 파일 체크
        	if(!(curFile.exists() && textFile.exists()) || isCurSizeDiff || isTextSizeDiff) {
        		BizCom.DeleteDir(file.toString());
        		result =  true;
        	}else {
        		result = false;        		
        	}
    	}else {
    		result = true;
    	}		
    	return result;
	}	
	
	void setViewInit() {
		// There are three cases: pen mode on a marker model shows the marker rows and badge; pen
		// mode on another model, or no pen mode, hides them and resets the board-size label.
		if(BizCom.penController.isPenMode()) {
			// 울티크나 보드크기 설정 셋팅
			if(PNFDefine.isMarkerModel()) {				
				// The badge mirrors the shared firmware-update flag.
				if(Define.isFirmwareUpdate) {
					optionMarkerBadge.setVisibility(View.VISIBLE);
				}else {
					optionMarkerBadge.setVisibility(View.INVISIBLE);
				}
				
				smBoardSizeLayer.setVisibility(View.VISIBLE);
				smInfoLayer.setVisibility(View.VISIBLE);
				smChgNameLayer.setVisibility(View.VISIBLE);				
				if(Define.getSMRectToPaper() == 5) {
					smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MANUAL_CALI));
				}else {
					smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MAX_SIZE));
				}

				if(Define.IsEmpty(BizCom.penController.getStationName())) {
					optionBluetoothNameText.setText("eSM-");
				}else {
					optionBluetoothNameText.setText(BizCom.penController.getStationName().trim());
				}
			}else {
				optionMarkerBadge.setVisibility(View.INVISIBLE);
				smBoardSizeLayer.setVisibility(View.GONE);	
				smInfoLayer.setVisibility(View.GONE);
				smChgNameLayer.setVisibility(View.GONE);
				smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MAX_SIZE));			
			}			
		}else {
			optionMarkerBadge.setVisibility(View.INVISIBLE);
			smBoardSizeLayer.setVisibility(View.GONE);
			smInfoLayer.setVisibility(View.GONE);
			smChgNameLayer.setVisibility(View.GONE);
			smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MAX_SIZE));	
		}
	}
	/**
	 * 메인 메뉴 버튼 클릭
	 * @param view
	 */
	public void menuBtnClicked(View view) {
		Define.viewClickedDelay(view);
		// Each menu view's tag must hold a numeric string that matches one of the R.integer menu
		// ids; any other tag makes parseInt throw.
		int buttonId = Integer.parseInt(view.getTag().toString());
		menuBtnClicked(buttonId);
	}
	
	public void menuBtnClicked(int buttonId) {
        // Every menu action is dropped while a launch, animation, message box, progress view or
        // first-focus wait is in progress.
        if(isNotActivate()) return;
        if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_CLOSE)) {
        	Define.saveInfoData(getApplicationContext());        	
        	finishActivityAnim(RESULT_CANCELED,null);
        }else if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_ACCOUNTS)) {
        	Intent intent = new Intent(this, AccountViewActivity.class);
			startActivityForResultAnim(intent, REQUEST_ACCOUNT,4);
        }else if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_VERSION)) {        
        	// A visible badge means setVersionName found a newer web version, so the popup opens
        	// with both versions and animation mode 5; otherwise a box shows the current version.
        	if(optionVersionBadge.getVisibility() == View.VISIBLE) {
        		Intent intent = new Intent(this,eBeamNoteUpdatePopupViewActivity.class);
        		intent.putExtra("isAgainCheckBox", false);
        		intent.putExtra("appVersion", appVersion);
        		intent.putExtra("webVersion", webVersion);
        		startActivityForResultAnim(intent, REQUEST_EQUIL_UPDATE_POPUP,5);
        	}else {
        		CustomMessageBox messageBox = makeMessagePopupBox(
    					Define.getLangString(R.string.LastestVersionCheck),
    					"\n\n\n" + "Current Version : " + appVersion,        				
    					new String[]{Define.getLangString(R.string.COMMON_OK)},
    					new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)},
    					0
    				);
    			// Closing through closeMessagePopupBox clears isShowMessageBox, which reopens the
    			// menu to taps.
    			messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
    				@Override
    				public void onClick(CustomMessageBox messageBox, int position) {
    					closeMessagePopupBox(messageBox);				
    				}
    			});
    			messageBox.show();
        	}          	
        }else if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_HWR)) {
        	// The handwriting item only shows a title-only notice with one OK button.
        	CustomMessageBox messageBox = makeMessagePopupBoxOnlyTitle(
					Define.getLangString(R.string.EBEAM_GOING_TO_BE_UPDATED), 
    				new String[]{Define.getLangString(R.string.COMMON_OK)},
    				new int[]{getResources().getColor(R.color.ebeam_yellow_color_selector)},
    				0
    			);
			messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(CustomMessageBox messageBox, int position) {
					closeMessagePopupBox(messageBox);			
				}
	    	});
	    	messageBox.show();
        }else if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_NETWORK)) {
        	startActivityForResultAnim(new Intent(this,OptionBroadcastsViewActivity.class),REQUEST_BROADCASTS,4);
        }else if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_INITIALIZE)) {
        	
        }else if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_ENV_CHECK)) {
        	
        }else if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_BOARDSIZE)) {
        	// Board size needs pen mode; on first use, the tutorial flag is cleared and persisted
        	// before the tutorial opens, so later taps go straight to the board list.
        	if(BizCom.penController.isPenMode()) {
				//보드크기 변경 부분
				if(Define.isBoardSizeTuto) {
					Define.isBoardSizeTuto = false;
				    saveInstructionsData();				
					// 보드 튜토리얼 화면 호출 
					startActivityForResultAnim(new Intent(this,BoardSizeTutorialViewActivity.class),REQUEST_BOARDSIZE_TUTORIAL,4);
				}else {
					// 보드 그냥 리스트 화면 호출 
					startActivityForResultAnim(new Intent(this,DefaultPaperListViewActivity.class),REQUEST_SHOW_DEFAULTBOARD_HOR,4);
				}
			}else {
				//펜이 연결되지 않습니다.
		        Define.showMessageToast(this, Define.getLangString(R.string.VIEWCONTROLLER_PEN_NOT_CONNECTED)); 				
			}
        }else if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_VOLUME)) {
        	// Returns with REQUEST_SMARTMARKER, which onActivityResult handles with no action.
        	startActivityForResultAnim(new Intent(this,OptionSmartMarkerViewActivity.class),REQUEST_SMARTMARKER,4);
        }else if(buttonId == getResInt(R.integer.OPTION_MAIN_MENU_BUTTON_ID_BLUETOOTH_CHANGE_NAME)) {
        	// Outside pen mode the rename tap does nothing, with no message.
        	if(BizCom.penController.isPenMode()) {
        		startActivityForResultAnim(new Intent(this,OptionBluetoothChangeNameViewActivity.class),REQUEST_BLUETOOTH_CHANGE_NAME,4);   	 	
        	}
		}
	}			
	
	int getResInt(int id) {
		// Resolves an R.integer resource so it can be compared with the tag value.
		return Define.getResInteger(getApplicationContext(), id);
	}	
	void setAudio(byte type, byte value) {
		BizCom.penController.setAudio(type, value);
	}	
	
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {			
			// Unpacks the message fields so onMessageEvent can be called with plain values.
			onMessageEvent(msg.what,msg.arg1,msg.arg2,msg.obj);
		}
	};
	
	void onMessageEvent(int msgType, int msgSubType, int param, Object obj) {
		// Types 1 and 2 hide the marker rows; type 6 applies the same marker-model check as
		// setViewInit's pen-mode branch; other types are ignored.
		switch(msgType)
        {
            case 1:
            case 2:
            	// 마커 옵션 숨김
            	optionMarkerBadge.setVisibility(View.INVISIBLE);
            	smBoardSizeLayer.setVisibility(View.GONE);
            	smInfoLayer.setVisibility(View.GONE);
            	smChgNameLayer.setVisibility(View.GONE);
            	smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MAX_SIZE));
            	break;
            case 6:
            	if(PNFDefine.isMarkerModel()) {
            		if(Define.isFirmwareUpdate) {
						optionMarkerBadge.setVisibility(View.VISIBLE);
					}else {
						optionMarkerBadge.setVisibility(View.INVISIBLE);
					}            		
            		smBoardSizeLayer.setVisibility(View.VISIBLE);
            		smInfoLayer.setVisibility(View.VISIBLE);
            		smChgNameLayer.setVisibility(View.VISIBLE);            		
	    			if(Define.getSMRectToPaper() == 5) {
	    				smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MANUAL_CALI));
	    			} else {
	    				smBoardSizeText.setText(Define.getLangString(R.string.EBEAM_MAX_SIZE));
	    			}
	    			// Same station-name rule as on return from the rename screen.
	    			if(Define.IsEmpty(BizCom.penController.getStationName())) {
	    				optionBluetoothNameText.setText("eSM-");
	    			}else {
	    				optionBluetoothNameText.setText(BizCom.penController.getStationName().trim());
	    			}
	    		}else {
	    			optionMarkerBadge.setVisibility(View.INVISIBLE);
	    			smBoardSizeLayer.setVisibility(View.GONE);
	    			smInfoLayer.setVisibility(View.GONE);
	    			smChgNameLayer.setVisibility(View.GONE);
	    		}
            	break;
        }
	}
	
	/**
	 * True when any blocking flag is set; menuBtnClicked checks it first.
	 */
	boolean isNotActivate() { 
		if(isStartActivity) {
			return true;
		}
		if(isAnimation) {
			return true;
		}
		if(isShowMessageBox) {
			return true;
		}
		if(isShowProgress) {
			return true;
		}
		if(isFirstActivitFocus) {
			return true;
		}
		return false;
	}		
	/**
	 * Passes an empty message text, leaving only the title.
	 */
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] menuData, int[] colorData,int orientationType) {
		return makeMessagePopupBox(title, "", menuData, colorData, orientationType);
	}
	/**
	 * Passes an empty title, leaving only the message text.
	 */
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String text, String[] menuData, int[] colorData, int orientationType) {
		return makeMessagePopupBox("",text, menuData, colorData, orientationType);
	}	
	CustomMessageBox makeMessagePopupBox(String title, String text, String[] menuData, int[] colorData,int orientationType) {
		// The flag is set when the box is built, not when it is shown, so each box made here must
		// end in closeMessagePopupBox or menu taps stay blocked.
		isShowMessageBox = true;
		CustomMessageBox messageBox = new CustomMessageBox(this,menuData,colorData);	
		messageBox.setTitle(title);
		messageBox.setText(text);
		// The box can be cancelled from outside its buttons.
		messageBox.setCancelable(true);
		messageBox.setButtonOrientation(orientationType);
		return messageBox;
	}	
	
	void closeMessagePopupBox(CustomMessageBox messageBox) {
		isShowMessageBox = false;
		messageBox.dismiss();
	}
	void closeMessagePopupBox(CustomInputMessageBox messageBox) {
		isShowMessageBox = false;
		messageBox.dismiss();
	}		
	LoadingProgressView showOnlyProgress() {
		// Sets isShowProgress as the view is created; the caller must pass the view to
		// stopLoadingProgress to clear the flag and dismiss it.
		isShowProgress = true;
		LoadingProgressView progressView = new LoadingProgressView(this,getApplicationContext());
		return progressView; 
	}	
    
	void stopLoadingProgress(LoadingProgressView progressView) {	
		isShowProgress = false;
		if(progressView != null) { 
			progressView.dismiss();
		}			
	}	
	
	void saveInstructionsData() {
		// Writes every tutorial and firmware flag together to "PNFFirstTuto", so changing one flag
		// in Define and calling this saves all of them.
		final SharedPreferences m_data = getSharedPreferences("PNFFirstTuto",0);		
		SharedPreferences.Editor ed = m_data.edit();
		
		ed.putBoolean("isInstructions",Define.isInstructions);
		ed.putBoolean("isBoardSizeTuto",Define.isBoardSizeTuto);		
		ed.putBoolean("isMeetingTuto",Define.isMeetingTuto);
		ed.putBoolean("isMeetingServerTuto",Define.isMeetingServerTuto);		
		ed.putBoolean("isDataImportTuto",Define.isDataImportTuto);
		ed.putBoolean("isFirstMarker",Define.isFirstMarker);
		ed.putBoolean("isFirmwarePopup",Define.isFirmwarePopup);
		ed.putBoolean("isFirmwareUpdate",Define.isFirmwareUpdate);
		ed.putBoolean("isProxyTuto",Define.isProxyTuto);		
		
		// commit writes synchronously before returning, so the cleared flag is stored before the
		// next screen starts.
		ed.commit();
	}		
	
	void startActivityForResultAnim(Intent intent,int requestCode,int showAnimMode) {	
		// The flag is set before launching so that taps in the gap before the new screen appears
		// are ignored; onActivityResult clears it.
		isStartActivity = true;
		final AnimActivityData activityAnim = Define.getStartActivityAnim(showAnimMode);
		// The child receives the same mode as "showAnimMode" and can use it for its own closing
		// animation.
		intent.putExtra("showAnimMode", showAnimMode);
		startActivityForResult(intent,requestCode);
		// overridePendingTransition must follow startActivityForResult to apply to this
		// transition.
		overridePendingTransition(activityAnim.enterAnim,activityAnim.exitAnim);		
	}	
	
	void finishActivityAnim(int setResult, Intent data) {
		final AnimActivityData activityAnim = Define.getFinishActivityAnim(showActivityMode);
		// The result is set before finish so that it reaches the caller; the transition override
		// follows finish to replace the default exit animation.
		setResult(setResult,data);
		finish();
		overridePendingTransition(activityAnim.enterAnim,activityAnim.exitAnim);
	}		
}
