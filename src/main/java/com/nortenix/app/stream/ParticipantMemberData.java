package com.nortenix.app.stream;

/**
 *		One row of the participant lists
 */

public class ParticipantMemberData {
	public String						memberID = "";
	public String						memberName = "";
	public String						memberType = "";		// "O" owner, "MW" writer, "MR" reader
	public String						memberImgUrl = "";
}
