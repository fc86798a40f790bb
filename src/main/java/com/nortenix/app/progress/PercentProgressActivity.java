/*
 * Full-screen activity that shows the percentage while MakeHWRPackFiles builds its files for the
 * language index passed in the "languageIdx" extra. On first creation it pauses the pen
 * controller's Bluetooth check, registers with the activity manager, inflates the layout and
 * starts the build. onDestroy undoes the registration and the pause. Listener callbacks update the
 * text and the first bar, or show a toast and finish. Completion returns RESULT_OK with the
 * language index, and error, stop, SD-card and cancel paths return RESULT_CANCELED.
 */
package com.nortenix.app.progress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.inapp.MakeHWRPackFiles;

public class PercentProgressActivity extends Activity {
	private PNFActivityManager am = PNFActivityManager.getInstance();
	
	int lgIndex						= 0;

	boolean isAnimation 					= false;
	boolean isFirstActivitFocus 			= true;

	MakeHWRPackFiles makeHWRPackFiles	= null;

	TextView percentText;
	ProgressBar percentProgress1Bar;
	ProgressBar percentProgress2Bar;

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() { 
		public void handleMessage(Message msg) { 
			onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		} 
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());	// 메세지 설정
		// Detaches the pen controller's return objects, then routes BizCom messages to
		// messageHandler. onMessageEvent is empty, so those messages are consumed with no effect.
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
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// This also runs for an instance that finished during a recreated onCreate, which never
		// registered or paused anything.
		am.removeActivity(this);
		BizCom.penController.SetCheckBTPause(false);
	}
	
	@Override
	protected void onUserLeaveHint() {
	    super.onUserLeaveHint();
	}
	
	@Override
    public void onWindowFocusChanged (boolean hasFocus) {
        // Only clears the first-focus flag on the first focus change; nothing else reads it here.
        if (isFirstActivitFocus) {
        	isFirstActivitFocus = false;
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed; other keys get the default handling.
		if ( keyCode == android.view.KeyEvent.KEYCODE_MENU ) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Back does nothing, so the screen closes only through the cancel button or a listener
	 * callback.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}
	
	// Activity init callback method implement
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here skips activityInitData, so no build starts and the views stay unset.
		if (savedInstanceState != null) {
			// 재생성된 경우 종료
			finish();
			return;
		}
		activityInitData();
		
	}
	void activityInitData () {
		BizCom.penController.SetCheckBTPause(true);
		Define.setDisplayOrientation(this, 1);
		am.addActivity(this);
		
		// Defaults to 0 when the extra is missing, and the same value is passed back in the
		// RESULT_OK intent.
		lgIndex = Define.getIntExtras(getIntent(), "languageIdx", 0);

		setContentView(R.layout.percentprogressview);

		percentText = (TextView)findViewById(R.id.percentText);
		percentProgress1Bar = (ProgressBar)findViewById(R.id.percentProgress1Bar);
		percentProgress2Bar = (ProgressBar)findViewById(R.id.percentProgress2Bar);


		viewDidLoad();
	}

	void viewDidLoad () {

		// PROGRESS SETTING
		percentProgress2Bar.setIndeterminate(true);

		// makeFiles() is called before the listener is attached, so the listener sees only the
		// callbacks made after this point.
		makeHWRPackFiles = new MakeHWRPackFiles(this, lgIndex);
		makeHWRPackFiles.makeFiles();
		makeHWRPackFiles.setOnDataListener(new MakeHWRPackFiles.OnDataListener() {
			@Override
			public void onResultDownloadPercent(final int percent) {
				// The same percent value drives both the label and the determinate first bar,
				// while the second bar only spins.
				percentText.setText(percent+" %");
				percentProgress1Bar.setProgress(percent);
			}
			@Override
			public void onResultMakeError() {
				Define.showMessageToast(PercentProgressActivity.this, Define.getLangString(R.string.T02_INAPP_022));
				setResult(Activity.RESULT_CANCELED, null);
				finish();
			}
			@Override
			public void onResultMakeStop() {
				Define.showMessageToast(PercentProgressActivity.this, Define.getLangString(R.string.DROPBOX_CANCELED));
				setResult(Activity.RESULT_CANCELED, null);
				finish();
			}
			@Override
			public void onResultMakeCompleted() {
				Define.showMessageToast(PercentProgressActivity.this, Define.getLangString(R.string.T02_INAPP_026));

				Intent intent = new Intent();
				intent.putExtra("languageIdx", lgIndex);
				setResult(Activity.RESULT_OK, intent);

				finish();
			}
			@Override
			public void onResultSDCardUnAvailable() {
				Define.showMessageToast(PercentProgressActivity.this, Define.getLangString(R.string.T02_INAPP_021));
				setResult(Activity.RESULT_CANCELED, null);
				finish();
			}
		});
	}

	public void percentCancelBtnClicked(View v) {
		Define.viewClickedDelay(v);
		if (makeHWRPackFiles != null) {
			// When cancel() returns false, the activity closes here. When it returns true, it
			// stays open, and closing is left to the listener callbacks.
			if (!makeHWRPackFiles.cancel()) {
				setResult(Activity.RESULT_CANCELED, null);
				finish();
			}
		} else {
			setResult(Activity.RESULT_CANCELED, null);
			finish();
		}
	}

	/**
	 * No message is handled; the handler exists so BizCom has a target while this screen is in
	 * front.
	 */
	private void onMessageEvent(int message, int value1, int value2, Object obj) {
	}



}
