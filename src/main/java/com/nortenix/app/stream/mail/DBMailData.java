/*
 * One list row: an address and whether its check mark shows.
 */
package com.nortenix.app.stream.mail;

public class DBMailData {
	public String address;
	public boolean isCheck;

	public DBMailData(String address, boolean isCheck) {
		this.address = address;
		this.isCheck = isCheck;
	}
}
