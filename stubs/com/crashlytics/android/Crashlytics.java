package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash-reporting kit (not available here). The user values are only logged;
 * nothing is sent anywhere.
 */
public class Crashlytics extends Kit {
	static final String TAG = "CrashReportStub";

	public static void setUserIdentifier(String identifier) {
		Log.i(TAG, "userIdentifier " + identifier);
	}

	public static void setUserEmail(String email) {
		Log.i(TAG, "userEmail " + email);
	}

	public static void setUserName(String name) {
		Log.i(TAG, "userName " + name);
	}
}
