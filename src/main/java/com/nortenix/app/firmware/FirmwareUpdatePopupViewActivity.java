/*
 * Shows a firmware update popup with three tagged buttons. onCreate closes at once when the system
 * recreates it from saved state; otherwise activityInitData locks portrait, registers with the
 * activity manager, reads the showAnimMode and firmware extras and sets the layout. Taps arrive
 * through firmwareUpdatePopupBtnClicked(View), which parses the tag: 0 opens an update web page
 * picked by firmware type, 1 clears Define.isFirmwarePopup, saves the tutorial flags and closes,
 * and 2 just closes. Taps are ignored while isAnimation is set or before the first window focus
 * event, and onDestroy removes the activity from the manager.
 */
package com.nortenix.app.firmware;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class FirmwareUpdatePopupViewActivity extends Activity {
	/**
	 * Passed when the browser is launched; onActivityResult does not check it.
	 */
	private final byte REQUEST_FIRMWARE_UPDATE = 0;

	int firmwareType = 0;
	int showActivityMode = 0;

	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Stays true until the first onWindowFocusChanged call; until then isNotActivate blocks every
	 * button tap.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;

	boolean isDestroy = false;

	private PNFActivityManager am = PNFActivityManager.getInstance();

	@Override
	protected void onResume() {
		super.onResume();

		BizCom.onResumeMsg(getApplicationContext());

		// While this popup is resumed, both return objects of the shared pen controller are set to
		// null.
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
		// Pairs with am.addActivity in activityInitData.
		am.removeActivity(this);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any focus change, gained or lost, clears isFirstActivitFocus the first time it arrives.
		isHasFocus = hasFocus;

		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}

	/**
	 * super.onBackPressed is never called, so the back key leaves the popup open whether or not
	 * the guards pass; it closes only through buttons tagged 1 or 2.
	 */
	@Override
	public void onBackPressed() {
		if (isAnimation) { // start animation ~ end animation
			return;
		}

		if (!isHasFocus) { // when show activity, hasFocus is called onStop() and onPause()
			return;
		}

		if (isFirstActivitFocus) { // first call onWindowFocus
			return;
		}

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
		// Clears the launch flag once the browser returns, whatever result it gives.
		isStartActivity = false; // activity finish
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Display size is recomputed after each configuration change.
		Define.setDisplaySize(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated instance closes instead of restoring, so activityInitData and its
		// addActivity registration run only on a fresh launch.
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
		// Both extras default to 0 when absent.
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		firmwareType = Define.getIntExtras(intent, "firmware", 0);
		setContentView(R.layout.firmware_update_popupbox);
	}

	public void firmwareUpdatePopupBtnClicked(View v) {
		if (isNotActivate()) {
			return;
		}

		Define.viewClickedDelay(v);
		// The tag's string form must parse as an int, or Integer.parseInt throws
		// NumberFormatException.
		firmwareUpdatePopupBtnClicked(Integer.parseInt(v.getTag().toString()));
	}

	public void firmwareUpdatePopupBtnClicked(int tagNumber) {
		if (isNotActivate()) {
			return;
		}

		switch(tagNumber) {
		case 0:
		{
			// updater page depends on the firmware type
			String mUrlString = "";
			// Example: a firmware extra of 1 selects the second page; any value other than 0 or 1
			// selects the third.
			if(firmwareType == 0) {
				mUrlString = "http://support.marker.example/customer/portal/articles/device-update-all";
			} else if(firmwareType == 1) {
				mUrlString = "http://support.marker.example/customer/portal/articles/device-updater-1";
			} else {
				mUrlString = "http://support.marker.example/customer/portal/articles/device-updater-2";
			}

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrlString));
			// Animation mode 4 is also sent to the browser as its showAnimMode extra.
			startActivityForResultAnim(browserIntent, REQUEST_FIRMWARE_UPDATE, 4);
		}
	    	break;
	    case 1:
	    	// The flag is cleared before saving because saveInstructionsData stores Define's
	    	// current values, so false is what gets persisted.
	    	Define.isFirmwarePopup = false;
	    	saveInstructionsData();
	    	finishActivityAnim(RESULT_CANCELED, null);
	    	break;
		case 2:
			finishActivityAnim(RESULT_CANCELED, null);
			break;
		}
	}

	private void saveInstructionsData() {
		// Mode 0 is private storage; commit writes all four flags synchronously.
		SharedPreferences pref = getSharedPreferences("PNFFirstTuto", 0);
		SharedPreferences.Editor prefEdit = pref.edit();
		prefEdit.putBoolean("isInstructions", Define.isInstructions);
		prefEdit.putBoolean("isFirstMarker", Define.isFirstMarker);
		prefEdit.putBoolean("isFirmwarePopup", Define.isFirmwarePopup);
		prefEdit.putBoolean("isFirmwareUpdate", Define.isFirmwareUpdate);
		prefEdit.commit();
	}
	
	boolean isNotActivate() {
		// Non-short-circuit OR, giving the same result as ||; only these two flags are checked
		// here.
		return isAnimation|isFirstActivitFocus;
	}

	void startActivityForResultAnim(Intent intent, int requestCode, int showAnimMode) {
		isStartActivity = true;
		AnimActivityData animValue = Define.getStartActivityAnim(showAnimMode);

		intent.putExtra("showAnimMode", showAnimMode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animValue.enterAnim, animValue.exitAnim);
	}

	void finishActivityAnim(int resultCode, Intent intent) {
		// The closing animation matches the mode this popup was opened with.
		AnimActivityData animValue = Define.getFinishActivityAnim(showActivityMode);

		setResult(resultCode, intent);
		finish();
		// Called right after finish so the transition applies to closing this activity.
		overridePendingTransition(animValue.enterAnim, animValue.exitAnim);
	}
}
