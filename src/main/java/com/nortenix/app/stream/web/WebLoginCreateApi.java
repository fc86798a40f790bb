/*
 * Sends a create-meeting request to login.php. In recycling mode it sends the existing meeting
 * code and cookie instead of a title. The constructor copies trimmed fields from
 * StreamLoginBeforeData, then builds the URL at once. If there is no user image, the URL goes to a
 * LoginCreateParserThread; otherwise it goes to a LoginCreateUploadFile together with the image
 * path. The helper's three callbacks (a normal result, a recycling result, or an error with three
 * strings) are passed unchanged to this class's OnDataListener.
 */
package com.nortenix.app.stream.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.nortenix.app.Common.Define;
import com.nortenix.app.php.LoginCreateParserThread;
import com.nortenix.app.php.LoginCreateUploadFile;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.login.StreamLoginBeforeData;

import java.util.Date;
import java.util.Locale;

/**
 *			회의 생성하기
 */

public class WebLoginCreateApi {
	public interface OnDataListener{
		public abstract	void	onResultParserResult(WebLoginCreateParserData data);
		public abstract	void	onResultRecyclingParserResult(WebLoginCreateRecyclingParserData data);
		public abstract	void	onResultError(String details, String ttl, String msg);
	}

	Context 			mContext;
	
	// 회의 생성에 필요한 기본요소
	String				userID = "";
	String				userName = "";
	String				userImg = "";
	String				meetingTitle = "";
	String				meetingCode = "";
	String				meetingPW = "";
	String				userCookie = "";
	/**
	 * dev, version and country are sent as the dev, ver and lang query fields. Both integers are
	 * stored as their decimal text.
	 */
	String				dev = "0";
	String				version = "";
	String				country = "0";
	
	LoginCreateParserThread 	threadControl = null;
	LoginCreateUploadFile 		uploadFile = null;

	private OnDataListener onDataListener = null;
	
	/**
	 * When true, the request carries the meeting code and cookie from beforeData with an empty
	 * title. When false, it sends the title with an empty code and empty cookie.
	 */
	boolean					isRecycling = false;

	public WebLoginCreateApi(Context ctx, StreamLoginBeforeData beforeData, String ev, int dev, int cnt, boolean recyclingflag) {
		mContext = ctx;
		isRecycling = recyclingflag;
		
		// id, nm, img and mp are trimmed with no null check, so they must be non-null. mc and c
		// must be non-null only when recycling, and mt only when not recycling.
		userID = beforeData.id.trim();
		userName = beforeData.nm.trim();
		userImg = beforeData.img.trim();
		
		if(isRecycling)
			meetingTitle = "";
		else
			meetingTitle = beforeData.mt.trim();
		
		if(isRecycling)
			meetingCode = beforeData.mc.trim();
		else
			meetingCode = "";
		
		meetingPW = beforeData.mp.trim();
		
		if(isRecycling)
			userCookie = beforeData.c.trim();
		else
			userCookie = "";
		
		this.dev = String.valueOf(dev);
		
		version = ev;
		country = String.valueOf(cnt);
		
		initParserData();
	}
	
	@SuppressLint("DefaultLocale")
	private void initParserData() {
		Log.e("webapi", "userID==>" + userID);
		Log.e("webapi", "userName==>" + userName);
		Log.e("webapi", "userImg==>" + userImg);
		Log.e("webapi", "meetingTitle==>" + meetingTitle);
		Log.e("webapi", "meetingCode==>" + meetingCode);
		// 비밀번호와 쿠키는 값을 남기지 않는다
		Log.e("webapi", "meetingPW==>" + (Define.IsEmpty(meetingPW) ? "" : "****"));
		Log.e("webapi", "userCookie==>" + (Define.IsEmpty(userCookie) ? "" : "****"));
		
		long ts = new Date().getTime();
		// ts and the trimmed makeMD5 value are computed together, so the ts and ck fields in the
		// query refer to the same moment.
		String	KY = StreamDefine.makeMD5(userID, ts).trim();
		
		// Broadcasts_Server 값에 따라 https 또는 http로 연결
		String urlStr = "";
		// Here the scheme depends on Broadcasts_Server, not on the port. A value of 0 gives https
		// and any other value gives http, both against WEBLOGIN_IP.
		if(StreamDefine.Broadcasts_Server == 0){
			// The img field is sent empty in both branches. Name, title, password and cookie go
			// through StringToStringUTF8, while userID, meetingCode, ts, ck and dev are inserted
			// unchanged.
			urlStr = String.format(Locale.US, 
					"https://%s/mintWeb/api/login.php?id=%s&nm=%s&img=%s&mt=%s&mc=%s&mpw=%s&c=%s&ts=%d&ck=%s&dev=%s&os=ARD_eBeamNote&ver=%s&lang=%s",
					StreamDefine.WEBLOGIN_IP, userID, StreamDefine.StringToStringUTF8(userName), "", StreamDefine.StringToStringUTF8(meetingTitle), meetingCode, StreamDefine.StringToStringUTF8(meetingPW), StreamDefine.StringToStringUTF8(userCookie), ts, KY, dev, version, country);
		} else {
			urlStr = String.format(Locale.US, 
					"http://%s/mintWeb/api/login.php?id=%s&nm=%s&img=%s&mt=%s&mc=%s&mpw=%s&c=%s&ts=%d&ck=%s&dev=%s&os=ARD_eBeamNote&ver=%s&lang=%s",
					StreamDefine.WEBLOGIN_IP, userID, StreamDefine.StringToStringUTF8(userName), "", StreamDefine.StringToStringUTF8(meetingTitle), meetingCode, StreamDefine.StringToStringUTF8(meetingPW), StreamDefine.StringToStringUTF8(userCookie), ts, KY, dev, version, country);
		}
		
		// 쿼리 문자열에 비밀번호와 쿠키가 포함되므로 주소 부분만 남긴다
		Log.e("query", "WebLoginCreateApi login.php query==>" + urlStr.substring(0, urlStr.indexOf('?')));
		
		// An empty userImg chooses the plain request thread. Otherwise the image path goes to
		// LoginCreateUploadFile with the same URL and recycling flag.
		if (Define.IsEmpty(userImg)) {
			// 로그인 회의생성 얻어오기
			threadControl = new LoginCreateParserThread(mContext, urlStr, isRecycling);
			// The relay listener is attached before start(), so a reply coming from the thread
			// always finds it in place.
			threadControl.setOnDataListener(new LoginCreateParserThread.OnDataListener() {
				
				@Override
				public void onResultParserResult(WebLoginCreateParserData data) {
					if (onDataListener != null){
                        onDataListener.onResultParserResult(data);
                    }
					threadControl = null;
				}

				@Override
				public void onResultRecyclingParserResult(WebLoginCreateRecyclingParserData data) {
					if (onDataListener != null){
						onDataListener.onResultRecyclingParserResult(data);
					}
				}
				
				@Override
				public void onResultError(String result, String dest, String msg) {
					Log.e("webapi", "WebLoginCreateApi 000 onResultError result==>" + result);
					Log.e("webapi", "WebLoginCreateApi 000 onResultError dest==>" + dest);
					Log.e("webapi", "WebLoginCreateApi 000 onResultError msg==>" + msg);
					if (onDataListener != null){
						onDataListener.onResultError(result, dest, msg);
					}
					threadControl = null;
				}
			});
			threadControl.start();
			
		} else {
			// 로그인 회의생성 얻어오기
			uploadFile = new LoginCreateUploadFile(mContext, urlStr, userImg, isRecycling);			
			uploadFile.setOnDataListener(new LoginCreateUploadFile.OnDataListener() {
				
				@Override
				public void onResultParserResult(WebLoginCreateParserData data) {
					if (onDataListener != null){
						onDataListener.onResultParserResult(data);
					}
					// Each callback in this branch clears uploadFile after passing on the result.
					uploadFile = null;
				}

				@Override
				public void onResultRecyclingParserResult(WebLoginCreateRecyclingParserData data) {
					if (onDataListener != null){
						onDataListener.onResultRecyclingParserResult(data);
					}
					uploadFile = null;
				}
				
				@Override
				public void onResultError(String result, String dest, String msg) {
					Log.e("webapi", "WebLoginCreateApi 001 onResultError result==>" + result);
					Log.e("webapi", "WebLoginCreateApi 001 onResultError dest==>" + dest);
					Log.e("webapi", "WebLoginCreateApi 001 onResultError msg==>" + msg);
					if (onDataListener != null){
						onDataListener.onResultError(result, dest, msg);
					}
					uploadFile = null;
				}
			});
		}
	}
	
	/**
	 * Replies that arrive while no listener is set are dropped, not queued.
	 */
	public void setOnDataListener(OnDataListener listener){
		onDataListener = listener;
	}
}
