/*
 * Gets the storage and coarse-location permissions, then the draw-over-other-apps permission, and
 * only then opens BaseActivity. Each step posts a message to FinishHandler rather than acting
 * directly: permission-dialog results, settings-screen results and the already-granted case all go
 * through it. A granted message triggers the overlay check, an overlay-granted message starts
 * BaseActivity and finishes with mode 0, and a denied message finishes with mode 1. The handler
 * holds the activity only weakly, so messages that arrive after it is gone are dropped.
 */
package com.nortenix.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.app.ebeam.marker.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief 필요 권한 획득 activity
 */
public class PermissionCheckActivity extends Activity {
	private final String TAG = "PermissionCheckActivity";

	/**
	 * Message codes for the handler; the gap between 1 and 10 has no meaning in the shown code.
	 */
	private final int HANDLE_MESSAGE_PERMISSION_GRANTED	= 0;
	private final int HANDLE_MESSAGE_OVERLAY_GRANTED	= 1;
	private final int HANDLE_MESSAGE_DENIED				= 10;

	/**
	 * Both request codes are 0; they cannot clash, because one is seen only by
	 * onRequestPermissionsResult and the other only by onActivityResult.
	 */
	private final int eBeam_PERMISSIONS_REQUEST			= 0;
	private final int REQUEST_OVERLAY_PERMISSION		= 0;

	private final FinishHandler mFinishHandler = new FinishHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// When Android brings an existing task to the front and this activity is re-created, it
		// finishes at once instead of running the permission flow again.
		if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			Log.e(TAG, "onCreate finish() : Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			finish();
			return;
		}

		// A true return means a system dialog was shown and the flow continues in
		// onRequestPermissionsResult; false means all three were already held, so it goes straight
		// to the overlay step.
		if (!checkRequestPermission(eBeam_PERMISSIONS_REQUEST,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION
		)) {
			mFinishHandler.sendEmptyMessage(HANDLE_MESSAGE_PERMISSION_GRANTED);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case eBeam_PERMISSIONS_REQUEST: {
				// permitted only when every requested permission was granted
				boolean permitted = 0 < grantResults.length;
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						permitted = false;
						break;
					}
				}
				mFinishHandler.sendEmptyMessage( permitted ? HANDLE_MESSAGE_PERMISSION_GRANTED : HANDLE_MESSAGE_DENIED );
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case REQUEST_OVERLAY_PERMISSION:
			// Below API 23 there is no runtime overlay permission, so it counts as granted;
			// otherwise the setting is queried again, and the settings screen's resultCode is
			// ignored.
			mFinishHandler.sendEmptyMessage( Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays( getApplicationContext() ) ? HANDLE_MESSAGE_OVERLAY_GRANTED : HANDLE_MESSAGE_DENIED );
			break;
		}
	}

	private void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLE_MESSAGE_PERMISSION_GRANTED:
			// checkDrawOverlayPermission returns false when it opened the settings screen;
			// onActivityResult then posts the next message.
			if (checkDrawOverlayPermission())
				mFinishHandler.sendEmptyMessage(HANDLE_MESSAGE_OVERLAY_GRANTED);
			break;

		case HANDLE_MESSAGE_OVERLAY_GRANTED:
			startActivity(new Intent(this, BaseActivity.class));
			// Both endings return RESULT_OK; only the "mode" extra (0 granted, 1 denied) tells
			// them apart.
			finishActivity(RESULT_OK, 0);
			break;

		case HANDLE_MESSAGE_DENIED:
			finishActivity(RESULT_OK, 1);
			break;
		}
	}

	/**
	 * Static, so a queued message holds no strong reference to the activity; once the activity is
	 * collected, get() returns null and the message is ignored.
	 */
	private static class FinishHandler extends Handler {
		private final WeakReference<PermissionCheckActivity> mActivity;

		public FinishHandler(PermissionCheckActivity activity) {
			mActivity = new WeakReference<>( activity );
		}

		@Override
		public void handleMessage(Message msg) {
			PermissionCheckActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}


	/**
	 * Asks only for permissions not yet held, all in a single request. It returns true only if at
	 * least one was missing and a request was made.
	 */
	private boolean checkRequestPermission(int requestCode, String... permissions) {
		List<String> listPermissionsNeeded = new ArrayList<>();

		for (String permission : permissions) {
			int result = ContextCompat.checkSelfPermission(this, permission);
			if (PackageManager.PERMISSION_GRANTED != result) {
				listPermissionsNeeded.add(permission);
			}
		}

		if (listPermissionsNeeded.size() > 0) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestCode);
			return true;
		}

		return false;
	}

	/**
	 * Returns true when the overlay permission is already held, when the API level is below 23, or
	 * when anything inside the try throws, because the exception is swallowed.
	 */
	private boolean checkDrawOverlayPermission() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(getApplicationContext())) {
					startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY_PERMISSION);
					return false;
				}
			}
		} catch (Exception ignore) {
		}

		return true;
	}


	/**
	 * Sets the result with the mode value in the "mode" extra, then closes this activity.
	 */
	private void finishActivity(int resultCode, int modeValue) {
		Intent intent = new Intent();
		intent.putExtra("mode", modeValue);
		setResult(resultCode, intent);
		finish();
	}
}
