/*
 * Asks the web server to reset a meeting's documents. The constructor stores the user ID and
 * meeting code, then builds a docReset.php request right away, hands it to a DocResetParserThread
 * and starts that thread. The thread's success flag or error text is passed on to the
 * OnDataListener set through setOnDataListener, and the thread reference is then cleared.
 */
package com.nortenix.app.stream.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.nortenix.app.php.DocResetParserThread;
import com.nortenix.app.stream.StreamDefine;

import java.util.Date;
import java.util.Locale;

/**
 *					웹싱크 페이지 삭제
 */

public class WebDocResetApi {
	Context 			mContext;
	String				userID = "";
	String				meetingCode = "";

	/**
	 * Points to the running request thread while the reply is pending; either callback sets it
	 * back to null.
	 */
	DocResetParserThread 	threadControl = null;
	
	public interface OnDataListener{
		public abstract	void	onResultParserResult(boolean ret);
		public abstract	void	onResultError(String details);
	}

	private OnDataListener onDataListener = null;
	
	@SuppressLint("DefaultLocale")
	public WebDocResetApi(Context ctx, String usr, String mc) {
		mContext = ctx;
		userID = usr;
		meetingCode = mc;
		
		initParserData();
	}
	
	@SuppressLint("DefaultLocale")
	private void initParserData() {
		String				urlStr = "";
		
		Log.e("webapi", "userID==>" + userID);
		Log.e("webapi", "meetingCode==>" + meetingCode);
		
		// One millisecond value is used both as ts and as the input to makeMD5 with userID, so the
		// ts and ck fields in the query come from the same moment.
		long ts = new Date().getTime();
		
		String KY = StreamDefine.makeMD5(userID, ts);

		if(StreamDefine.WEB_IP.contains(":443")) {
			urlStr = String.format(Locale.US, "https://%s/mintWeb/api/docReset.php?mc=%s&ts=%d&ck=%s", StreamDefine.WEB_IP, meetingCode, ts, KY);
		} else {
			urlStr = String.format(Locale.US, "http://%s/mintWeb/api/docReset.php?mc=%s&ts=%d&ck=%s", StreamDefine.WEB_IP, meetingCode, ts, KY);
		}
		
		Log.e("query", "query==>" + urlStr);

		threadControl = new DocResetParserThread(mContext, urlStr);
		threadControl.start();
		
		threadControl.setOnDataListener(new DocResetParserThread.OnDataListener() {
			
			@Override
			public void onResultParserResult(boolean ret) {
				// A reply that arrives while no listener is set is dropped, not kept for later.
				if (onDataListener != null){
					onDataListener.onResultParserResult(ret);
				}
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
