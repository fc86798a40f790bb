package com.dropbox.client2.session;

/**
 * Stand-in for the old cloud-storage client SDK (not available here): the account's access
 * token key and secret.
 */
public class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
