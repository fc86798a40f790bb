package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash-reporting kit (not available here). The user values are only kept and
 * logged; nothing is sent anywhere.
 */
public class Crashlytics extends Kit {
	static final String TAG = "CrashReportStub";

	static String userIdentifier = null;
	static String userEmail = null;
	static String userName = null;

	public static void setUserIdentifier(String identifier) {
		userIdentifier = identifier;
		Log.i(TAG, "userIdentifier " + identifier);
	}

	public static void setUserEmail(String email) {
		userEmail = email;
		Log.i(TAG, "userEmail " + email);
	}

	public static void setUserName(String name) {
		userName = name;
		Log.i(TAG, "userName " + name);
	}

	public static String getUserIdentifier() {
		return userIdentifier;
	}

	public static String getUserEmail() {
		return userEmail;
	}

	public static String getUserName() {
		return userName;
	}
}
