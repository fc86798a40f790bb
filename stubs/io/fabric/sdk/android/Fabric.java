package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting SDK's entry point (not available here). with() only logs the
 * kits; nothing is sent anywhere.
 */
public class Fabric {
	static final String TAG = "CrashReportStub";

	public static void with(Context context, Kit... kitArray) {
		for (Kit kit : kitArray)
			Log.i(TAG, "with " + kit.getClass().getName());
	}
}
