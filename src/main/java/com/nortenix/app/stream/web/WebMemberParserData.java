/*
 * Holds one member's id, name, type and image path as strings that start empty. The copy
 * constructor duplicates another entry field by field, and clear empties each field.
 */
package com.nortenix.app.stream.web;

/**
 *		One usrinfo item of memberList.php
 */

public class WebMemberParserData {
	public String						usrId = "";
	public String						usrName = "";
	public String						usrType = "";
	public String						usrImgPath = "";

	// constructed method
	public WebMemberParserData() {
	}

	public WebMemberParserData(WebMemberParserData data) {
		usrId = data.usrId;
		usrName = data.usrName;
		usrType = data.usrType;
		usrImgPath = data.usrImgPath;
	}

	// clear the item
	public void clear() {
		usrId = "";
		usrName = "";
		usrType = "";
		usrImgPath = "";
	}
}
