/*
 * Holds the string fields of a server response, each starting empty. setData assigns one field by
 * its exact key name and ignores unknown keys, and the copy constructor copies every field.
 */
package com.nortenix.app.svresource;

public class PNFSvrResParserData {
	public String	rtn;
	public String	tp;
	public String	url;
	public String	ts;
	public String	msg;
	
	public PNFSvrResParserData() {
		rtn = "";
		tp = "";
		url = "";
		ts = "";
		msg = "";
	}
	
	public PNFSvrResParserData(PNFSvrResParserData data) {
		this.rtn = data.rtn;
		this.tp = data.tp;
		this.url = data.url;
		this.ts = data.ts;
		this.msg = data.msg;
	}
	
	public void setData(String key, String keyValue) {
		if(key.equals("rtn")) rtn = keyValue;
		else if(key.equals("tp")) tp = keyValue;
		else if(key.equals("url")) url = keyValue;
		else if(key.equals("ts")) ts = keyValue;
		else if(key.equals("msg")) msg = keyValue;
	}
	
}
