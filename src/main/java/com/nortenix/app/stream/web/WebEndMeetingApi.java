/*
 * Fetches end-of-meeting page data from the web server. The constructor stores the user, the
 * meeting code, a version string and an integer turned into text, then builds a getData.php
 * request in endMeeting mode and starts an EndMeetingParserThread on it. The thread returns either
 * a list of WebEndMeetingPageParserData, each holding old and new object IDs for one page, or an
 * error string. Both are passed to the OnDataListener if one is set, and the thread reference is
 * then cleared.
 */
package com.nortenix.app.stream.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.php.EndMeetingParserThread;
import com.nortenix.app.stream.StreamDefine;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *			웹싱크 미팅 리시트 정보 가져오기
 */

public class WebEndMeetingApi {
	
	Context 			mContext;
	String				userID = "";
	String				meetingCode = "";
	String				version = "";
	/**
	 * The constructor replaces the "0" default with String.valueOf(cnt), so 82 becomes "82", which
	 * is sent as the lang field.
	 */
	String				country = "0";

	EndMeetingParserThread 	threadControl = null;
	
	public interface OnDataListener{
		public abstract	void	onResultParserResult(List<WebEndMeetingPageParserData> leisMeetingPageParserData);
		public abstract	void	onResultError(String details);
	}

	private OnDataListener onDataListener = null;
	
	@SuppressLint("DefaultLocale")
	public WebEndMeetingApi(Context ctx, String usr, String mc, String ev, int cnt) {
		mContext = ctx;
		userID = usr;
		meetingCode = mc;
		version = ev;
		country = String.valueOf(cnt);		
		
		initParserData();
	}
	
	@SuppressLint("DefaultLocale")
	private void initParserData() {
		String			urlStr = "";
		
		Log.e("webapi", "userID==>" + userID);
		Log.e("webapi", "meetingCode==>" + meetingCode);
		
		// The same millisecond value goes into ts and into makeMD5, so the server receives ts
		// together with the ck value made from it.
		long ts = new Date().getTime();
        
		String		KY = StreamDefine.makeMD5(userID,ts);
		
		// Only this time string goes through StreamDefine.StringToStringUTF8 before it becomes lt.
		// The meeting code, ck and version are inserted unchanged.
		String lt = BaseCom.GetCurrentTime();
		
//			grupid 		그룹아이디 (회의 코드)
//			pgId 		페이지아이디
//			sw, sh 		스크린 가로, 세로 사이즈
//			mode 		정보를 가져오기 위한 모드 (endMeeting)
//			ts 			토큰을 만들기 위한 현재시간 (밀리세컨드) 단위
//			ck 			로그인 토큰
//			os 			기기 정보
//			ver 		프로그램 버전
//			lang 		언어 코드
//			lt 			현재 시간
		if(StreamDefine.WEB_IP.contains(":443")) {
			// pgId=0, sw=1024 and sh=768 are fixed in both branches. The only difference between
			// the branches is the scheme, which is chosen by whether WEB_IP contains :443.
			urlStr = String.format(Locale.US, 
					"https://%s/mintWeb/Web_Stream/getData.php?grupid=%s&pgId=0&sw=1024&sh=768&mode=endMeeting&ts=%d&ck=%s&os=ARD_eBeamNote&ver=%s&lang=%s&ofl=N&lt=%s", 
					StreamDefine.WEB_IP, meetingCode, ts, KY, version, country, StreamDefine.StringToStringUTF8(lt));

		} else {
			urlStr = String.format(Locale.US, 
					"http://%s/mintWeb/Web_Stream/getData.php?grupid=%s&pgId=0&sw=1024&sh=768&mode=endMeeting&ts=%d&ck=%s&os=ARD_eBeamNote&ver=%s&lang=%s&ofl=N&lt=%s", 
					StreamDefine.WEB_IP, meetingCode, ts, KY, version, country, StreamDefine.StringToStringUTF8(lt));
		}
		
		Log.e("query", "query==>" + urlStr);
		
		threadControl = new EndMeetingParserThread(mContext, urlStr);
		threadControl.start();
		
		threadControl.setOnDataListener(new EndMeetingParserThread.OnDataListener() {
			
			@Override
			public void onResultParserResult(List<WebEndMeetingPageParserData> leisMeetingPageParserData) {
				if (onDataListener != null){
					onDataListener.onResultParserResult(leisMeetingPageParserData);
				}
				// Clearing threadControl after the list is passed on marks the request as
				// finished.
				threadControl = null;
			}

			@Override
			public void onResultError(String result) {
				Log.e("webapi", "WebDocResetApi onResultError result==>" + result);
				
				if (onDataListener != null){
					onDataListener.onResultError(result);
				}
				threadControl = null;
			}
		});
	}	
	
	public void setOnDataListener(OnDataListener listener){
		onDataListener = listener;
	}
}
