/*
 * Runs the screen that pairs a BLE pen. It checks BLE support, asks for Bluetooth to be turned on
 * if needed, opens a device scan screen, then forces a connection to the chosen address while a
 * spinner and a 500 ms timer run. Connection outcomes reach messageHandler, which is registered in
 * onResume, and pass through onMessageEvent into bluetoothConnectHandler. If no outcome arrives
 * within about 40 timer ticks, the handler disconnects and offers a not-found popup with cancel or
 * search again. The flags isStartActivity, isAnimation, isShowMessageBox and isFirstActivitFocus
 * make the back key and the close button ignore input while a child screen, popup or first focus
 * is pending.
 */
package com.nortenix.app.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import java.util.Timer;
import java.util.TimerTask;

import lib.ui.widget.CustomMessageBox;

public class PNFBluetoothViewActivity extends Activity {

	/**
	 * Shared activity registry: this instance is added in activityInitData and removed in
	 * onDestroy.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();
	
	final int SDKVER_LOLLIPOP = Build.VERSION_CODES.LOLLIPOP; // API 21 - 안드로이드 5.0 롤리팝
	/**
	 * Request codes that onActivityResult matches to decide which step of the enable, scan and
	 * connect flow a returned result belongs to.
	 */
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SELECT_DEVICE = 2;
	private final int REQUEST_BLUETOOTH_CONNECT_FAIL_POPUP = 3;
	/**
	 * Filled from the scan screen's result extras and handed to setForceBLEConnect in
	 * goBluetoothConnect.
	 */
	String selectedDeviceName;
	String selectedDeviceAddress;
	
	FrameLayout bluetoothConnectMainLayer;
	ImageView bluetoothConnectAniView;
	TextView bluetoothConnectTextView;
	TextView bluetoothConnectMsgTextView;
	Animation bluetoothConnectAnim;
	/**
	 * The task and the timer are created together in startBluetoothTimer and are both nulled in
	 * stopBluetoothTimer, so a null timer means no timer is running. timerCnt is written by the
	 * timer thread and read by bluetoothConnectHandler.
	 */
	TimerTask bluetoothConnectTask = null;
	Timer bluetoothConnectTimer = null;
	int timerCnt = 0;
	
	/**
	 * Read from the incoming intent's showAnimMode extra and used by finishActivityAnim to pick
	 * the closing transition.
	 */
	int showActivityMode = 0;
	
	// 각종 플래그

	boolean isStartActivity = false; // 새로운 Activity를 시작 시 등록 

	boolean isAnimation = false; // 다른 모션들을 막기 위한 Flag

	boolean isShowMessageBox = false; // 메시지에 관련한 Dialog 컨트롤용 [true:메시지가 표시된 상태 / false:메시지가 안 떠 있는 상태] 

	boolean isShowProgress = false;

	/**
	 * Stays true until the first window focus change, and until then isNotActivate reports busy.
	 */
	boolean isFirstActivitFocus = true;

	boolean isHasFocus = false;

	/**
	 * Set in onDestroy so that a timer tick already running posts nothing to the handler after
	 * destruction.
	 */
	boolean isDestroy = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		BizCom.onResumeMsg(getApplicationContext());

		// Clears both pen controller callbacks before registering messageHandler, so BizCom
		// messages reach onMessageEvent here.
		if(BizCom.penController != null){
			BizCom.penController.SetRetObj(null);				// 기존 콜백 해제
		    BizCom.penController.SetRetObjForEnv(null);			// 기존 환경 연결 콜백 해제
		}
		BizCom.SetRetObjForMsg(messageHandler);					// 메시지 콜백 등록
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

		isDestroy = true;
		
		// Cancels the timer so that no further ticks post to the handler once the activity is
		// gone.
		stopBluetoothTimer();
		am.removeActivity(this);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		// Only the first focus change matters here; after it, isNotActivate no longer blocks input
		// on this flag.
		if(isFirstActivitFocus == true) isFirstActivitFocus = false;
	}
	
	@Override
	public void onBackPressed() {
		// super is never called, so the back key never closes this screen; it can only be left
		// through the close button, a popup or a flow result.
		if(isStartActivity) return;
		if(isAnimation) return;
		if(isHasFocus == false) return;
		if(isFirstActivitFocus) return;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			// The menu key is consumed and does nothing.
			case KeyEvent.KEYCODE_MENU:
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any returning child result re-enables input before the result is routed by request code.
		isStartActivity = false;
		
		// The enable request counts only if it returned OK and the adapter really reports enabled;
		// any other outcome cancels this screen.
		if(requestCode == REQUEST_ENABLE_BT) {
			if(resultCode == Activity.RESULT_OK) {
				if(BizCom.penController.isBluetoothEnabled()) {
					goBluetoothSearch();
				}
				else {
					finishActivityAnim(Activity.RESULT_CANCELED, null);
				}
			}
			else {
				finishActivityAnim(Activity.RESULT_CANCELED, null);
			}
		}
		else if(requestCode == REQUEST_SELECT_DEVICE) {
			if(resultCode == Activity.RESULT_OK) {
				// The scan screen reports isSuccess. When it is true, the name and address extras
				// are read, and a connection is started only if the controller is not already in
				// pen mode and the address is non-empty.
				boolean successFlag = Define.getBooleanExtras(data, "isSuccess", false);
				
				if(successFlag) {

					if(BizCom.penController.isBluetoothEnabled()) {
						
						selectedDeviceName = data.getStringExtra("android.bluetooth.device.extra.NAME");
						selectedDeviceAddress = data.getStringExtra("android.bluetooth.device.extra.DEVICE");
						
						if(BizCom.penController != null && BizCom.penController.isPenMode() == false && Define.IsEmpty(selectedDeviceAddress) == false) {	
							goBluetoothConnect();
						}
						else {
							finishActivityAnim(Activity.RESULT_CANCELED, null);
						}
						
					}
					else {
						// If Bluetooth went off during the scan, it is requested again, and the
						// flow resumes through the REQUEST_ENABLE_BT branch.
						goBluetoothEnable();
					}
					
				}
				else {
					// Prevents stacking a second popup; the flag is set by makeMessagePopupBox and
					// cleared by closeMessagePopupBox.
					if(isShowMessageBox == true) return;

					CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_NOT_FIND_TITLE), Define.getLangString(R.string.EBEAM_NOT_FIND_DESC6) + "\n\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC1) + "\n\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC2) + "\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC3) + "\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC4) + "\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC5), 
											new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.EBEAM_DEVICE_SEARCH)}, 
											new int[]{getResources().getColor(R.color.ebeam_yellow_color_selector), getResources().getColor(R.color.ebeam_yellow_color_selector)}, 
											Configuration.ORIENTATION_UNDEFINED, true);
					// Button index follows the order of the button text array: 0 is cancel, which
					// finishes, and 1 is search again, which reopens the scan.
					msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
						@Override
						public void onClick(CustomMessageBox msgBox, int btnIndex) {
							closeMessagePopupBox(msgBox);

							switch(btnIndex) {
								case 0:
									finishActivityAnim(Activity.RESULT_CANCELED, null);
								break;

								case 1:
									goBluetoothSearch();
								break;
							}
						}
					});
					msgBox.show();

				}
			}
			else {
				finishActivityAnim(Activity.RESULT_CANCELED, null);
			}
		}
		else if(requestCode == REQUEST_BLUETOOTH_CONNECT_FAIL_POPUP) {
			if(resultCode == Activity.RESULT_OK) {
				goBluetoothSearch();
			}
			else {
				finishActivityAnim(Activity.RESULT_CANCELED, null);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored instance finishes at once, because the flow state kept in fields is not
		// rebuilt.
		if(savedInstanceState != null) {
			finish();
			return;
		}

		// Window flags depend on Define.eBeamFeatureType. For type 0 on a non-tablet, orientation
		// 0 or 1 clears fullscreen and any other orientation sets it. Type 2 always sets
		// fullscreen, and other types leave the window unchanged.
		if(Define.eBeamFeatureType == 0) {

			if(Define.isDisplayTablet == false) {
				if(Define.displayOrientation == 0 || Define.displayOrientation == 1) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				}
				else {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
				}
			}

		}
		else if(Define.eBeamFeatureType == 2) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		}

		activityInitData();
	}
	
	
	void activityInitData() {

		// Locks portrait before the layout is inflated.
		Define.setDisplayOrientation(PNFBluetoothViewActivity.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		am.addActivity(this);

		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);

		setContentView(R.layout.bluetooth_connect_view);
		
		bluetoothConnectMainLayer = (FrameLayout) findViewById(R.id.bluetoothConnectMainLayer);
		bluetoothConnectAniView = (ImageView) findViewById(R.id.bluetoothConnectAniView);
		bluetoothConnectTextView = (TextView) findViewById(R.id.bluetoothConnectTextView);
		bluetoothConnectMsgTextView = (TextView) findViewById(R.id.bluetoothConnectMsgTextView);
		
		boolean isNoUsedBluetoothView = false;

		// A missing BLE feature and an exception during the check are handled alike: a toast, then
		// a cancelled finish.
		try {
			// This checks to see if we can continue. If the BLE is not supported by the Android OS we will show a toast and finish the activity.
			if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				isNoUsedBluetoothView = true;
				Define.showMessageToast(PNFBluetoothViewActivity.this, Define.getLangString(R.string.EBEAM_BLE_NOT_SUPPORTED));
			}
		}
		catch(Exception e) {
			isNoUsedBluetoothView = true;
			Define.showMessageToast(PNFBluetoothViewActivity.this, Define.getLangString(R.string.EBEAM_BLE_NOT_SUPPORTED));
		}

		if(isNoUsedBluetoothView == true) {
			finishActivityAnim(Activity.RESULT_CANCELED, null);
			return;
		}
		
		// Entry into the flow: search directly if Bluetooth is on, otherwise ask the user to
		// enable it.
		if(BizCom.penController.isBluetoothEnabled()) {
			goBluetoothSearch();
		}
		else {
			goBluetoothEnable();
		}
	}
	
	void goBluetoothSearch() {
		// An already active pen mode cancels instead of scanning.
		if(BizCom.penController.isPenMode()) {
			finishActivityAnim(Activity.RESULT_CANCELED, null);
		}
		else {
			// API 21 and above uses DeviceListScanActivity and older versions use
			// DeviceListLeScanActivity. Both are opened with anim mode 5 and answer under
			// REQUEST_SELECT_DEVICE.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // API 21 - 안드로이드 5.0 롤리팝
				startActivityForResultAnim(new Intent(PNFBluetoothViewActivity.this, DeviceListScanActivity.class), REQUEST_SELECT_DEVICE, 5);
			else
				startActivityForResultAnim(new Intent(PNFBluetoothViewActivity.this, DeviceListLeScanActivity.class), REQUEST_SELECT_DEVICE, 5);
		}
	}
	
	void goBluetoothConnect() {

		// Starts the forced connect, then the spinner and timer. The result arrives either as a
		// BizCom message or as the timer timeout.
		BizCom.penController.setForceBLEConnect(selectedDeviceAddress, selectedDeviceName);
		
		bluetoothConnectAnim = AnimationUtils.loadAnimation(PNFBluetoothViewActivity.this, R.anim.rotate);
		bluetoothConnectAniView.startAnimation(bluetoothConnectAnim);
		
		startBluetoothTimer();
	}
	
	void startBluetoothTimer() {
		bluetoothConnectMainLayer.setVisibility(View.VISIBLE);

		// While a timer exists, another call only re-shows the layer and keeps the running count.
		if (bluetoothConnectTimer == null) {

			timerCnt = 0;
			bluetoothConnectTimer = new Timer();

			bluetoothConnectTask = new TimerTask() {
				// The first tick comes after 100 ms and each later one every 500 ms. Ticks with
				// timerCnt 0 through 40 post 0, and the tick with timerCnt 41, about 20.6 s in,
				// posts the timeout message 1.
				final int timerMaxCnt = 40;
				
				@Override
				public void run() {
					if(isDestroy == true) return;
					
					if (timerCnt > timerMaxCnt) {
						bluetoothConnectHandler.sendEmptyMessage(1);
					} else {
						bluetoothConnectHandler.sendEmptyMessage(0);
					}
					// The dot animation in the handler reads this count.
					timerCnt++;
				}
			};

			bluetoothConnectTimer.schedule(bluetoothConnectTask, 100, 500);

		}

	}

	void stopBluetoothTimer() {
		// Null check needed because onDestroy also runs for a restored instance that finished
		// before the layout was set.
		if(bluetoothConnectMainLayer != null) bluetoothConnectMainLayer.setVisibility(View.GONE);

		// Nulling both lets the next startBluetoothTimer build a fresh timer with timerCnt reset
		// to 0.
		if (bluetoothConnectTask != null) {
			bluetoothConnectTask.cancel();
			bluetoothConnectTask = null;
		}

		if (bluetoothConnectTimer != null) {
			bluetoothConnectTimer.cancel();
			bluetoothConnectTimer = null;
		}

	}

	void goBluetoothEnable() {
		// Uses the two-argument launcher, which has no transition and sends showAnimMode 0; the
		// answer returns under REQUEST_ENABLE_BT.
		startActivityForResultAnim(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
	}
	
	public void bluetoothConnectCloseClicked(View v) {
		// Ignored while isNotActivate reports busy; otherwise it throttles the view's clicks and
		// finishes as cancelled.
		if(isNotActivate() == true) return;
		Define.viewClickedDelay(v);

		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}
	
	@SuppressLint("HandlerLeak")
	Handler bluetoothConnectHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {

			case 0:
				// Cycles through five dot lengths by timerCnt modulo 5; for example, timerCnt 7
				// gives 7 % 5 = 2, which shows six dots.
				if (timerCnt % 5 == 0) {
					bluetoothConnectMsgTextView.setText("..");
				}
				else if (timerCnt % 5 == 1) {
					bluetoothConnectMsgTextView.setText("....");
				}
				else if (timerCnt % 5 == 2) {
					bluetoothConnectMsgTextView.setText("......");
				}
				else if (timerCnt % 5 == 3) {
					bluetoothConnectMsgTextView.setText("........");
				}
				else {
					bluetoothConnectMsgTextView.setText("..........");
				}
			
				break;
				
			case 1 :
				{

					// Stops ticks first so no more timeout messages are produced, then drops the
					// forced connection before offering the popup.
					stopBluetoothTimer();
					
					BizCom.penController.setForceBLEDisConnect();
					
					// The disconnect above still runs even when a popup is already open; only a
					// second popup is skipped.
					if(isShowMessageBox == true) return;

					CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_NOT_FIND_TITLE), Define.getLangString(R.string.EBEAM_NOT_FIND_DESC6) + "\n\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC1) + "\n\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC2) + "\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC3) + "\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC4) + "\n" +
										Define.getLangString(R.string.EBEAM_NOT_FIND_DESC5), 
											new String[]{Define.getLangString(R.string.COMMON_CANCEL), Define.getLangString(R.string.EBEAM_DEVICE_SEARCH)}, 
											new int[]{getResources().getColor(R.color.ebeam_yellow_color_selector), getResources().getColor(R.color.ebeam_yellow_color_selector)}, 
											Configuration.ORIENTATION_UNDEFINED, true);
					msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
						@Override
						public void onClick(CustomMessageBox msgBox, int btnIndex) {
							closeMessagePopupBox(msgBox);

							switch(btnIndex) {
								case 0:
									finishActivityAnim(Activity.RESULT_CANCELED, null);
								break;

								case 1:
									goBluetoothSearch();
								break;
							}
						}
					});
					msgBox.show();

				}

			break;

			default:
				// -1 is the value of Activity.RESULT_OK, so a type 6 message ends this screen as a
				// success.
				finishActivityAnim(-1, null);
			break;
			}
			
		};
		
	};

	/*/////////////////////////////////////////////////////////////////////////////////////////////////////
	// Custom Code ( Start )
	 *//////////////////////////////////////////////////////////////////////////////////////////////////////

	// 1~3: 연결 실패 팝업 표시, 6: 타이머 중지 후 Activity 종료
	private void onMessageEvent(int mType, int wParam, int lParam, Object lpParam) {
		// Types 1 to 3 reuse the timeout path, so they disconnect and show the popup. Type 6 stops
		// the timer and finishes through message 2. Other types are ignored.
		if(mType == 1 || mType == 2 || mType == 3) {
			bluetoothConnectHandler.sendEmptyMessage(1);
		}
		else if(mType == 6) {
			stopBluetoothTimer();
			bluetoothConnectHandler.sendEmptyMessage(2);
		}
	}
	
	// 메시지 콜백을 받는 부분
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only msg.what is acted on; arg1, arg2 and obj are passed through unused.
			onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};
	/*///////////////////////////////////////////////////////////////////////////////////////////////////
	// Custom Code ( End )
	*///////////////////////////////////////////////////////////////////////////////////////////////////


	/*///////////////////////////////////////////////////////////////////////////////////////////////////
	// Generic Code ( Start )
	*///////////////////////////////////////////////////////////////////////////////////////////////////
	
	// Configuration 변경 대응
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the shared display size after a configuration change.
		Define.setDisplaySize(this);
	}

	/**
	 * Reports busy when any one of the input-blocking flags is set.
	 */
	boolean isNotActivate() {
		boolean result = false;

		if(isStartActivity == true) result = true;
		else if(isAnimation == true) result = true;
		else if(isShowMessageBox == true) result = true;
		else if(isShowProgress == true) result = true;
		else if(isFirstActivitFocus == true) result = true;

		return result;
	}
	
	// Message 팝업창 설정 함수군 
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String popupTitle, String[] btnTexts, int[] btnTextColor, int buttonOrientation) {
		// Both wrappers pass an empty title or message and turn off the dialog animation.
		return makeMessagePopupBox(popupTitle, "", btnTexts, btnTextColor, buttonOrientation, false);
	}
		
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String popupMessage, String[] btnTexts, int[] btnTextColor, int buttonOrientation) {
		return makeMessagePopupBox("", popupMessage, btnTexts, btnTextColor, buttonOrientation, false);
	}

	CustomMessageBox makeMessagePopupBox(String popupTitle, String popupMessage, String[] btnTexts, int[] btnTextColor, int buttonOrientation, boolean isAmimation) {
		// The flag is raised when the box is built, before it is shown, so duplicate checks
		// already see it; closeMessagePopupBox lowers it.
		isShowMessageBox = true;
		CustomMessageBox msgBox = new CustomMessageBox(PNFBluetoothViewActivity.this, btnTexts, btnTextColor);
		msgBox.setTitle(popupTitle);
		msgBox.setText(popupMessage);
		msgBox.setCancelable(true);
		msgBox.setButtonOrientation(buttonOrientation);
		msgBox.setShowDialogAnimation(isAmimation);
		return msgBox;
	}
		
	void closeMessagePopupBox(CustomMessageBox msgBox) {
		isShowMessageBox = false;
		msgBox.dismiss();
	}
	
	// Activity 를 새로이 Start 시키기 위한 Func
	void startActivityForResultAnim(Intent intent, int requestCode) {
		// isStartActivity stays true until onActivityResult resets it, which blocks input in the
		// meantime.
		isStartActivity = true;
		intent.putExtra("showAnimMode", 0);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(0, 0);
	}
	
	void startActivityForResultAnim(Intent intent, int requestCode, int activityAnimMode) {
		isStartActivity = true;
		// Define maps the mode to an enter and exit animation pair. The same mode is sent as
		// showAnimMode, the extra this class itself reads in activityInitData.
		AnimActivityData startViewMode = Define.getStartActivityAnim(activityAnimMode);
		intent.putExtra("showAnimMode", activityAnimMode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(startViewMode.enterAnim, startViewMode.exitAnim);
	}

	// Activity 를 Finish 시키기 위한 Func
	void finishActivityAnim(int resultCode, Intent intent) {
		// Sets the result, finishes, and then overrides the transition, using the closing
		// animation for the mode this screen was opened with.
		AnimActivityData finishViewMode = Define.getFinishActivityAnim(showActivityMode);
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(finishViewMode.enterAnim, finishViewMode.exitAnim);
	}
	
	/*///////////////////////////////////////////////////////////////////////////////////////////////////
	// Generic Code ( End )
	*///////////////////////////////////////////////////////////////////////////////////////////////////
}
