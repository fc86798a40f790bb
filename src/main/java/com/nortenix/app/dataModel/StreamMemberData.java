package com.nortenix.app.dataModel;

/**
 *		One member of the current meeting
 */

public class StreamMemberData {
	public String						sId = "";
	public String						usrId = "";
	public String						usrName = "";
	public String						usrImgUrl = "";
	public int							usrType = 0;		// 0 owner, 17 reader, 18 writer

	public boolean						bLogout = false;
	public boolean						bShare = false;
	public boolean						bLocked = false;
}
