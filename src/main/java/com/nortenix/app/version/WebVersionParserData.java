/*
 * Holds four version strings, app, hw, mcu1 and mcu2, each empty until set, with a copy
 * constructor that copies all four fields.
 */
package com.nortenix.app.version;

public class WebVersionParserData {
	public String app = "";
	public String hw = "";
	public String mcu1 = "";
	public String mcu2 = "";
	
	public WebVersionParserData() {};
	public WebVersionParserData(WebVersionParserData vData) {
		this.app = vData.app;
		this.hw = vData.hw;
		this.mcu1 = vData.mcu1;
		this.mcu2 = vData.mcu2;
	}
	/**
	 * Tags other than the four names are ignored; a null tag throws on equals.
	 */
	public void setData(String tag, String data) {
		if(tag.equals("app")) { this.app = data; }
		else if(tag.equals("hw")) { this.hw = data; }
		else if(tag.equals("mcu1")) { this.mcu1 = data; }
		else if(tag.equals("mcu2")) { this.mcu2 = data; }
	}
}
