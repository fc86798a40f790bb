/*
 * Receives a view intent for an equilnote or ebeamnote file and copies its content into a
 * temporary import file on a background task while a progress view is shown. The outcome travels
 * in isProSuccess, which the background step sets and mHandler reads on the main thread. On
 * success mHandler starts BaseActivity in download mode; otherwise it shows an error box whose OK
 * button closes all tracked activities and ends the process. Several boolean flags record what is
 * on screen, and isDestroy keeps task callbacks from acting after the activity is gone.
 */
package com.nortenix.app.evernote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.app.ebeam.marker.BaseActivity;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.progress.CustomAsyncTask;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import lib.ui.widget.CustomMessageBox;

public class ENContentFileActionActivity extends Activity {

	/**
	 * Shared manager singleton that keeps the list of open activities; this activity registers in
	 * activityInitData and unregisters in onDestroy.
	 */
	private PNFActivityManager am = null;

	 LoadingProgressView mProgressView = null;      		// 진행과정 프로그래스 다이얼로그
	 Uri openURL =null;									//클라우드 서벼로 부터 받아온 파일 URL
	 boolean isProSuccess = false;
	 int showActivityMode = 0;
	 
	 boolean isStartActivity = false;
	 boolean isAnimation = false;
	 boolean isShowMessageBox = false;
	 boolean isShowProgress = false;
	 /**
	  * Stays true until the first window focus change, so isNotActivate reports the activity as
	  * inactive until then.
	  */
	 boolean isFirstActivitFocus = true;
	 boolean isHasFocus = false;
	 boolean isDestroy = false;
	 
	public ENContentFileActionActivity() {
		  this.am = PNFActivityManager.getInstance();
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		
		/** 화면 제주 작업 정보(accelerometer센서 값에 대한 정보) */ 
		BizCom.onResumeMsg(getApplicationContext());
		
		/** 펜의 Evernote 정보,이벤트 정보 초기화*/
		if (BizCom.penController != null ) {
			// Clears the pen controller's stored return objects whenever this screen resumes.
			BizCom.penController.SetRetObj(null);
			BizCom.penController.SetRetObjForEnv(null);
		}		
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
		// The progress view is dismissed here, so later task callbacks only need to check
		// isDestroy.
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
		
		// Cleared on the first focus change, whether focus was gained or lost.
		if (isFirstActivitFocus == true)
		{
			isFirstActivitFocus = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back 키 무시
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true consumes the menu key; other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, whatever its code, marks the started activity as finished.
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

		// A recreated instance with saved state closes at once instead of repeating the import.
		if (savedInstanceState != null)
		{
			finish();
			return;
		}
		
		// While the socket connection is active the import is refused with a toast.
		if (StreamDefine.isPNFSocketConnect())
		{
			Define.showMessageToast(this, Define.getLangString(R.string.EBEAM_IGNORE_MEETING));			
			finish();
			return;
		}
		
		activityInitData();

	}
		
	void activityInitData()
	{
		// Runs before this activity is added, so only the previously tracked activities are
		// closed.
		if (am != null)
			am.finishAllActivity();
		
		
		// 화면 Portrait 설정
		Define.setDisplayOrientation(this, Configuration.ORIENTATION_PORTRAIT);
			
		// Activity 추가
		am.addActivity(this);
		
		// 화면 전환 모드(애니메이션)
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent; finishActivityAnim later picks the exit
		// animation from this value.
		showActivityMode  = Define.getIntExtras(intent,"showAnimMode", 0);
		String type = intent.getType();
		
		setContentView(R.layout.en_content_actionview);
		
		//외부 저장공간  사용 가능 타입 체크후 Set
		Define.setExternalFilesDir(getApplicationContext());
		//리소스 정보 셋팅
		Define.setResources(getApplicationContext());
		
		// With no MIME type, or a type other than the two note types, isProSuccess stays false, so
		// the handler shows the error box.
		if (Define.IsEmpty(type))
			mHandler.sendEmptyMessage(0);
		else if (type.equals("application/equilnote") || type.equals("application/ebeamnote"))
		{
			// 기존 temp파일 삭제
			BizCom.DeleteDir(PathDefine.getPNFTempImportFolder(false).toString());
			openURL = intent.getData();
			mProgressView =  showOnlyProgress();
			mProgressView.showProgress();
			evernoteFileOpen();
		}
		else
			mHandler.sendEmptyMessage(0);		
	}
	
	void evernoteFileOpen()
	{	
		final CustomAsyncTask asyncTask = new CustomAsyncTask();
		asyncTask.setOnDataListener(new CustomAsyncTask.OnDataListener() {
			
			@Override
			public void onResultPostExecute() {
				// After destruction neither the progress view nor the handler is touched.
				if (isDestroy)
					return;
				
				stopLoadingProgress(mProgressView);
				mHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onResultBackground() {
				
				/* 액티비티가 Destroy 되었을경우 */
				if (isDestroy)
				{
					// The task is still marked finished, as at the end of the normal path, before
					// returning early.
					asyncTask.success();
					return;
				}
				
				try {
					// The content URI is opened read-only and its bytes are copied into the temp
					// import file; either caught exception leaves isProSuccess false.
					InputStream inputStream = getContentResolver().openAssetFileDescriptor(openURL, "r").createInputStream();
					BaseCom.copyFile(inputStream,  PathDefine.getPNFTempImportEvernoteFile(false));
					isProSuccess = true;
				} catch (FileNotFoundException e) {
					Log.e("error", "showProGress PROGRESS_EVERNOTE_OPEN_FILE FileNotFoundException : " + e);
					isProSuccess = false;
				} catch (IOException e) {
					Log.e("error", "showProGress PROGRESS_EVERNOTE_OPEN_FILE IOException : " + e);
					isProSuccess = false;
				}

				// 작업 완료 플래그 설정
				asyncTask.success();
			}
		});
		// The serial executor runs queued tasks one at a time, in submission order.
		asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	
	
	//Activity가 비활성화 되는 경우 True 리턴
	boolean isNotActivate()
	{
		// Returns true if any one flag is set; for example, after showOnlyProgress sets
		// isShowProgress it stays true until stopLoadingProgress clears it.
		boolean ret = false;
		
		ret = isStartActivity?true:ret;
		ret = isAnimation?true:ret;
		ret = isShowMessageBox?true:ret;
		ret = isShowProgress?true:ret;
		ret = isFirstActivitFocus?true:ret;
		
		
		return ret;
	}
	
	 CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] btnNames, int[] btnColors,int nOrientation)
	 {
		 return makeMessagePopupBox(title,"",btnNames,btnColors,nOrientation);
	 }
	
	 CustomMessageBox makeMessagePopupBoxOnlyMessage(String text, String[] btnNames, int[] btnColors,int nOrientation)
	 {
		 return makeMessagePopupBox("",text,btnNames,btnColors,nOrientation);
	 }

	 CustomMessageBox makeMessagePopupBox(String title,String text, String[] btnNames, int[] btnColors,int nOrientation)
	 {
		 CustomMessageBox messageBox = null;
		 // The flag stays set until closeMessagePopupBox clears it, so every box made here must be
		 // closed through that method.
		 isShowMessageBox = true;
		 messageBox = new CustomMessageBox(this, btnNames, btnColors);
		 messageBox.setTitle(title);
		 messageBox.setText(text);
		 messageBox.setCancelable(true);
		 messageBox.setButtonOrientation(nOrientation);
		 return messageBox;
	 }

	 void closeMessagePopupBox(CustomMessageBox messageBox)
	 {
		 isShowMessageBox = false;
		 messageBox.dismiss();
	 }
	 
	 LoadingProgressView showOnlyProgress()
	 {
		 isShowProgress = true;
		 LoadingProgressView progressView = null;
		 // The view is only built here; the caller must call showProgress to display it.
		 progressView = new LoadingProgressView(this, getApplicationContext());
		 return progressView;
	 }
	 void stopLoadingProgress(LoadingProgressView mProgressView)
	 {
		 isShowProgress = false;
		 if (mProgressView != null)
			 mProgressView.dismiss();
	 }
	
	 @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (isProSuccess) {
					// Tells the next screen that a downloaded note file is waiting to be imported.
					Define.isEvernoteDownLoadMode = true;
					Intent intent = new Intent(ENContentFileActionActivity.this, BaseActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityAnim(intent);					
				} else {
					final CustomMessageBox messageBox = makeMessagePopupBox(Define.getLangString(R.string.EVERNOTE_SELECT_EVERNOTE),
							Define.getLangString(R.string.EVERNOTE_NETWORK_ERROR),
							new String[] { Define.getLangString(R.string.COMMON_OK) },
							new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
					messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
						@Override
						public void onClick(CustomMessageBox messageBox, int index) {
							closeMessagePopupBox(messageBox);
							if (index == 0) {
								// Tracked activities are finished on a worker thread, then
								// System.exit is posted to the UI thread so the process ends after
								// that step.
								Thread task = new Thread(new Runnable() {
									@Override
									public void run() {
										/** Activity Stack을 제거하고 완전 종료 함 */
										am.finishAllActivity();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												System.exit(0);
											}
										});
									}
								});
								task.start();
							}
						}
					});
					messageBox.show();
				}
			}
		};
		
	void startActivityAnim(Intent intent)
	{
		isStartActivity = true;
		// The started screen receives mode 0 whatever mode this activity was opened with.
		intent.putExtra("showAnimMode", 0);
		startActivity(intent);
		finish();
		// Passing 0 for both animations turns off the transition animation.
		overridePendingTransition(0, 0);		
	}
	
	void finishActivityAnim(int resultCode,Intent intent)
	{
		AnimActivityData animData = null;
		// Enter and exit animations come from the mode read in activityInitData.
		animData = Define.getFinishActivityAnim(showActivityMode);
		
		setResult(resultCode, intent);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
	
}
