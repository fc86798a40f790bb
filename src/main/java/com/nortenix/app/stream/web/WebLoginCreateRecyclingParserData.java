/*
 * Holds a login reply in recycling mode, which has a grupname field in addition to the usual reply
 * fields. setData matches one tag name exactly, with case-sensitive equals, against the field of
 * the same name. A parser can therefore feed it tag/value pairs in any order: unknown tags are
 * ignored, and a repeated tag overwrites the earlier value. The default constructor sets all
 * thirteen fields to empty strings so none start as null, and the copy constructor copies all
 * thirteen references.
 */
package com.nortenix.app.stream.web;

/**
 *		Recycling을 위한 Login data
 */

public class WebLoginCreateRecyclingParserData {
	public String			rtn;					// 결과
	public String			grupname;				// 미팅제목
	public String			code;					// 회의 코드
	public String			cookie;					// 쿠키
	public String			img;					// 이미지
	public String			ParticipantsLimit;		// 참여자수 제한
	public String			SharingLimit;			// 공유자수 제한
	public String			fin;
	public String			ip;						// 소켓 서버 아이피
	public String			webport;				// 웹 소켓 포트
	public String			sockport;				// 접속 소켓 포트
	
	// 에러 관련 메세지
	public String			errdesc;
	public String			msg;
	
	// constructed method
	public WebLoginCreateRecyclingParserData() {
		
		rtn = "";
		grupname = "";
		code = "";
		cookie = "";
		img = "";
		ParticipantsLimit = "";
		SharingLimit = "";
		fin = "";
		ip = "";
		webport = "";
		sockport = "";
		
		// 에러 관련 메세지
		errdesc = "";
		msg = "";
	}	
	
	public WebLoginCreateRecyclingParserData(WebLoginCreateRecyclingParserData item) {
		rtn = item.rtn;
		grupname = item.grupname;
		code = item.code;
		cookie = item.cookie;
		img = item.img;
		ParticipantsLimit = item.ParticipantsLimit;
		SharingLimit = item.SharingLimit;
		fin = item.fin;
		ip = item.ip;
		webport = item.webport;
		sockport = item.sockport;
		
		// 에러 관련 메세지
		errdesc = item.errdesc;
		msg = item.msg;
	}

	/**
	 * tag must be non-null because equals is called on it. For example, tag "grupname" with value
	 * "Weekly" changes only grupname.
	 */
	public void setData(String tag, String value){
		
		if(tag.equals("rtn"))
			rtn = value;
		else if(tag.equals("grupname"))
				grupname = value;
		else if(tag.equals("code"))
			code = value;
		else if(tag.equals("cookie"))
			cookie = value;
		else if(tag.equals("img"))
			img = value;
		else if(tag.equals("ParticipantsLimit"))
			ParticipantsLimit = value;
		else if(tag.equals("SharingLimit"))
			SharingLimit = value;
		else if(tag.equals("fin"))
			fin = value;
		else if(tag.equals("ip"))
			ip = value;
		else if(tag.equals("webport"))
			webport = value;
		else if(tag.equals("sockport"))
			sockport = value;
		
		// 에러 관련 메세지
		else if(tag.equals("errdesc"))
			errdesc = value;
		else if(tag.equals("msg"))
			msg = value;
	}
}
