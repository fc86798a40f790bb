/*
 * Runs one HTTP GET for a mail-send query on a worker thread and reports whether the server
 * answered ok. run creates a RequestQueue and queues a VolleyGetRequest. Its callbacks decide the
 * result, parsing XML through readXmlPullParser when the body is not a bare ok, and post a code to
 * mHandler, which calls the OnDataListener. parserResult is shared between the parser and the
 * handler: it holds the text of the last rtn element, or "no" if none was read.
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
import com.nortenix.app.http.VolleyGetRequest;
import com.nortenix.app.stream.StreamDefine;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** 
 * Parser for web results in Mail Send
 */
public class MailSendParserThread extends Thread {

	final byte WEB_RESULT_OK = 0;
	final byte WEB_RESULT_ERROR = 1;
	/**
	 * Sent instead of WEB_RESULT_ERROR when a network error occurs while a proxy is configured;
	 * the handler reports both codes the same way.
	 */
	final byte WEB_RESULT_AUTH_MSG = 2;
	
	Context mContext;
	String query = null;
	
	//return value
	String parserResult = "no";
	
	//XML information
	final String[] parserTagArr = { "rtn" };
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() { 
		// Delivered on the thread that built this object, because the Handler is created in a
		// field initialiser. Both failure codes pass parserResult, which is still "no" when
		// nothing was parsed, for example after a network error. The listener is used without a
		// null check, so it must be set before a reply is handled.
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case WEB_RESULT_OK:
					onDataListener.onResultParserResult(true);
					break;
				case WEB_RESULT_ERROR:
					onDataListener.onResultError(parserResult);
					break;
				case WEB_RESULT_AUTH_MSG:
					onDataListener.onResultError(parserResult);
					break;
			}
		}
    }; 
	//Event listener
	private OnDataListener onDataListener = null;

	public interface OnDataListener{
		void onResultParserResult(boolean resultData);
		void onResultError(String rtnMsg);
	}
    
	public MailSendParserThread(Context activiy, String urlQueryString) {
		mContext = activiy;
		query = urlQueryString;
	}
	
	/**
	 * Run thread
	 */
	public void run() {
		
		//proxy
		if(Define.isProxy) {
			StreamDefine.setProxyAuthenticator();
		}
		
		// A fresh queue is made for each run, and both callbacks stop it once the single request
		// finishes.
		final RequestQueue Queue = Volley.newRequestQueue(mContext);
		
		final VolleyGetRequest volleyGetRequest =  new VolleyGetRequest(query, 
				new Response.Listener<String>() {
				    @SuppressLint("DefaultLocale")
					@Override
				    public void onResponse(String response) {
				    	
				    	Queue.stop();
				    	boolean result = false;
				    	
				    	//Check the received data
				    	if(!Define.IsEmpty(response) && response.toLowerCase().equals("ok")) {
				    		result = true;
				    	} else {
					    	try {
					    		XmlPullParser xmlPullParserResult = XmlPullParserFactory.newInstance().newPullParser();
					    		xmlPullParserResult.setInput(new StringReader(response));
					    		
					    		result = readXmlPullParser(xmlPullParserResult);
					    	} catch(Exception e)
					    	{
					    		Log.e("error", "MailSendParserThread onResponse Exception : " + e);
					    	}
				    	}
				    	
				    	//success
				    	if(result) {
				    		mHandler.sendEmptyMessage(WEB_RESULT_OK);
				    	
				    	//fail
				    	} else {	
				    		mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
				    	}
				    }
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
				    	Queue.stop();
				    	if(Define.isProxy) {
				    		mHandler.sendEmptyMessage(WEB_RESULT_AUTH_MSG);
				    	} else {
				    		mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
				    	}
				}
		}, 30*1000);
		
	    //Send the request to the queue
		Queue.add(volleyGetRequest);
	}
	
	/**
	 * @return Parser result
	 */
	@SuppressLint("DefaultLocale")
	boolean readXmlPullParser(XmlPullParser parser) {
		
		boolean isSuccess = true;
		
		// One flag per entry of parserTagArr, set while that element is open.
		boolean[] bGetTag = new boolean[parserTagArr.length];
		
		try {
			int event_type = parser.getEventType();
			
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
					case XmlPullParser.START_TAG:
						int nParserTagIndex = getParserTagIndex(parser.getName());
						if(nParserTagIndex >= 0) {
							bGetTag[nParserTagIndex] = true;
						}
						break;
					case XmlPullParser.TEXT:
						// Only text inside an open rtn element is kept; if rtn appears more than
						// once, the last value wins.
						if(bGetTag[0]) {
							
							parserResult = parser.getText();
						}
						break;
					case XmlPullParser.END_TAG:
						
						nParserTagIndex = getParserTagIndex(parser.getName());
						
						if(nParserTagIndex >= 0) {
							switch(nParserTagIndex) {
								case 0:
									// Closing rtn lowers the flag, so later text outside it is
									// ignored.
									bGetTag[nParserTagIndex] = false;
									break;
							}
						}
						
						break;
					default :
						break;
				}
			
				event_type = parser.next();
			}
		} catch(Exception e) {
			Log.e("error", "MailSendParserThread readXmlPullParser Exception : " + e);
		}
		
		// Judged on parserResult alone, ignoring case. If a parse error happens after rtn was
		// read, the method still returns true when that value is ok.
		if(Define.IsEmpty(parserResult) || !parserResult.toLowerCase().equals("ok")) {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * @return Index Retrieval
	 */
	int getParserTagIndex(String parserTargetTag) {
		// A linear search with equals. A name not in the array, or null, gives -1, which callers
		// check before indexing.
		for(int i = 0; i < parserTagArr.length; i++) {
			if(parserTagArr[i].equals(parserTargetTag)) {
				return i;
			}
		}
		
		return -1;
	}
	
	//Event listener
	public void setOnDataListener(OnDataListener onListener){
	    onDataListener = onListener;
	}
}
