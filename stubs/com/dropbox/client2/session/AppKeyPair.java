package com.dropbox.client2.session;

/**
 * Stand-in for the old cloud-storage client SDK (not available here): the app's key and secret.
 */
public class AppKeyPair {
	public final String key;
	public final String secret;

	public AppKeyPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
