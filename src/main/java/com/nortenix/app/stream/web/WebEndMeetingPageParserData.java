/*
 * Groups the old/new object ID pairs for one page with its page ID and user ID. Both constructors
 * leave dataList non-null, and addItem also creates the list if needed, so clear() can empty it
 * directly.
 */
package com.nortenix.app.stream.web;

import java.util.ArrayList;

/**
 *		페이지별 오브젝트 ID 리스트 정보
 *  
 */

public class WebEndMeetingPageParserData {
	public long							pageID = 0;
	public String						usrID = "";
	
	public ArrayList<WebEndMeetingParserData>	dataList = null;
	
	// constructed method
	public WebEndMeetingPageParserData() {
		pageID = 0;
		usrID = "";		
		dataList = new ArrayList<>();
	}	
	
	public WebEndMeetingPageParserData(long pageid, String usrid, WebEndMeetingParserData nodeItem) {
		pageID = pageid;
		usrID = usrid;
		
		addItem(nodeItem);
	}
	
	// 1개 아이템 추가하기
	public void addItem(WebEndMeetingParserData node){
		if(dataList == null)
			dataList = new ArrayList<>();
		
		dataList.add(node);
	}

	// Item 정보 지우기
	public void clear() {
		pageID = 0;
		usrID = "";
		dataList.clear();
	}
}
