/*
 * Checks the server for a newer app version and returns the outcome to the calling activity. On a
 * fresh start it locks portrait, registers with the activity manager, shows a progress view and
 * sends one Volley GET for the version text. The listeners post a success or error code to a
 * Handler, which compares the installed and web versions and then finishes the activity. A newer
 * version finishes with RESULT_OK and both version strings as extras. The other outcomes of the
 * request, including network errors, an empty or "NO" reply and exceptions, finish with
 * RESULT_CANCELED.
 */
package com.nortenix.app.version;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.http.VolleyGetRequest;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;

public class eBeamNoteUpdateCheckViewActivity extends Activity{
	private PNFActivityManager am = PNFActivityManager.getInstance();

	/**
	 * What codes posted from the Volley listeners to mHandler.
	 */
	final byte HANDLER_MESSAGE_COMPLETE = 0;
	final byte HANDLER_MESSAGE_ERROR = 1;
	
	final String query = "https://updates.example/mintWeb/version/eBeamMarker/android/version.html";
	String appVersion = "";
	String webVersion = "";
	
	LoadingProgressView mProgressView = null;
	RequestQueue mRequestQueue = null;
	int showActivityMode = 0;
	/**
	 * These flags gate onBackPressed and isNotActivate(); isStartActivity is cleared in
	 * onActivityResult, and isFirstActivitFocus is cleared on the first focus change.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;

	@Override
	protected void onResume() {		
		super.onResume();
		
		BizCom.onResumeMsg(getApplicationContext());	
		if(BizCom.penController != null){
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
		// mProgressView is still null if onCreate finished early; stopLoadingProgress accepts
		// null.
		stopLoadingProgress(mProgressView);
		if(mRequestQueue != null) mRequestQueue.stop();
		am.removeActivity(this);
	}

	@Override
	protected void onUserLeaveHint() { 
		
		super.onUserLeaveHint();
	}	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		// Only the first focus change clears this flag; until then isNotActivate() returns true
		// and onBackPressed returns early.
		if(isFirstActivitFocus) {
			isFirstActivitFocus = false;
			
			
		}
	 }		
	@Override
	public void onBackPressed() {
		// back key is ignored while this screen is shown
		if(isStartActivity) return;
		if(isAnimation) return;
		if(!isHasFocus) return;
		if(isFirstActivitFocus) return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Consuming the menu key keeps the default menu handling from running.
		if (keyCode == KeyEvent.KEYCODE_MENU) { return true; }
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {	   
    	isStartActivity = false;  	
    }
    
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		Define.setDisplaySize(this);
	}
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored instance finishes at once instead of repeating the check, so only a fresh
		// launch sends the request; no result is set on that path.
		if(savedInstanceState != null) {
			finish();
			return;
		}
	
		activityInitData();
	}
	
	void activityInitData() {		
		Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		am.addActivity(this);		
		
		// anim data
		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
		
		
		setContentView(R.layout.equil_update_check);

		// The installed version name, compared later against the server reply.
		appVersion = Define.getVersionName(getApplicationContext());
	
		initParserData();
	}

	void initParserData() {
		// Progress is shown before the request so it covers the whole wait; both listeners dismiss
		// it before posting their code.
		mProgressView = showOnlyProgress();
		mProgressView.showProgress();
		
		if(Define.isProxy){ StreamDefine.setProxyAuthenticator(); };

		VolleyGetRequest getRequest = new VolleyGetRequest(query, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				stopLoadingProgress(mProgressView);
				// A reply counts only when it is non-empty and not the literal "NO"; anything else
				// is treated as an error.
				if(Define.IsEmpty(response) == false && response.equals("NO") == false) {
					webVersion = response;
					mHandler.sendEmptyMessage(HANDLER_MESSAGE_COMPLETE);
				}
				else {
					mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopLoadingProgress(mProgressView);
				mHandler.sendEmptyMessage(HANDLER_MESSAGE_ERROR);
			}
		}, 3000);
		// A new queue is created for each check and kept in a field so onDestroy can stop it.
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		mRequestQueue.add(getRequest);
	}

	/**
	 * Returns true while any of the four flags is set: a started child activity, an animation, a
	 * visible progress view, or no first focus yet.
	 */
	boolean isNotActivate() {
		boolean [] accessFlag = {isStartActivity, isAnimation, isShowProgress, isFirstActivitFocus};
		for (boolean flag : accessFlag) { if (flag) { return true; } }
		return false;
	}
	
	LoadingProgressView showOnlyProgress() {
		isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext());
	}
	
	void stopLoadingProgress(LoadingProgressView progress) {
		// The flag is cleared before the null check, so a call with a null view still marks
		// progress as hidden.
		isShowProgress = false;
		if(progress != null) progress.dismiss();
	}
	
	void finishActivityAnim(int resultCode, Intent data) {
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		// setResult comes before finish so the caller receives it; overridePendingTransition
		// follows finish to apply the closing animation chosen from showActivityMode.
		setResult(resultCode, data);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case HANDLER_MESSAGE_COMPLETE:
				try {
					
					Log.e("version", "appVersion==>" + appVersion);
					Log.e("version", "webVersion==>" + webVersion);
				

					// When Define.isVersionCheckUpdate returns true for the installed and web
					// strings, the caller gets RESULT_OK with both strings as extras.
					if(Define.isVersionCheckUpdate(appVersion, webVersion)) {
						Intent intent = new Intent();
						intent.putExtra("appVersion", appVersion);
						intent.putExtra("webVersion", webVersion);
						finishActivityAnim(RESULT_OK, intent);
					}
					else {
						finishActivityAnim(RESULT_CANCELED, null);
					}
				}
				catch(Exception e) {
					// An exception during the comparison still finishes the screen, reported as a
					// cancel.
					Log.e("error", "eBeamNoteUpdateCheckViewActivity Exception e~" + e);
					finishActivityAnim(RESULT_CANCELED, null);
				}
				break;
			case HANDLER_MESSAGE_ERROR:
				finishActivityAnim(RESULT_CANCELED, null);
				break;
			}
		}
	};
}
