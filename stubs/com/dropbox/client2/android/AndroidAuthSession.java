package com.dropbox.client2.android;

import android.content.Context;
import android.util.Log;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

/**
 * Stand-in for the old cloud-storage client SDK (not available here). There is no login page:
 * startAuthentication counts as an approved login of the local account, and
 * finishAuthentication then hands out tokens for it. The account's files live in the local
 * folder described in DropboxAPI.
 */
public class AndroidAuthSession implements Session {
	static final String TAG = "AndroidAuthSession(stub)";

	final AppKeyPair appKeyPair;
	final AccessType accessType;
	AccessTokenPair accessTokenPair = null;
	boolean isAuthStarted = false;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
		this.appKeyPair = appKeyPair;
		this.accessType = accessType;
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public void startAuthentication(Context context) {
		isAuthStarted = true;
		Log.i(TAG, "startAuthentication (approved at once)");
	}

	public boolean authenticationSuccessful() {
		return isAuthStarted;
	}

	// Throws IllegalStateException when no authentication was started.
	public void finishAuthentication() throws IllegalStateException {
		if (!isAuthStarted)
			throw new IllegalStateException("no authentication was started");
		isAuthStarted = false;
		accessTokenPair = new AccessTokenPair("local-" + appKeyPair.key, "local-" + appKeyPair.secret);
	}

	@Override
	public boolean isLinked() {
		return accessTokenPair != null;
	}

	@Override
	public void unlink() {
		accessTokenPair = null;
	}
}
