/*
 * Uploads a file with a POST request and turns the XML reply into a listener callback, using no
 * thread of its own. The constructor stores the query, file path and recycling flag and at once
 * queues the request on a queue of its own, which each callback stops. The response callback
 * parses the body with readXmlPullParser, copies the mint element into parserData or
 * parserRecyclingData, and posts a result code to mHandler. handleMessage then calls the listener
 * on the thread that created the object. Network errors and failed parses both end as
 * WEB_RESULT_ERROR.
 */
package com.nortenix.app.php;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nortenix.app.Common.Define;
import com.nortenix.app.http.VolleyPostRequest;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.web.WebLoginCreateParserData;
import com.nortenix.app.stream.web.WebLoginCreateRecyclingParserData;

import java.io.File;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginCreateUploadFile {
	Context mContext = null;
	final byte WEB_RESULT_OK	= 0;
	final byte WEB_RESULT_ERROR	= 1;
	
	String query = null;
	/**
	 * Path of the file to send; it is wrapped in a File when the request is built.
	 */
	String userImg = ""; 
	
	boolean isRecycling = false;
	
	WebLoginCreateParserData parserData = null;
	WebLoginCreateParserData readParserData = new WebLoginCreateParserData();
	
	WebLoginCreateRecyclingParserData parserRecyclingData = null;
	WebLoginCreateRecyclingParserData readParserRecyclingData = new WebLoginCreateRecyclingParserData();
	
	public interface OnDataListener {
		public void onResultParserResult(WebLoginCreateParserData result);
		public void onResultRecyclingParserResult(WebLoginCreateRecyclingParserData result);
		public void onResultError(String rtn, String errdesc, String msg);
	}
	
	/**
	 * Bound to the Looper of the constructing thread, so that thread needs a Looper and the
	 * listener runs on it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WEB_RESULT_OK:
				if(isRecycling) {
					mListener.onResultRecyclingParserResult(parserRecyclingData);
				}else {
					mListener.onResultParserResult(parserData);
				}
				break;
			// Falls back to the generic fail when no mint element closed or its rtn is empty.
			case WEB_RESULT_ERROR:
				if(isRecycling) {
					if(parserRecyclingData != null && !Define.IsEmpty(parserRecyclingData.rtn)) {
						mListener.onResultError(parserRecyclingData.rtn, parserRecyclingData.errdesc, parserRecyclingData.msg);			
					}else {
						mListener.onResultError("fail", "", "");
					}
				}else {
					if(parserData != null && !Define.IsEmpty(parserData.rtn)) {
						mListener.onResultError(parserData.rtn, parserData.errdesc, parserData.msg);			
					}else {
						mListener.onResultError("fail", "", "");
					}
				}
				
				break;
			}
		}
	};

	/**
	 * The request is queued in the constructor, so this must be set before handleMessage runs; it
	 * is called there without a null check.
	 */
	private OnDataListener mListener = null;
	
	public LoginCreateUploadFile(Context context, String strQurey,String uploadFile, boolean recycling){
		mContext = context;
		
		query = strQurey;
		userImg = uploadFile;
		
		isRecycling = recycling;
		
		// Starts the upload at once; the URL and file cannot be changed afterwards.
		LoginCreateUploadFileVolley(query);
	}
	
	public void LoginCreateUploadFileVolley(String url) 
	{
		
		if(Define.isProxy) StreamDefine.setProxyAuthenticator();
		
		File file = new File(userImg);
		// A new queue for each upload, stopped in whichever callback fires, so its workers end
		// once the single request is answered.
		final RequestQueue queue = Volley.newRequestQueue(mContext);
				
		VolleyPostRequest request = new VolleyPostRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						// Stopping before parsing is fine because this callback already holds the
						// full body.
						queue.stop();
						boolean bWebResultOk = false;
						
						XmlPullParser uXml;
						
						try {
							XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
							uXml = factory.newPullParser();
							
							uXml.setInput(new StringReader(response));
							
							bWebResultOk = readXmlPullParser(uXml);
						}catch (Exception e) {
							Log.e("error", "LoginCreateUploadFile onResponse Exception : " + e);
						}
						
						if(bWebResultOk) {
							mHandler.sendEmptyMessage(WEB_RESULT_OK);
						}else {
							mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
						// Unlike the GET threads, there is no separate proxy auth message here;
						// every Volley error becomes WEB_RESULT_ERROR.
						mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
					}
				}, file);

		// Adding request to request queue
		queue.add(request);
	}

	
	@SuppressLint("DefaultLocale")
	boolean readXmlPullParser(XmlPullParser xml) {
		boolean bContinueEvent = true;
		boolean bValidWebResult = false;
		try {
			int eType = xml.getEventType();

			int iFlag = 0;
			String strName = "";
			while (bContinueEvent) {
				switch (eType) {
				case XmlPullParser.END_DOCUMENT:
					bContinueEvent = false;
					break;
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					strName = xml.getName();
					iFlag = 1;
					break;
				case XmlPullParser.END_TAG:
					strName = xml.getName();
					if (strName.equals("mint")) {
						if(isRecycling) {
							parserRecyclingData = new WebLoginCreateRecyclingParserData(readParserRecyclingData);
						}else {
							parserData = new WebLoginCreateParserData(readParserData);
						}
					}
					iFlag = 0;
					break;
				case XmlPullParser.TEXT:
					if(iFlag == 1 && !Define.IsEmpty(strName)) {
						if(isRecycling) {
							readParserRecyclingData.setData(strName, xml.getText());
						}else {
							readParserData.setData(strName, xml.getText());
						}
					}
					strName = "";
					iFlag = 0;
					break;
				}

				if (bContinueEvent) eType = xml.next();
			}
		} catch (Exception e) {
			Log.e("error", "LoginCreateUploadFile readXmlPullParser Exception : " + e);
		}
		
		// Only the active mode's data type is checked; the other field stays null.
		if(isRecycling) {
			if (parserRecyclingData != null &&
					!Define.IsEmpty(parserRecyclingData.rtn) &&
				parserRecyclingData.rtn.toLowerCase().equals("ok")) {
				 bValidWebResult = true;
			}
		}else {
			if (parserData != null &&
					!Define.IsEmpty(parserData.rtn) &&
				parserData.rtn.toLowerCase().equals("ok")) {
				 bValidWebResult = true;
			}
		}
		return bValidWebResult;
	}
	
	public void setOnDataListener(OnDataListener listener) {
		mListener = listener;
	}
}
