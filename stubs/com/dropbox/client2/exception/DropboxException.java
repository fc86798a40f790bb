package com.dropbox.client2.exception;

/**
 * Stand-in for the old cloud-storage client SDK (not available here): any failure of a call to
 * the account's app folder.
 */
public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(String message, Throwable cause) {
		super(message, cause);
	}
}
