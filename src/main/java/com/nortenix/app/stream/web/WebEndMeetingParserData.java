package com.nortenix.app.stream.web;

/**
 * 		오브젝트의 이전 ID와 새 ID 정보
 *  
 */

public class WebEndMeetingParserData {
	public long 				oldObjID = 0;
	public long 				newObjID = 0;

	// constructed method
    public WebEndMeetingParserData() {
    	oldObjID = 0;
    	newObjID = 0;
   }
    
    public WebEndMeetingParserData(WebEndMeetingParserData node) {
    	oldObjID = node.oldObjID;
    	newObjID = node.newObjID;
   }

	// Item 정보 지우기
	public void clear() {
		oldObjID = 0;
		newObjID = 0;
	}
	
	public void addItem(String tag) {

	}
}
