/*
 * Hosts the launcher screen that creates the shared pen controller and moves the user through the
 * intro, tutorial, notebook and editor screens by request code. Startup runs two seconds after
 * creation: it loads shared state in BizCom and Define, checks external storage, registers
 * home-key, screen on/off and accelerometer listeners, and opens the intro for a result. Pen
 * events arrive through messageHandler, which settingPNFPenController hands to the controller;
 * onMessageEvent reacts to connect, disconnect and data codes and then forwards the code onward.
 * The accelerometer listener maps device tilt to a quarter-turn value in Define.sensorOri. After a
 * long run of readings that disagree with Define.displayOrientation, it broadcasts an orientation
 * change and ignores the sensor for two seconds. onActivityResult reads the returned "mode" extra
 * to pick the next screen or to end the process.
 */
package com.app.ebeam.marker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.cache.CacheMgr;
import com.nortenix.app.firmware.FirmwareUpdatePopupViewActivity;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.bt.lib.PNFDefine;
import com.nortenix.bt.lib.PNFPenController;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.ui.widget.CustomMessageBox;

public class BaseActivity extends Activity {
	/**
	 * Process-wide activity tracker; its queries about which screens are open steer many branches
	 * below, and finishAllActivity relies on this activity having been added in onCreate.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance(); 
	/**
	 * Smallest MCU2 value that needs no update: a model-4 controller reporting less than 5 sets
	 * Define.isFirmwareUpdate when message 6 arrives.
	 */
	private final int SMARTMARKER_MCU2VERSION = 5;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the child screens apart
	 * only by these, so the values must stay distinct.
	 */
	private final byte REQUEST_INTRO = 0;
	private final byte REQUEST_TUTORIAL = 2;
	private final byte REQUEST_GALLERY = 3;
	private final byte REQUEST_MAIN_EDITVIEW = 4;
    
	/**
	 * Extra key and reason values carried by ACTION_CLOSE_SYSTEM_DIALOGS broadcasts, compared as
	 * plain strings in homeKeyReceiver.
	 */
	private final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	
	/*device connect,disconnect*/
	private int penmodelcode = 0;
	/**
	 * True until the marker audio language has been sent for the current connection; message 32
	 * clears it and a disconnect (1 or 2) sets it again.
	 */
	boolean mIsSendCountryAudio = true;
	/**
	 * Registration flags make the set* methods register only once and let onDestroy unregister
	 * only what was registered, since unregistering a receiver that was never registered throws.
	 */
	boolean mIsHomeKeyRegistered = false;
	boolean mIsKeyGuardRegistered = false;
	boolean mIsImportRegistered = false;
	boolean mIsSensorOriRegistered = false;
	/**
	 * Set while the shared toast view is attached to the window manager; it keeps the same view
	 * from being added twice until its animation ends.
	 */
	boolean isToastAnim = false;
	Animation toastAnim;
	View toastPopupView;
	TextView toastDeviceStatePopupText;
	FrameLayout toastDeviceStatePopupLayer;
	
	SensorManager mSensorManager;      	// 선언
    Sensor mOrientation;                // 방향 센서 등록 변수
    /**
     * Reads accelerometer events into x, y, z and degrees. It keeps its own sensorCount across
     * events as a debounce counter, separate from the outer field of the same name.
     */
    SensorEventListener sensorEventListener = new SensorEventListener() {
    	float x;
		float y;
		float z;
		int degrees;
		int sensorCount = 0;
    	public void onSensorChanged(SensorEvent event) {
    		// Rotation is ignored when the user setting disallows it, or after a home or
    		// recent-apps press has set the background latch.
    		if(!BizCom.isSettingRotation || BizCom.isHomeKeyPress) {
    			return;
    		}
			// While a rotation animation runs (two seconds after startOrientationTimer), readings
			// are dropped and the debounce count restarts from zero.
			if(Define.isOrientationAnimation == true) {
				sensorCount = 0;
    			return;
    		}
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Screens that support orientation map all four quadrants; the else branch maps
				// only two of them.
				if(am.isOrientationActivity() == true) {
					this.x = -event.values[0];
					this.y = -event.values[1];
					this.z = -event.values[2];
					this.degrees = 0;
					// Tilt counts only when 4(x²+y²) ≥ z², i.e. the horizontal pull is at least
					// half the vertical one; otherwise degrees stays 0, which matches none of the
					// ranges below.
					if ((x * x + y * y) * 4 >= z * z) {
						// Example: held upright, values[1]≈9.8 gives y=-9.8 and x=0, so atan2(9.8,
						// 0)=90° and degrees=0. Turned so values[0]≈9.8 gives x=-9.8 and y=0, so
						// atan2(0, -9.8)=180°, degrees=-90, which is normalised to 270.
						float xy = (float) Math.atan2(-y, x);
						degrees = 90 - Math.round(xy * (180 / (float) Math.PI));
						degrees = degrees % 360;
						if (degrees < 0) degrees = degrees % 360 + 360;
					}
					// An absolute z of 7 or more means the device lies nearly flat; such readings
					// change nothing and reset the debounce count.
					if (Math.abs(this.z) < 7) {
						// The tablet and phone tables are offset by a quarter turn, so 270 degrees
						// gives 1 on a tablet and 3 on a phone. The exact boundaries 0, 45, 135,
						// 225 and 315 match no branch and keep the previous sensorOri.
						if (Define.isDisplayTablet) {
							if(degrees > 45 && degrees < 135){
								Define.sensorOri = 0;
							}
							else if(degrees > 135 && degrees < 225){
								Define.sensorOri = 2;
							}
							else if(degrees > 225 && degrees < 315){
								Define.sensorOri = 1;
							}
							else if(degrees > 315 && degrees < 360){
								Define.sensorOri = 3;
							}
							else if(degrees > 0 && degrees < 45){
								Define.sensorOri = 3;
							}
						}
						else {
							if(degrees > 45 && degrees < 135){
								Define.sensorOri = 2;
							}
							else if(degrees > 135 && degrees < 225){
								Define.sensorOri = 1;
							}
							else if(degrees > 225 && degrees < 315){
								Define.sensorOri = 3;
							}
							else if(degrees > 315 && degrees < 360){
								Define.sensorOri = 0;
							}
							else if(degrees > 0 && degrees < 45){
								Define.sensorOri = 0;
							}
						}
						// Debounce: the sensed value must differ from the displayed one for 71
						// readings in a row (the count climbs 0 to 70, and the next mismatch
						// fires) before startOrientationTimer runs; any matching reading restarts
						// the count.
						if(am.isNoneOrientationActivity() == false) {
							if(Define.sensorOri != Define.displayOrientation){
								if(sensorCount < 70) {
									sensorCount ++;
								}
								else{
									startOrientationTimer();
									sensorCount = 0;
								}
							}
							else {
								sensorCount = 0;
							}
						}
						else {
							sensorCount = 0;
						}
					}
					else {
						sensorCount = 0;
					}
				}
				else {
					// Other screens only follow the 135–225 and 315–45 degree ranges. Readings in
					// the other two ranges leave sensorOri as it was and zero the count, though
					// the mismatch check below can then count that reading again.
					this.x = -event.values[0];
					this.y = -event.values[1];
					this.z = -event.values[2];
					this.degrees = 0;
					if ((x * x + y * y) * 4 >= z * z) {
						float xy = (float) Math.atan2(-y, x);
						degrees = 90 - Math.round(xy * (180 / (float) Math.PI));
						degrees = degrees % 360;
						if (degrees < 0) degrees = degrees % 360 + 360;
					}
					if (Math.abs(this.z) < 7) {
						if (Define.isDisplayTablet) {
							if(degrees > 45 && degrees < 135){
								sensorCount = 0;
							}
							else if(degrees > 135 && degrees < 225){
								Define.sensorOri = 2;
							}
							else if(degrees > 225 && degrees < 315){
								sensorCount = 0;
							}
							else if(degrees > 315 && degrees < 360){
								Define.sensorOri = 3;
							}
							else if(degrees > 0 && degrees < 45){
								Define.sensorOri = 3;
							}
							
						}
						else {
							if(degrees > 45 && degrees < 135){
								sensorCount = 0;
							}
							else if(degrees > 135 && degrees < 225){
								Define.sensorOri = 1;
							}
							else if(degrees > 225 && degrees < 315){
								sensorCount = 0;
							}
							else if(degrees > 315 && degrees < 360){
								Define.sensorOri = 0;
							}
							else if(degrees > 0 && degrees < 45){
								Define.sensorOri = 0;
							}
						}
						if(am.isNoneOrientationActivity() == false) {
							if(Define.sensorOri != Define.displayOrientation){
								if(sensorCount < 70) {
									sensorCount ++;
								}
								else{
									startOrientationTimer();
									sensorCount = 0;
								}
									
							}
							else{
								sensorCount = 0;
							}
						}
						else {
							sensorCount = 0;
						}
					}
					else {
						sensorCount = 0;
					}
				}
			}
			else {
				sensorCount = 0;
			}
    	}
 
    	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };
    int sensorCount = 0;
    
    //HOME KEY CATCH
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Home and recent-apps presses are handled the same way. The isHomeKeyPress latch lets
			// only the first of repeated broadcasts act; it sends code 12 if the main screen is
			// open, tells the controller the app went to the background, and closes the
			// import/copy popups. Nothing here clears the latch.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
		    	String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						if(BizCom.isHomeKeyPress == true) return;
						BizCom.isHomeKeyPress = true;
						if(am.getMainActivity() == true) {
							BizCom.sendActivityMessage(12);
						}
						if(BizCom.penController != null){
							BizCom.penController.appBackground();
						}
						am.ImportPopupViewAndCopyViewActivityRemove();
					}
					else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						if(BizCom.isHomeKeyPress == true) return;
						BizCom.isHomeKeyPress = true;
						if(am.getMainActivity() == true) {
							BizCom.sendActivityMessage(12);
						}
						if(BizCom.penController != null){
							BizCom.penController.appBackground();
						}
						am.ImportPopupViewAndCopyViewActivityRemove();
					}
				}
			}
		}
	};
	
	//KEYGUARD CATCH
	private BroadcastReceiver keyGuardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only screen-off acts, putting the pen controller into its background state;
			// screen-on is part of the filter but does nothing.
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				
			}
			else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
				if(BizCom.penController != null){
					BizCom.penController.appBackground();
				}
			}
		}
	};
	
	/**
	 * Records which screens were active when message 36 found missing files; they are only
	 * captured when BizCom.NoHaveFileArr is non-empty.
	 */
	boolean bMainActivity = false;
	boolean bNoteBookActivity = false;
	boolean bNoteBookActivityIsbookMode = false;
	
	boolean bFirstMessage = true;
	
	@Override
	protected void onResume() {
		super.onResume();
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
	 * Undoes what activityInitData registered. The flags matter because startup can end early,
	 * with the SD card missing or a duplicate instance, without registering anything.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mIsHomeKeyRegistered == true){
			unregisterReceiver(homeKeyReceiver);
			mIsHomeKeyRegistered = false;
		}
		if(mIsKeyGuardRegistered == true){
			unregisterReceiver(keyGuardReceiver);
			mIsKeyGuardRegistered = false;
		}
		if(mIsSensorOriRegistered == true){
			mSensorManager.unregisterListener(sensorEventListener);
		}
	} 
	
	@Override
	protected void onUserLeaveHint() {  
		super.onUserLeaveHint();  
	}

	/**
	 * Consumes the hardware menu key so it gets no default handling; every other key passes
	 * through.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		if (keyCode == KeyEvent.KEYCODE_MENU) 
		{ 
			return true; 
		}  
		return super.onKeyDown(keyCode, event); 
	} 
	
	/**
	 * Handles controller messages delivered through messageHandler. After the switch, the same
	 * code is forwarded with BizCom.sendActivityMessage unless this activity's handler is the one
	 * held in BizCom.messageHandler.
	 */
	private void onMessageEvent(int what,int arg1,int arg2,Object obj){

		switch(what){
			case 1: // 연결 해제
			case 2:
				// Disconnect: closes the import/copy popups, shows the disconnect toast, drops the
				// missing-file list and re-arms the one-time language send for the next
				// connection.
				am.ImportPopupViewAndCopyViewActivityRemove();
				showDisConnectPopup();
				if(BizCom.NoHaveFileArr != null) {
					BizCom.NoHaveFileArr.clear();
					BizCom.NoHaveFileArr = null;
				}
				mIsSendCountryAudio = true;
				break;
			case 34: // 펜데이터 복원
				// Replaces the contents of the shared pen data list with the received list; a null
				// payload leaves the list untouched.
				if(obj != null){
					if(BizCom.penDataArray == null){
						BizCom.penDataArray = new ArrayList<>();
					}
					BizCom.penDataArray.clear();
					BizCom.penDataArray.addAll((ArrayList)obj);
				}
                break;
			case 35:
				// Resets the controller's DI state to 0 when no pen data was restored or the
				// editor is not open.
				if(BizCom.penDataArray == null || BizCom.penDataArray.size() == 0 || am.getMainActivity() == false){
					BizCom.penController.setDIState(0);
				}
				break;
			case 36:
				BizCom.setDiArray();
				if(BizCom.NoHaveFileArr != null && BizCom.NoHaveFileArr.size() > 0) {
					bMainActivity = am.getMainActivity();
					bNoteBookActivity = am.getNoteBookViewActivity();
					bNoteBookActivityIsbookMode = am.getNoteBookViewActivityIsbookMode();
				}
				break;
			case 32:
				// Sends the audio language at most once per connection, and only when it differs
				// from the controller's current language code.
				if(mIsSendCountryAudio == true) {
					mIsSendCountryAudio = false;
					int audioCountry = Define.getMarkerAudioLangCountry(getApplicationContext());
					if(audioCountry != BizCom.penController.getLangCode()) {
						BizCom.penController.startAudioChangeData(audioCountry);
					}
				}
				break;	
			case 6:
				// Connected: caches the marker's audio settings and station position, saves model
				// flags, refreshes the language pack and checks firmware. The connect toast is
				// shown even when no controller exists.
				if(BizCom.penController != null) {
					// 사용자 정보 PREFENFENCE 
					SharedPreferences settings = getSharedPreferences("PNFDefaultPaperData", 0);
					SharedPreferences.Editor editor = settings.edit();
					
					Define.markerAudioMode = BizCom.penController.getSmartMakeraudiomode();
					Define.markerAudioVolum = BizCom.penController.getSmartMakeraudiovolum();
					// A negative volume is shifted into 0–255; for example -56 becomes 256 + (-56)
					// = 200.
					if(Define.markerAudioVolum < 0) Define.markerAudioVolum = 256 + Define.markerAudioVolum;
					if(Define.cacheMgr != null) {
						Define.cacheMgr.setStationPosition(BizCom.penController.getSMStationPostion());
						Define.cacheMgr.clearItem();
					}
					
					Define.isHaveModelCode5 = true;
					editor.putBoolean("isHaveModelCode5", Define.isHaveModelCode5);
					editor.putInt("lastPenModel", Define.lastPenModel);
					editor.commit();
					//30일 기간 설정
					if(PNFDefine.isHWRModel()){
						// ts is in seconds; 60*60*24*30 = 2,592,000 seconds are added, and the sum
						// is narrowed to int.
						long ts = BaseCom.GetCurrentSec();
						Define.languagePackData.limitTime = (int)(ts + (60 * 60 * 24 * 30));	
					}
					Define.languagePackData.checkOverLanguage();
					Define.languagePackData.saveLanguagePack(getApplicationContext());
					/*여기서 펌웨어 업데이트를 확인*/
					if(PNFDefine.isBLEModel()){
						// Only model code 4 with MCU2 below SMARTMARKER_MCU2VERSION is flagged,
						// and any other BLE model clears the flag. The popup appears only if
						// isFirmwarePopup was loaded as true, and the flags are saved afterwards.
						if(BizCom.penController.getModelCode() == 4) {
							if(BizCom.penController.getMCU2() < SMARTMARKER_MCU2VERSION) {
								Define.isFirmwareUpdate = true;
								if(Define.isFirmwarePopup == true) {
									FirmwareUpdateMessageBox();
								}
							}
							else {
								Define.isFirmwareUpdate = false;
							}
						}
						else {
							Define.isFirmwareUpdate = false;
						}
						saveInstructionsData();
					}
				}
				showConnectPopup();
				
				break; 
		}
		
		if(messageHandler != BizCom.messageHandler) {
			BizCom.sendActivityMessage(what);
		}
	}
	
	// MessageHandler
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler(){
		// Sends every controller message to onMessageEvent on the thread that built this handler,
		// which is the UI thread because it is created with the activity.
		public void handleMessage(Message msg) {
			onMessageEvent(msg.what,msg.arg1, msg.arg2,msg.obj);
		}
	};
	
	/**
	 * Each child screen returns a "mode" extra that defaults to 0, and this method picks the next
	 * screen from it. With RESULT_OK, mode 0 ends the app from the intro, notebook or editor, so a
	 * result that lacks the extra also ends it.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		if(requestCode == REQUEST_INTRO) {
			switch (resultCode) {
			case Activity.RESULT_OK: 
				int resOK = Define.getIntExtras(data, "mode", 0);
				switch (resOK) {
				case 1:
					// Intro mode 1 connects the controller to messageHandler and starts pen mode
					// if needed. It then shows the tutorial once (isInstructions is saved as false
					// first) or goes straight to the notebook.
					settingPNFPenController();
					
					BizCom.penController.SetCheckBTPause(false);
					
					loadInstructionsData();
					if(Define.isInstructions == true){
						Define.isInstructions = false;
						saveInstructionsData();
						/*튜토리얼 뷰어띄우기*/
						Intent intent = new Intent(BaseActivity.this, FirstAppTutorialViewActivity.class);
						startActivityForResultAnim(intent,REQUEST_TUTORIAL);
					}
					else {
						// The Evernote, PDF and stream-join modes open the notebook without
						// automatic Bluetooth connection; only the plain start asks it to connect
						// automatically. Every path uses animation mode 6.
						if(Define.isEvernoteDownLoadMode == true){
							BizCom.penController.SetCheckBTPause(false);
							Intent intent = new Intent(BaseActivity.this, NoteBookViewActivity.class);
							intent.putExtra("isBookMode", true);
							intent.putExtra("isAutoBluetoothConnect", false);
							startActivityForResultAnim(intent,REQUEST_GALLERY, 6);
						}
						else if(Define.isPDFDownLoadMode == true){
							BizCom.penController.SetCheckBTPause(false);
							Intent intent = new Intent(BaseActivity.this, NoteBookViewActivity.class);
							intent.putExtra("isBookMode", true);
							intent.putExtra("isAutoBluetoothConnect", false);
							startActivityForResultAnim(intent,REQUEST_GALLERY, 6);
						}
						else if(Define.isStreamURLJoinMode == true){
							BizCom.penController.SetCheckBTPause(false);
							Intent intent = new Intent(BaseActivity.this, NoteBookViewActivity.class);
							intent.putExtra("isBookMode", true);
							intent.putExtra("isAutoBluetoothConnect", false);
							startActivityForResultAnim(intent,REQUEST_GALLERY, 6);
						}
						else {
							BizCom.penController.SetCheckBTPause(false);
							Intent intent = new Intent(BaseActivity.this, NoteBookViewActivity.class);
							intent.putExtra("isBookMode", true);
							intent.putExtra("isAutoBluetoothConnect", true);
							startActivityForResultAnim(intent,REQUEST_GALLERY, 6);
						}
					}
					break;
				case 2: //END APP
					finish();
					// killProcess right after finish ends the whole process without waiting for
					// other activities to close.
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case 3: // UPDATE ApP
					startActivityAnim(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
					// finishAllActivity runs on a worker thread, then finish and killProcess are
					// posted back to the UI thread; every exit path below uses the same pattern.
					new Thread(new Runnable() {
						public void run() {
							am.finishAllActivity();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
						}
					}).start();
					
					break;
				case 0: // END APP
					new Thread(new Runnable() {
						public void run() {
							am.finishAllActivity();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
						}
					}).start();

					break;
				default:
					break;
				}
				break;
			case Activity.RESULT_CANCELED: break;
			default: break;
			}
		}
		else if(requestCode == REQUEST_TUTORIAL) {
			// After the tutorial, the same notebook choice as intro mode 1 is made whatever the
			// resultCode; here the stream-join and default paths do not call SetCheckBTPause.
			if(Define.isEvernoteDownLoadMode == true){
				BizCom.penController.SetCheckBTPause(false);
				Intent intent = new Intent(BaseActivity.this, NoteBookViewActivity.class);
				intent.putExtra("isBookMode", true);
				intent.putExtra("isAutoBluetoothConnect", false);
				startActivityForResultAnim(intent,REQUEST_GALLERY, 6);
			}
			else if(Define.isPDFDownLoadMode == true){
				BizCom.penController.SetCheckBTPause(false);
				Intent intent = new Intent(BaseActivity.this, NoteBookViewActivity.class);
				intent.putExtra("isBookMode", true);
				intent.putExtra("isAutoBluetoothConnect", false);
				startActivityForResultAnim(intent,REQUEST_GALLERY, 6);
			}
			else if(Define.isStreamURLJoinMode == true){
				Intent intent = new Intent(BaseActivity.this, NoteBookViewActivity.class);
				intent.putExtra("isBookMode", true);
				intent.putExtra("isAutoBluetoothConnect", false);
				startActivityForResultAnim(intent,REQUEST_GALLERY, 6);
			}
			else {
				Intent intent = new Intent(BaseActivity.this, NoteBookViewActivity.class);
				intent.putExtra("isBookMode", true);
				intent.putExtra("isAutoBluetoothConnect", true);
				startActivityForResultAnim(intent,REQUEST_GALLERY, 6);
			}
		}
		else if(requestCode == REQUEST_GALLERY) {
			switch (resultCode) {
			case Activity.RESULT_OK: 
				int resOK = Define.getIntExtras(data, "mode", 0);
				switch (resOK) {
				// Notebook mode 6 starts a meeting in the editor, with the host and join flags
				// copied from the result.
				case 6:
					Define.soundPoolPlay(Define.meetingStartSndID);
					meetingMainActivityForResult(Define.getBooleanExtras(data, "isMeetingHost", false), Define.getBooleanExtras(data, "isMeetingJoin", false));
					break;
				case 4: // BACK
					/*인트로 화면으로 이동*/
					Intent intent = new Intent(this, IntroActivity.class);
					startActivityForResultAnim(intent,REQUEST_INTRO);
					break;
				case 7: // UPDATE APP
					startActivityAnim(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));

					new Thread(new Runnable() {
						public void run() {
							am.finishAllActivity();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
						}
					}).start();
					break;
				case 1: // MAIN EDITOR
					// Opens the editor; its result comes back under REQUEST_MAIN_EDITVIEW.
					startMainActivityForResult(true);
					break;
				case 0: // END APP
					new Thread(new Runnable() {
						public void run() {
							am.finishAllActivity();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
						}
					}).start();
					break;
				default:
					break;
				}
				break;
			case Activity.RESULT_CANCELED: break;
			default: break;
			}
		}
		else if(requestCode == REQUEST_MAIN_EDITVIEW) {
			switch (resultCode) {
			case Activity.RESULT_OK: 
				int resOK = Define.getIntExtras(data, "mode", 0);
				// Every editor result except the meeting restart (5) unpauses the Bluetooth check
				// before the next screen opens.
				if(resOK != 5) BizCom.penController.SetCheckBTPause(false);
				switch (resOK) {
				case 5:
					Define.soundPoolPlay(Define.meetingStartSndID);
					meetingMainActivityForResult(Define.getBooleanExtras(data, "isMeetingHost", false), Define.getBooleanExtras(data, "isMeetingJoin", false));
					break;
				case 7: // UPDATE APP
					startActivityAnim(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
					new Thread(new Runnable() {
						public void run() {
							am.finishAllActivity();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
						}
					}).start();
					break;
				case 0: // END APP
					new Thread(new Runnable() {
						public void run() {
							am.finishAllActivity();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
						}
					}).start();
					break;
				case 1: // NOTEBOOK
					boolean isOpen = Define.getBooleanExtras(data, "isStart", false);
					boolean isBookMode = Define.getBooleanExtras(data, "isBookMode", false);
					// Editor mode 1 returns to the notebook in the book mode the editor reported,
					// without automatic connection.
					Intent intentGallery = new Intent(this, NoteBookViewActivity.class);
					intentGallery.putExtra("isBookMode", isBookMode);
					intentGallery.putExtra("isAutoBluetoothConnect", false);
					startActivityForResultAnim(intentGallery,REQUEST_GALLERY, 6);
					break;
				default:
					break;
				}
				break;
			case Activity.RESULT_CANCELED: break;
			default: break;
			}
		}
		
	}
	
	/**
	 * A non-null savedInstanceState means the system recreated this activity. In that case the
	 * same intent is relaunched 2000 ms later through AlarmManager and the process kills itself,
	 * so initialisation always runs in a fresh process rather than from restored state.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		am.addBaseActivity(this);
		if (savedInstanceState != null) {
			/***** 크리스에러 예외처리**/
	        //재시작....
			Intent mStartActivity = new Intent(getIntent());
	        int mPendingIntentId = 0;
	        // FLAG_CANCEL_CURRENT replaces any pending relaunch that uses the same id 0;
	        // FLAG_IMMUTABLE declares the mutability that recent platform levels require for a
	        // PendingIntent.
	        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, mPendingIntent);
	        //종료
	        moveTaskToBack(true);
	        finish();
	        android.os.Process.killProcess(android.os.Process.myPid());
		}
		else {
			// Initialisation waits 2000 ms. Until it runs, the layout, toast views and receivers
			// do not exist, which the registration flags in onDestroy account for.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					activityInitData();
				}
			}, 2000);
		}
	}
	
	/**
	 * Returns true only if some running task whose base activity has the given class name holds
	 * more than one activity; any exception, for example from the service lookup, is logged and
	 * gives false.
	 */
	boolean isRunningProcess(String classname){
		boolean mvalue = false;
		try{
			ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
	        boolean isAppRunning = false;

	        for (ActivityManager.RunningTaskInfo task : taskList) {
	   
	        	if (task.baseActivity.getClassName().equals(classname)){
	        		if(task.numActivities > 1){
	        			isAppRunning = true;
	        		}
	        	}
	        }
	        	
	        mvalue = isAppRunning;
		}
		catch(Exception e){
			Log.e("error","isRunningProcess Exception : " + e);
		}
		
		return mvalue;
	}
	
	
	@SuppressLint("InflateParams")
	void activityInitData(){
		// During the first three launches of an installed version, this instance exits if another
		// task rooted at this class already holds more than one activity; later launches skip the
		// check.
		if(loadFirstRunningProcessData() == true){
			// 이미 실행 중인 경우 종료
			if(isRunningProcess("com.app.ebeam.marker.BaseActivity") == true){
				// finish is posted to the UI thread and the method returns at once, so this
				// instance sets up no layout, receivers or intro.
				new Thread(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					}
				}).start();
				return;
			}
		}
		// Crash reporting starts only after the duplicate-instance check has passed.
		Fabric.with(this, new Crashlytics());
		logUser();
		
		setContentView(R.layout.base_layout);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		toastPopupView = mInflater.inflate(R.layout.toast_device_state_popup, null);
		toastDeviceStatePopupLayer = (FrameLayout)toastPopupView.findViewById(R.id.toastDeviceStatePopupLayer);
		toastDeviceStatePopupText = (TextView)toastPopupView.findViewById(R.id.toastDeviceStatePopupText);
		toastAnim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.toast_show_device);
		// The controller is created once and then shared through BizCom; later instances reuse it.
		if(BizCom.penController == null) BizCom.penController = new PNFPenController(getApplicationContext()); 
		// pen events queue here from the first pen-down, in the notebook too, for the editor to take
		if(Define.cacheMgr == null) Define.cacheMgr = new CacheMgr();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				
		// Initial rotation and pixel size seed Define's orientation state, which the sensor
		// listener later compares against.
		int rotation = getWindowManager().getDefaultDisplay().getOrientation();
		int displayWidth = displayMetrics.widthPixels;
		int displayHeight = displayMetrics.heightPixels;
		Define.setFirstOrientation(am, rotation, displayWidth, displayHeight);
		
		Define.setResources(getApplicationContext());
		
		Define.setSoundPool(getApplicationContext());
		Define.setExternalFilesDir(getApplicationContext());
		File file = null;
		boolean isCardState = true;
		// Storage counts as missing when externalFilesDir is empty or the directory does not
		// exist; then only the SD-card dialog is shown and nothing is registered.
		if(Define.IsEmpty(Define.externalFilesDir) == false) {
			file = new File(Define.externalFilesDir);
		}
		if(file == null) isCardState = false;
		else if(file.exists() == false) isCardState = false;
		if(isCardState == true) {
			Define.setDisplaySize(this);
			float displayDensity = getDisplayDensity();
			int displayDensityDpi = getDisplayDensityDpi();
			boolean isHardMenuKey = getHardMenuKey();
			BizCom.setInitDisplayInfo(isHardMenuKey,displayDensity,displayDensityDpi);
			
			setHomeKeyReceiver();
			setKeyGuardReceiver();
			// Must follow Define.setFirstOrientation, because it seeds sensorOri from
			// Define.displayOrientation.
			setSensorOrientationReceiver();
			
			Intent intent = new Intent(this, IntroActivity.class);
			startActivityForResultAnim(intent,REQUEST_INTRO);
		}
		else {
			CustomMessageBox mMessageBox = makeMessagePopupBoxOnlyTitle("Please insert an SD card.", 
					new String[]{Define.getLangString(R.string.COMMON_OK)}, 
					new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)},
					0);
			mMessageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener(){
				@Override
				public void onClick(CustomMessageBox messageBox, int button) {
					closeMessagePopupBox(messageBox);
					// Index 0 is the only button (OK), and it ends the app the same way the exit
					// results do.
					if(button == 0){
						new Thread(new Runnable() {
							public void run() {
								am.finishAllActivity();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										finish();
										android.os.Process.killProcess(android.os.Process.myPid());
									}
								});
							}
						}).start();
					}
				}
			});
			mMessageBox.show();
		}
	}
	
	/**
	 * Tags crash reports with fixed identifiers that are the same on every device, not per user.
	 */
	void logUser() {
		Crashlytics.setUserIdentifier("com.app.ebeam.marker");
        Crashlytics.setUserEmail("user@fabric.io");
        Crashlytics.setUserName("eBeamMarker(Android)");
    }
	
	/** Listener for HOME */
	void setHomeKeyReceiver() {
		if(mIsHomeKeyRegistered == false) {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(homeKeyReceiver,intentFilter);
			mIsHomeKeyRegistered = true;
		}
	}
	
	/** Listener for KeyGuard */
	void setKeyGuardReceiver() {
		if(mIsKeyGuardRegistered == false) {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(keyGuardReceiver, intentFilter);
			mIsKeyGuardRegistered = true;
		}
	}
	
//	 사용자가 태블릿의 가로세로 화면 회전을 허용했을 때 동작하는 메소드
//  => isSettingRotation 변수는 가로세로 회전을 허용했을 때 true, 거부했을 때 false이다.
	
	void setSensorOrientationReceiver() {
		// Seeds sensorOri with the displayed orientation so the first readings do not count as a
		// mismatch. The sensor manager and accelerometer are looked up once and reused on later
		// calls.
		if(mIsSensorOriRegistered == false) {
			Define.sensorOri = Define.displayOrientation;
			
			if(mSensorManager == null) {
				mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
				mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			mSensorManager.registerListener(sensorEventListener, mOrientation, SensorManager.SENSOR_DELAY_GAME);
			mIsSensorOriRegistered = true;
		}
	}
	
	/**
	 * Blocks sensor handling for 2000 ms through Define.isOrientationAnimation, then broadcasts
	 * orientation code 100; it is only called once the listener's debounce has fired.
	 */
	void startOrientationTimer() {
		Define.isOrientationAnimation = true;
		new Handler().postDelayed(new Runnable() { 	
			public void run() {	
				Define.isOrientationAnimation = false;
			}
		}, 2000);
		BizCom.sendActivityOrientationMessage(100);
	}

	// 화면이 Tablet 화면인지 판별 해주는 함수 (폰인지, 태블릿인지 판별)
    boolean getTabletDevice() {
        // Only the XLARGE size bucket counts as a tablet; a LARGE layout (3) ANDed with XLARGE (4)
        // gives 0, so it returns false.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
	// 화면에 대한 밀도비를 리턴하는 함수
	float getDisplayDensity() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}
	
	// 화면에 대한 픽셀당 도트수를 리턴하는 함수
	int getDisplayDensityDpi() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;	
	}
		
	// 화면에 대한 화면 사이즈를 리턴하는 함수
	Point getDisplaySize() {
		Point point = new Point();
		((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
		return point;
	}
	
	/**
	 * True on devices with a physical menu key; startup passes the result to BizCom together with
	 * the density values.
	 */
	boolean getHardMenuKey(){
		return ViewConfiguration.get(this).hasPermanentMenuKey();
	}

	/**
	 * Writes the tutorial and firmware flags from Define to the same file and keys that
	 * loadInstructionsData reads; commit writes synchronously.
	 */
	private void saveInstructionsData() {
		SharedPreferences settings = getSharedPreferences("PNFFirstTuto", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isInstructions", Define.isInstructions);
		editor.putBoolean("isBoardSizeTuto", Define.isBoardSizeTuto);
		editor.putBoolean("isMeetingTuto", Define.isMeetingTuto);
		editor.putBoolean("isMeetingServerTuto", Define.isMeetingServerTuto);
		editor.putBoolean("isDataImportTuto", Define.isDataImportTuto);
		editor.putBoolean("isFirstMarker", Define.isFirstMarker);
		
		editor.putBoolean("isFirmwarePopup", Define.isFirmwarePopup);
		editor.putBoolean("isFirmwareUpdate", Define.isFirmwareUpdate);
		editor.putBoolean("isProxyTuto", Define.isProxyTuto);
		
		editor.commit();
	}
	
	/**
	 * Missing keys default to true for the tutorial flags, so a fresh install shows every
	 * tutorial, and to false for the two firmware flags.
	 */
	private void loadInstructionsData() {
		SharedPreferences settings = getSharedPreferences("PNFFirstTuto", 0);
		Define.isInstructions = settings.getBoolean("isInstructions", true);
		Define.isBoardSizeTuto = settings.getBoolean("isBoardSizeTuto", true);
		Define.isMeetingTuto = settings.getBoolean("isMeetingTuto", true);
		Define.isMeetingServerTuto = settings.getBoolean("isMeetingServerTuto", true);
		Define.isDataImportTuto = settings.getBoolean("isDataImportTuto", true);
		Define.isFirstMarker = settings.getBoolean("isFirstMarker", true);
		
		Define.isProxyTuto = settings.getBoolean("isProxyTuto", true);
		Define.isFirmwarePopup = settings.getBoolean("isFirmwarePopup", false);
		Define.isFirmwareUpdate = settings.getBoolean("isFirmwareUpdate", false);
	}
	
	/**
	 * Returns true for the first three launches of each version and false after that. For example,
	 * a new version saves count 0 and returns true; the next launches save 1 and then 2 and return
	 * true; from the fourth on, the count stays at 2 and the result is false.
	 */
	private boolean loadFirstRunningProcessData() { 				// SharedPreferences에서 저장된 데이터 읽기
		String version = Define.getVersionName(getApplicationContext());
		SharedPreferences settings = getSharedPreferences("PNFFirstRunning", 0);
		String mVesion = settings.getString("version", "");
		
		if(!Define.IsEmpty(mVesion) && version.equals(mVesion)){
			int mCount = settings.getInt("count", 0);
			if(mCount < 2){
				saveFirstRunningProcessData(version,mCount + 1);
				return true;
			}
			else{
				return false;
			}
		}

		saveFirstRunningProcessData(version,0);
	
		return true;
	}
	
	private void saveFirstRunningProcessData(String version,int count) {
		SharedPreferences settings = getSharedPreferences("PNFFirstRunning", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("version", version);
		editor.putInt("count", count);
		editor.commit();
	}
	
	// Main 화면으로 이동 시키는 함수
	void startMainActivityForResult(boolean isstartanim) {
		// Makes the sensed orientation the displayed one so the editor opens in it; the editor's
		// result returns under REQUEST_MAIN_EDITVIEW with animation mode 0.
		Define.displayOrientation = Define.sensorOri;
		Intent intent = new Intent(BaseActivity.this, MainActivity.class);
		intent.putExtra("isMeetingHost", false);
		intent.putExtra("isMeetingJoin", false);
		if(isstartanim == true) {
			startActivityForResultAnim(intent,REQUEST_MAIN_EDITVIEW,0);
		}
		else {
			startActivityForResultAnim(intent,REQUEST_MAIN_EDITVIEW,0);
		}
	}
	
	void meetingMainActivityForResult(boolean isHost,boolean isJoin) {
		// Like startMainActivityForResult, but passes the meeting host and join flags through to
		// the editor.
		Define.displayOrientation = Define.sensorOri;
		Intent intent = new Intent(BaseActivity.this, MainActivity.class);
		intent.putExtra("isMeetingHost", isHost);
		intent.putExtra("isMeetingJoin", isJoin);
		startActivityForResultAnim(intent,REQUEST_MAIN_EDITVIEW,0);
	}
	
	/**
	 * Back is swallowed; this screen is left only through the result modes or the SD-card dialog.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	// PNF Controller 설정 함수
	void settingPNFPenController() {
		// Does nothing if no controller exists. It always points the controller's messages at this
		// activity's handler, but sets the projective level and calibration and starts pen mode
		// only when the pen is not already in pen mode.
		if(BizCom.penController == null) return;
		BizCom.penController.SetRetObjForMsg(messageHandler);
		if(BizCom.penController.isPenMode() == false) {
			BizCom.penController.setProjectiveLevel(4);
			BizCom.penController.setCalibration(getApplicationContext());
			BizCom.penController.startPen(); /*펜 좌표모드 전환*/
			
		}
	}
	
	void showConnectPopup() {
		// The guard means a connect event that arrives while a toast is still showing plays no
		// sound and shows no popup.
		if(isToastAnim == true) return;
		
		Define.soundPoolPlay(Define.deviceConnSndID);

		isToastAnim = true;
		penmodelcode = BizCom.penController.getModelCode();

		String title = Define.getLangString(R.string.EBEAM_CONNECTED);
		toastDeviceStatePopupText.setText(title);
		toastDeviceStatePopupLayer.startAnimation(toastAnim);
		
		// Picks the raw window type for the overlay, with a different value on API 26 and later.
		int TYPE_PHONE = 2006;
		if(Build.VERSION.SDK_INT >= 26){
			TYPE_PHONE = 2038;
		}
		final WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				TYPE_PHONE, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);	

		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params.y = (int) (getResources().getDimension(R.dimen.new_book_navication_margin));  
		// The view is added to the window manager, not to the layout, so it is drawn above other
		// screens until the animation ends.
		windowManager.addView(toastPopupView, params);
		// On animation end the listener removes the view and releases the isToastAnim guard;
		// without that removal, the next addView of the same view would fail because it still has
		// a parent.
		toastAnim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				isToastAnim = false;
				if(windowManager != null){
					windowManager.removeView(toastPopupView);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationStart(Animation animation) { }
		});

		// Also shows an image toast with the connect icon; the disconnect popup has no such toast.
		Define.showImageToast(getApplicationContext(),R.drawable.e08_m_connect);
	}
	/**
	 * Mirrors showConnectPopup with the disconnect sound and text, and resets the cached model
	 * code to 0.
	 */
	void showDisConnectPopup() {
		
		if(isToastAnim == true) return;
		
		Define.soundPoolPlay(Define.deviceDisconnSndID);
		isToastAnim = true;
		penmodelcode = 0;
		String title = Define.getLangString(R.string.DI_STR_32);
		toastDeviceStatePopupText.setText(title);
		toastDeviceStatePopupLayer.startAnimation(toastAnim);
		
		int TYPE_PHONE = 2006;
		if(Build.VERSION.SDK_INT >= 26){
			TYPE_PHONE = 2038;
		}
		final WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				TYPE_PHONE, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		params.y = (int) (getResources().getDimension(R.dimen.new_book_navication_margin)); 
		windowManager.addView(toastPopupView, params);
		toastAnim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				isToastAnim = false;
				if(windowManager != null){
					windowManager.removeView(toastPopupView);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationStart(Animation animation) { }
		});
	}
	
	void FirmwareUpdateMessageBox() {
		// Skips the firmware prompt while a streaming socket is connected, while a streaming
		// screen is open, or when the tracker lists no activities.
		boolean isStreamingConnect = StreamDefine.isPNFSocketConnect();
		if(isStreamingConnect) return;	
		if(am.getStreamingActivity() == true) return;
		if(am.getActivitySize() == 0) return;
		Intent intent = new Intent(this, FirmwareUpdatePopupViewActivity.class);
		intent.putExtra("firmware", 2);
		startActivityAnim(intent);
	}
	
	void startActivityAnim(Intent intent) {
		// Animation mode 0 is passed to the child, and the transition is disabled with no enter or
		// exit animation.
		intent.putExtra("showAnimMode", 0);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	void startActivityForResultAnim(Intent intent,int requestcode) {
		intent.putExtra("showAnimMode", 0);
		startActivityForResult(intent,requestcode);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Looks up the enter and exit animations for the mode and passes the mode to the child, so
	 * opening and closing can match.
	 */
	void startActivityForResultAnim(Intent intent,int requestcode,int showAnimMode) {
		AnimActivityData data = Define.getStartActivityAnim(showAnimMode);
		intent.putExtra("showAnimMode", showAnimMode);
		startActivityForResult(intent,requestcode);
		overridePendingTransition(data.enterAnim, data.exitAnim);
	}
	
	/**
	 * Sets the result before finish so the parent receives it in onActivityResult, and closes with
	 * no transition.
	 */
	void finishActivityAnim(int resultcode,Intent intent) {
		setResult(resultcode,intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	/* 메시지 팝업 박스 생성 */
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttonlist,int[] checkcolor,int buttonpos) {
		// Passes an empty message so only the title is shown; makeMessagePopupBoxOnlyMessage does
		// the reverse.
		return makeMessagePopupBox(title, "", buttonlist, checkcolor, buttonpos);
	}
			
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttonlist,int[] checkcolor,int buttonpos) {
		return makeMessagePopupBox("", message, buttonlist, checkcolor, buttonpos);
	}
			
	/**
	 * Builds a cancelable box but does not show it; callers attach a click listener and call show,
	 * and close it with closeMessagePopupBox.
	 */
	CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttonlist,int[] checkcolor,int buttonpos) {
		CustomMessageBox mMessageBox;
		mMessageBox = new CustomMessageBox(BaseActivity.this,buttonlist,checkcolor);
		mMessageBox.setTitle(title);
		mMessageBox.setText(message);
		mMessageBox.setCancelable(true);
		mMessageBox.setButtonOrientation(buttonpos);
		return mMessageBox;
	}
			
	void closeMessagePopupBox(CustomMessageBox mMsgBox) {
		mMsgBox.dismiss();
	}
	
}
