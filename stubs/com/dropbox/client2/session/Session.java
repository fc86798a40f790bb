package com.dropbox.client2.session;

/**
 * Stand-in for the old cloud-storage client SDK (not available here): a session that may hold
 * the account's access tokens.
 */
public interface Session {
	enum AccessType {
		DROPBOX,
		APP_FOLDER
	}

	boolean isLinked();

	void unlink();
}
