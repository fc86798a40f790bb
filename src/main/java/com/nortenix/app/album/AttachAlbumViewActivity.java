/*
 * Activity that opens the system image picker on first creation and relays the result to its
 * caller. After the picker returns it shows a loading view for one second, then finishes with the
 * picked content URI under "uri" and code -1, or with code 0 and no data. It registers with
 * PNFActivityManager on creation and removes itself on destroy. The isDestroy flag stops a delayed
 * finish from running after destruction. Back and Menu are ignored, so only the picker result
 * closes it.
 */
package com.nortenix.app.album;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;

public class AttachAlbumViewActivity extends Activity{
	/**
	 * Request code 0 identifies the picker result in onActivityResult.
	 */
	final byte REQUEST_PICTURE_ALBUM = 0;
	
	private PNFActivityManager am = PNFActivityManager.getInstance();

	LoadingProgressView mProgressView = null;

	/**
	 * Animation mode from the "showAnimMode" extra, used to pick the closing transition.
	 */
	int showActivityMode = 0;
	
	boolean isStartActivity 	= false;	
	boolean isAnimation 		= false;
	boolean isShowMessageBox 	= false;
	boolean isShowProgress 		= false;
	boolean isFirstActivitFocus = true;
	boolean isHasFocus 			= false;
	boolean isDestroy 			= false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On recreation it restores its data and waits for the pending picker result instead of
		// opening a second picker.
		this.activityInitData();
		if(savedInstanceState == null){
			goAlbum();
		}	
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		BizCom.onResumeMsg(getApplicationContext());
		if(BizCom.penController != null){
			BizCom.penController.SetRetObjForEnv(null);			
		}
	}

	@Override
	protected void onPause() {				
		super.onPause();
	}
	
	@Override
	protected void onStart() {				
		super.onStart();	
	}
		
	@Override
	protected void onDestroy() {		
		super.onDestroy();	
		isDestroy = true;

		// 로딩 제거
		stopLoadingProgress(mProgressView);
		
		am.removeActivity(this);
	}

	@Override
	public void onBackPressed() {	
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {		
		isHasFocus = hasFocus;	

		if(isFirstActivitFocus){
			isFirstActivitFocus = false; 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		else
			return super.onKeyDown(keyCode, event);		
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		isStartActivity = false;
	
		if(REQUEST_PICTURE_ALBUM == requestCode) {
			
			if(data == null || data.getData() == null){				
				// A missing intent or URI is treated as a cancel even when the picker reported OK.
				resultCode = Activity.RESULT_CANCELED;
			}
		
			if(resultCode == Activity.RESULT_OK){
				mProgressView = showOnlyProgress();
				mProgressView.showProgress();				
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {										
					@Override
					public void run() {
						// The runnable can fire after the activity was destroyed; it then neither
						// touches the progress view nor finishes.
						if(isDestroy)
							return;
						
						stopLoadingProgress(mProgressView);
						
						Intent send = new Intent();
						send.putExtra("uri", data.getData()); // 콘텐츠 경로를 전달
						// -1 is the value of Activity.RESULT_OK.
						finishActivityAnim(-1, send);
					}
				}, 1000); // 로딩에 딜레이를 위해
			}else{
				mProgressView = showOnlyProgress();
				mProgressView.showProgress();				
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {										
					@Override
					public void run() {
						if(isDestroy)
							return;
						
						stopLoadingProgress(mProgressView);	
						// 0 is the value of Activity.RESULT_CANCELED, returned with no data.
						finishActivityAnim(0, null);
					}
				}, 1000); // 로딩에 딜레이를 위해
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
				
		Define.setDisplaySize(this);		
	}
	
	void activityInitData(){		
		Define.setDisplayOrientation(this, 1);		
		
		// Paired with removeActivity in onDestroy.
		am.addActivity(this);
		
		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
		setContentView(R.layout.album);
	}
	
	// 사진 첩 호출 
	void goAlbum(){		
		Intent album = new Intent(); 
				
		album.setAction(Intent.ACTION_GET_CONTENT); 
		album.setType("image/*"); 
			
		startActivityForResultAnim(album, REQUEST_PICTURE_ALBUM);
	}	
	
	// 현재 모든 창을 비활성화 시키는 것을 체크 
	boolean isNotActivate(){
		// True when any blocking state is set; isFirstActivitFocus stays true until the first
		// window-focus callback.
		boolean isNotActivate = false;
				
		if(isStartActivity){ isNotActivate = true; }
		if(isAnimation){ isNotActivate = true; }
		if(isShowMessageBox){ isNotActivate = true; }
		if(isShowProgress){ isNotActivate = true; }
		if(isFirstActivitFocus){ isNotActivate = true; }
		return isNotActivate;
	}
		
	// 로딩창 보여주는 것만 관리
	LoadingProgressView showOnlyProgress(){ 
		isShowProgress = true; 
		return new LoadingProgressView(this, this.getApplicationContext()); 
	}
	
	// 로딩창 관리
	void stopLoadingProgress(LoadingProgressView mLoadingProgress){
		isShowProgress = false;
		
		// A null view is allowed, e.g. onDestroy before any progress was shown.
		if(mLoadingProgress != null)
			mLoadingProgress.dismiss();
	}
	
	// 액티비티 전환 첫번째 (열기)
	void startActivityForResultAnim(Intent intent,int requestCode){
		isStartActivity = true;
		
		intent.putExtra("showAnimMode", 0);		
		startActivityForResult(intent,requestCode);
		// Zero animation ids turn off the transition into the picker.
		this.overridePendingTransition(0, 0);	
	}
	
	// 액티비티 전환 두번째 (닫기)
	void finishActivityAnim(int resultcode, Intent intent){
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);

		setResult(resultcode, intent);
		finish();
		// Called after finish so the closing animation chosen by showActivityMode applies to this
		// exit.
		this.overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}

}
