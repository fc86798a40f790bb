/*
 * Help screen with close, tutorial and support buttons. onCreate closes at once when restored from
 * saved state; otherwise activityInitData locks portrait, registers with the activity manager,
 * reads showAnimMode and sets the layout. The tutorial and the web guide start for result, which
 * sets isStartActivity until onActivityResult clears it, while the email screen starts without a
 * result. isNotActivate blocks clicks while a child started for result is open, during animation,
 * message box or progress, and before the first focus event. Back closes with RESULT_CANCELED once
 * its own guards pass.
 */
package com.nortenix.app.help;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.tuto.HelpTutorialViewActivity;

public class HelpViewActivity extends Activity {
	/**
	 * onActivityResult treats every request code alike, clearing isStartActivity whichever one
	 * returns.
	 */
	private final byte REQUEST_HELP_TUTORIAL = 0;
	private final byte REQUEST_PEN1_TUTORIAL = 1;
	private final byte REQUEST_PEN2_TUTORIAL = 2;
	private final byte REQUEST_USER_GUIDE = 3;
	private final byte REQUEST_SUPPORT = 4;

	int showActivityMode = 0;

	/**
	 * Set by startActivityForResultAnim and cleared in onActivityResult; while true, clicks and
	 * back are ignored.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;

	boolean isDestroy = false;

	private PNFActivityManager am = PNFActivityManager.getInstance();

	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());

		if(BizCom.penController!=null){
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
		am.removeActivity(this);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;

		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing while a child started for result is still open.
		if (isStartActivity) {
			return;
		}

		if (isAnimation) { // start animation ~ end animation
			return;
		}

		if (!isHasFocus) { // when show activity, hasFocus is called onStop() and onPause()
			return;
		}

		if (isFirstActivitFocus) { // first call onWindowFocus
			return;
		}

		// Closes with a canceled result, using the animation for showActivityMode.
		finishActivityAnim(RESULT_CANCELED, null);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true; // true is return onKeyDown, not call onKeyUp
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isStartActivity = false; // activity finish
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			finish();
			return;
		}

		activityInitData();
	}

	void activityInitData() {
		Define.setDisplayOrientation(this, Configuration.ORIENTATION_PORTRAIT);

		am.addActivity(this);

		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);

		setContentView(R.layout.helpview);
	}

	public void helpCloseBtnClicked(View v) {
		if (isNotActivate()) {
			return;
		}

		Define.viewClickedDelay(v);
		finishActivityAnim(RESULT_CANCELED, null);
	}

	public void tutorialBtnClicked(View v) {
		if (isNotActivate()) {
			return;
		}

		Define.viewClickedDelay(v);

		// Mode 4 is passed to the tutorial as its showAnimMode extra.
		startActivityForResultAnim(new Intent(this, HelpTutorialViewActivity.class), REQUEST_HELP_TUTORIAL, 4);
	}

	public void supportBtnClicked(View v) {
		if (isNotActivate()) {
			return;
		}

		Define.viewClickedDelay(v);
		// The tag is cast to String and parsed; 0 opens the web guide, 1 composes email, and any
		// other number does nothing.
		switch(Integer.parseInt((String)v.getTag())) {
			case 0:
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://marker.example"));
				startActivityForResultAnim(browserIntent, REQUEST_USER_GUIDE, 1);
			}
				break;
			case 1:
			{
				// A mailto URI with ACTION_SENDTO limits handlers to email apps; the app name goes
				// in as the subject.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@marker.example"));

				intent.putExtra(Intent.EXTRA_SUBJECT, Define.getLangString(R.string.app_name));

				// The "gmail" lookup comes first; when it returns empty, the "mail" lookup is used
				// and a chooser is shown, otherwise the intent goes straight to the found package.
				String packageName = Define.getSharePackageName(getApplicationContext(), "gmail");
				if(Define.IsEmpty(packageName)){
					packageName = Define.getSharePackageName(getApplicationContext(), "mail");
					intent.setPackage(packageName);
					Intent choiceIntent = Intent.createChooser(intent, Define.getLangString(R.string.send_email));
					startShareActivityAnim(choiceIntent, 1);
				}
				else{
					intent.setPackage(packageName);
					startShareActivityAnim(intent, 1);
				}
			}
				break;
		}
	}

	boolean isNotActivate() {
		// Any one of the five flags being true blocks the click.
		return isStartActivity|isAnimation|isShowMessageBox|isShowProgress|isFirstActivitFocus;
	}

	/**
	 * Uses startActivity rather than a result launch, so isStartActivity stays false and the
	 * buttons remain active after the share screen opens.
	 */
	void startShareActivityAnim(Intent intent, int showAnimMode) {
		AnimActivityData animValue = Define.getStartActivityAnim(showAnimMode);
		startActivity(intent);
		overridePendingTransition(animValue.enterAnim, animValue.exitAnim);
	}

	void startActivityForResultAnim(Intent intent, int requestCode, int showAnimMode) {
		isStartActivity = true;
		AnimActivityData animValue = Define.getStartActivityAnim(showAnimMode);

		// The child receives the same mode used for its opening animation.
		intent.putExtra("showAnimMode", showAnimMode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animValue.enterAnim, animValue.exitAnim);
	}

	void finishActivityAnim(int resultCode, Intent intent) {
		AnimActivityData animValue = Define.getFinishActivityAnim(showActivityMode);

		setResult(resultCode, intent);
		// The transition is overridden after finish so it applies to this screen closing.
		finish();
		overridePendingTransition(animValue.enterAnim, animValue.exitAnim);
	}
}
