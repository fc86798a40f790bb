/*
 * Requests server resource data with an HTTP GET on a worker thread, parses the XML reply into a
 * PNFSvrResParserData, and reports it, or an error text, to an OnDataListener. run queues the
 * request on a static queue shared by all instances. The response callback parses through
 * readXmlPullParser, which sets the shared parserData field, and posts a result code to mHandler,
 * whose handleMessage reads that field and calls the listener. Each start tag's first text is
 * passed to setData, and a closing mint tag snapshots the values collected so far.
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
import com.nortenix.app.svresource.PNFSvrResParserData;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** 
 * parser for web results getting SvrRes list
 */
public class PNFSvrResParserThread extends Thread {
	
	final byte WEB_RESULT_OK = 0;
	final byte WEB_RESULT_ERROR = 1;
	final byte WEB_RESULT_AUTH_MSG = 2;
	
	Context mContext;
	String query = null;
	
	//return value
	PNFSvrResParserData parserData = null;
	/**
	 * Collects values over the whole parse; parserData stays null until a closing mint tag copies
	 * this object.
	 */
	PNFSvrResParserData readParserData = new PNFSvrResParserData();
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() { 
		// Runs on the constructing thread's Looper. The listener is not null-checked, so it must
		// be set before results arrive.
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case WEB_RESULT_OK:
					onDataListener.onResultParserResult(parserData);
					break;
				case WEB_RESULT_ERROR:
					// Forwards the server's rtn when a mint block was parsed. Otherwise, and for
					// proxy errors sent as WEB_RESULT_AUTH_MSG, the listener gets "fail".
					if(parserData != null && !Define.IsEmpty(parserData.rtn)) {
						onDataListener.onResultError(parserData.rtn);
					} else {
						onDataListener.onResultError("fail");
					}
					break;
				case WEB_RESULT_AUTH_MSG:
					onDataListener.onResultError("fail");
					break;
			}
		}
    };
    
	//Event listener
	private OnDataListener onDataListener = null;

	public interface OnDataListener{
		void onResultParserResult(PNFSvrResParserData data);
		void onResultError(String rtnMsg);
	}
    
	public PNFSvrResParserThread(Context activiy, String url) {
		mContext = activiy;
		query = url;
	}
	
	private static RequestQueue sQueue = null;
	
	/**
	 * Creates one queue for all instances on first use. It is synchronized so that concurrent runs
	 * share a single queue, and it is built from the application context so it holds no caller
	 * Context.
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if(sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}
	
	/**
	 * Run thread
	 */
	public void run() {
		//proxy
		if(Define.isProxy) {
			StreamDefine.setProxyAuthenticator();
		}
		
		final VolleyGetRequest volleyGetRequest =  new VolleyGetRequest(query, 
			new Response.Listener<String>() {
			    @Override
			    public void onResponse(String response) {
	
			    	boolean result = false;
			    	
			    	try {
			    		XmlPullParser xmlPullParserResult = XmlPullParserFactory.newInstance().newPullParser();
			    		xmlPullParserResult.setInput(new StringReader(response));
			    		
			    		result = readXmlPullParser(xmlPullParserResult);
			    	} catch(Exception e) {
			    		Log.e("error", "LoginJoinParserThread onResponse Exception : " + e);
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
			    	// With a proxy configured, any network error is reported through
			    	// WEB_RESULT_AUTH_MSG, which reaches the listener as "fail".
			    	if(Define.isProxy) {
			    		mHandler.sendEmptyMessage(WEB_RESULT_AUTH_MSG);
			    	} else {
			    		mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
			    	}
			}
		}, 10*1000);
		
	    //Send the request to the queue
		RequestQueue Queue = getQueue(mContext);
		Queue.add(volleyGetRequest);
	}
	
	@SuppressLint("DefaultLocale")
	boolean readXmlPullParser(XmlPullParser parser) {
		
		boolean isSuccess = true;
		
		try {
			int event_type = parser.getEventType();
			
			String target_tag_name = "";
			boolean bGetTag = false;
			
			while (event_type != XmlPullParser.END_DOCUMENT) {
				switch (event_type) {
					case XmlPullParser.START_TAG:
						target_tag_name = parser.getName();
						bGetTag = true;
						break;

					case XmlPullParser.TEXT:
						// Stores only the first text after a start tag, keyed by that tag's name.
						// The name is then cleared, so text that follows an end tag is skipped.
						if(bGetTag && !Define.IsEmpty(target_tag_name)) {
							
							readParserData.setData(target_tag_name, parser.getText());
						}
				
						target_tag_name = "";
						bGetTag = false;
						
						break;
					case XmlPullParser.END_TAG:
						
						target_tag_name = parser.getName();
						
						//last
						if(target_tag_name.equals("mint")) {
							
							parserData = new PNFSvrResParserData(readParserData);
						}
						
						bGetTag = false;
						
						break;
						
					default :
						break;
				}
				
				event_type = parser.next();
				
			}
		} catch(Exception e) {
			Log.e("error", "PNFSvrResParserThread readXmlPullParser Exception : " + e);
		}
		
		// Success needs parserData from a closed mint block and an rtn of ok in any letter case,
		// for example "Ok". Otherwise the error path reports rtn or "fail".
		if(parserData == null || Define.IsEmpty(parserData.rtn) || !parserData.rtn.toLowerCase().equals("ok")) {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	//Event listener
	public void setOnDataListener(OnDataListener onListener){
	    onDataListener = onListener;
	}
}
