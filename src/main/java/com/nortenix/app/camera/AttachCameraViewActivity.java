/*
 * Launches the system image-capture app so the photo is written to a path passed in the intent
 * extras, then reports to the caller whether the capture succeeded. onCreate reads the extras
 * through activityInitData and starts the camera only on a fresh start. onActivityResult shows a
 * progress view for one second, then finishes with RESULT_OK or RESULT_CANCELED and the exit
 * animation chosen by the caller's show mode. Boolean flags track launch, progress and focus
 * state, and isDestroy stops delayed callbacks once the activity is torn down.
 */
package com.nortenix.app.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;

import java.io.File;

public class AttachCameraViewActivity extends Activity {
	private PNFActivityManager am;
	/**
	 * Request code for the camera launch, matched again in onActivityResult; the byte is widened
	 * to int in both places.
	 */
	final byte REQUEST_PICTURE_CAMERA = 0x00;		//카메라 
	LoadingProgressView mProgressView = null;				//Progress bar
	String cameraImagePath = "";						//Picture
	int showActivityMode = 0;							//show mode
	boolean isStartActivity = false;					//activity call
	boolean isAnimation = false;						//animation
	boolean isShowMessageBox = false;					//messagebox ON/OF
	boolean isShowProgress = false;						//progressbar on/of
	boolean isFirstActivitFocus = true;					//first activity
	boolean isHasFocus = false;								//focus
	boolean isDestroy = false;
	
	//Camera
	public AttachCameraViewActivity(){
		// The shared manager gets this instance in activityInitData and drops it in onDestroy.
		am = PNFActivityManager.getInstance();
	}
	//=================================================================================================================
	//Activity default
	//=================================================================================================================
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
		// The shared pen controller may not exist yet, so the call to it is guarded.
		if(BizCom.penController != null){
			BizCom.penController.SetRetObjForEnv(null);
		}
	}
	protected void onPause(){
		super.onPause();
	}
	protected void onStart(){
		super.onStart();
	}
	protected void onDestroy(){
		super.onDestroy();
		// Set before dismissing the progress view so a one-second runnable still queued returns
		// early instead of calling finish on a destroyed activity.
		isDestroy = true;
		stopLoadingProgress(mProgressView);
		am.removeActivity(this);
	}
	@Override
	public void onBackPressed() {
		// Back presses are swallowed, so the activity closes only through the camera result path.
		return;
	}
	public void onWindowFocusChanged(boolean hasFocus){
		
		isHasFocus = hasFocus;
		// Only the first focus change clears this flag; until then isNotActivate reports the
		// activity as not ready.
		if(isFirstActivitFocus){
			isFirstActivitFocus = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Returning true consumes the menu key so no options menu opens.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	//=================================================================================================================
	//Camera reslut
	//=================================================================================================================
	//Picture call back
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the flag set by startActivityForResultAnim now that the camera has returned.
		isStartActivity = false;
		switch (requestCode) {
		case REQUEST_PICTURE_CAMERA:
			if (resultCode == RESULT_OK) {
				mProgressView = showOnlyProgress();
				mProgressView.showProgress();
				// Both branches show progress for 1000 ms before finishing and differ only in the
				// result code they pass back, so a failed capture ends the same way as a
				// successful one.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						if(isDestroy){
							return;
						}
						stopLoadingProgress(mProgressView);
						finishActivityAnim(RESULT_OK, null);
					}
					
				}, 1000);
			} else {
				mProgressView = showOnlyProgress();
				mProgressView.showProgress();
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						if(isDestroy){
							return;
						}
						stopLoadingProgress(mProgressView);
						finishActivityAnim(RESULT_CANCELED, null);
					}
					
				}, 1000);
			}
			break;
		}
	}
	//=================================================================================================================
	//orientation
	//=================================================================================================================
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Display size is recomputed after each rotation or other configuration change.
		Define.setDisplaySize(AttachCameraViewActivity.this);
	}
	//=================================================================================================================
	//init data
	//=================================================================================================================	
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// A non-null bundle means the activity is being recreated; it restores its data and waits
		// for the pending camera result rather than launching the camera a second time.
		activityInitData();
		if (bundle == null) {
			goCamera();
		}
	}
	void activityInitData(){
		Define.setDisplayOrientation(this,Configuration.ORIENTATION_PORTRAIT);
		am.addActivity(AttachCameraViewActivity.this);
		Intent it = getIntent();
		// Defaults to 0 when the extra is missing; the value later selects the finish animation in
		// finishActivityAnim.
		showActivityMode = Define.getIntExtras(it, "showAnimMode", 0);
		cameraImagePath = Define.getStringExtras(it, "cameraPath", "");
		
		setContentView(R.layout.camera);
	}
	//=================================================================================================================
	//camera launch
	//=================================================================================================================
	void goCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file path is wrapped in a provider URI before being handed to the camera app as its
		// output location.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Define.getProvierUrl(getApplication(), new File(cameraImagePath)));
		intent.putExtra("return-data", true);

		startActivityForResultAnim(intent, REQUEST_PICTURE_CAMERA);
	}
	
	//=================================================================================================================
	//the other function
	//=================================================================================================================
	//상태 체크, 상태에 따라 눌러지지 않도록 합니다.
	boolean isNotActivate(){
		// True while any state flag is set, including before the first window focus arrives.
		return isStartActivity||isAnimation||isShowMessageBox||isShowProgress||isFirstActivitFocus;
	}
	//progress 보여줌, 주로 progressbar 만
	LoadingProgressView showOnlyProgress(){
		// Only marks progress as showing and builds the view; the caller must still call
		// showProgress on it.
		isShowProgress = true;
		return new LoadingProgressView(AttachCameraViewActivity.this, getApplicationContext());
	}
	//progress 사리짐
	void stopLoadingProgress(LoadingProgressView mProgress){
		isShowProgress = false;
		if(mProgress != null){
			mProgress.dismiss();
		}
	}
	//show mode[0] 로 activity 시작 setIntent.putExtras("showAnimMode",0)
	void startActivityForResultAnim(Intent it, int requestCode){
		isStartActivity = true;
		// Forces show mode 0 on the launched intent, and the transition override below disables
		// the opening animation.
		it.putExtra("showAnimMode", 0);
		startActivityForResult(it, requestCode);
		overridePendingTransition(0, 0);
	}
	//종료 modd에 맞게 setResult, finish, animation 적용
	void finishActivityAnim(int resultCode,Intent it){
		AnimActivityData time = Define.getFinishActivityAnim(showActivityMode);
		setResult(resultCode,it);
		finish();
		// Called after finish so the enter and exit animations picked for this show mode replace
		// the default closing transition.
		overridePendingTransition(time.enterAnim, time.exitAnim);
	}
}
