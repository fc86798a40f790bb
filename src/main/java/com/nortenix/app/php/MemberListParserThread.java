/*
 * Fetches a member list with an HTTP GET on a worker thread, parses the XML reply into
 * WebMemberParserData entries, and passes the list or an error text to an OnDataListener. run
 * queues the request on a RequestQueue shared by every instance. The response callback calls
 * readXmlPullParser, which fills parserResult and parserMemberListData, and then posts a result
 * code to mHandler, which reads those fields and calls the listener. Success depends only on the
 * rtn value being ok, so an ok reply with no usrinfo elements yields an empty list.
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
import com.nortenix.app.stream.web.WebMemberParserData;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** 
 * Parser member list for web results
 */
public class MemberListParserThread extends Thread {

	final byte WEB_RESULT_OK = 0;
	final byte WEB_RESULT_ERROR = 1;
	final byte WEB_RESULT_AUTH_MSG = 2;
	
	Context mContext;
	String query = null;
	
	//value
	final int OFFSET_RESULT = 0;
	final int OFFSET_INFO = 1;
	
	//return value
	String parserResult = "no";
	/**
	 * Filled in document order, with one entry per closed usrinfo element, and handed to the
	 * listener as is.
	 */
	ArrayList<WebMemberParserData> parserMemberListData = new ArrayList<WebMemberParserData>();
	
	//XML information
	final String[] parserTagArr = {
			"rtn",
			"usrinfo"
		};

	/**
	 * The child elements of usrinfo. Indexes 0 to 3 map to usrId, usrName, usrType and usrImgPath
	 * in readXmlPullParser, so reordering this array changes which field each value lands in.
	 */
	final String[] parserInfoArr = {
			"usrid",
			"usrname",
			"usrtype",
			"usrimgpath"
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() { 
		// Runs on the constructing thread's Looper. WEB_RESULT_AUTH_MSG and WEB_RESULT_ERROR both
		// report parserResult, which stays "no" if no rtn was read. The listener is not
		// null-checked, so it must be set before a reply is handled.
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case WEB_RESULT_OK:
					onDataListener.onResultParserResult(parserMemberListData);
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
		void onResultParserResult(List<WebMemberParserData> memberList);
		void onResultError(String rtnMsg);
	}
    
	public MemberListParserThread(Context activiy, String resultQueryString) {
		mContext = activiy;
		query = resultQueryString;
	}
	
	/**
	 * Run thread
	 */
	public void run() {
		
		//proxy
		if(Define.isProxy) {
			StreamDefine.setProxyAuthenticator();
		}
		
		// Unlike the mail request, this request uses a shared queue that neither callback stops,
		// so the queue stays running for later requests.
		final VolleyGetRequest volleyGetRequest =  new VolleyGetRequest(query, 
				new Response.Listener<String>() {
				    @Override
				    public void onResponse(String response) {
				    	
				    	boolean result = false;
				    	
				    	try {
				    		XmlPullParser xmlPullParserResult = XmlPullParserFactory.newInstance().newPullParser();
				    		xmlPullParserResult.setInput(new StringReader(response));
				    		
				    		result = readXmlPullParser(xmlPullParserResult);
				    	} catch(Exception e)
				    	{
				    		Log.e("error", "MemberListParserThread onResponse Exception : " + e);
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
				    	if(Define.isProxy) {
				    		mHandler.sendEmptyMessage(WEB_RESULT_AUTH_MSG);
				    	} else {
				    		mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
				    	}
				}
		}, 10*1000);
		
	    //Send the request to the queue
		RequestQueue Queue = getRequestQueue(mContext);
		Queue.add(volleyGetRequest);
	}

	private static RequestQueue sRequestQueue;

	/**
	 * Marked synchronized so that two threads running at the same time cannot each create a queue.
	 * The application context is used so that the static queue does not hold on to the caller's
	 * Context.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		if(sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
	}
	
	/**
	 * @return Parser result
	 */
	@SuppressLint("DefaultLocale")
	boolean readXmlPullParser(XmlPullParser parser) {
		
		boolean isSuccess = true;
		//parsing a temporary variable
		WebMemberParserData tempMemberInfo = new WebMemberParserData();
		
		boolean[] bGetTag = new boolean[parserTagArr.length];
		boolean[] bGetInfoTag = new boolean[parserInfoArr.length];
		
		try {
				int event_type = parser.getEventType();
				
				while (event_type != XmlPullParser.END_DOCUMENT) {
					switch (event_type) {
						case XmlPullParser.START_TAG:
							int nParserTagIndex = getParserTagIndex(parser.getName());
							if(nParserTagIndex >= 0) {
								bGetTag[nParserTagIndex] = true;
							}
							
							//member information
							if(bGetTag[OFFSET_INFO]) {
								int nParserInfoTagIndex = getParserInfoIndex(parser.getName());
								if(nParserInfoTagIndex >= 0) {
									bGetInfoTag[nParserInfoTagIndex] = true;
								}
							}
							break;
						case XmlPullParser.TEXT:
							// rtn text takes priority: while rtn is open, no member field is
							// filled.
							if(bGetTag[OFFSET_RESULT]) {
								
								parserResult = parser.getText();
							} else if(bGetTag[OFFSET_INFO]) {
								
								// The first raised flag takes the text and is cleared at once, so
								// only the first text chunk of each child is kept. Whitespace
								// between children, when no flag is set, is skipped. For example,
								// <usrinfo><usrid>7</usrid><usrname>A</usrname></usrinfo> yields
								// usrId "7" and usrName "A".
								if(bGetInfoTag[0]) {
									
									tempMemberInfo.usrId = parser.getText();
									bGetInfoTag[0] = false;
								} else if(bGetInfoTag[1]) {
									
									tempMemberInfo.usrName = parser.getText();
									bGetInfoTag[1] = false;
								} else if(bGetInfoTag[2]) {
									
									tempMemberInfo.usrType = parser.getText();
									bGetInfoTag[2] = false;
								} else if(bGetInfoTag[3]) {
										
									tempMemberInfo.usrImgPath = parser.getText();
									bGetInfoTag[3] = false;
								}
							}
							break;
						case XmlPullParser.END_TAG:
							
							nParserTagIndex = getParserTagIndex(parser.getName());
							// A child's flag is cleared at its closing tag even when usrinfo is
							// not open, so an element with no text leaves no flag raised.
							int nEndInfoTagIndex = getParserInfoIndex(parser.getName());
							if(nEndInfoTagIndex >= 0) {
								bGetInfoTag[nEndInfoTagIndex] = false;
							}
							
							if(nParserTagIndex >= 0) {
								switch(nParserTagIndex) {
									case OFFSET_RESULT:
										bGetTag[nParserTagIndex] = false;
										break;
		
									case OFFSET_INFO:
										
										//bGetInfoTag initialization
										for(int i = 0; i < bGetInfoTag.length; i++) {
											bGetInfoTag[i] = false;
										}
										bGetTag[nParserTagIndex] = false;
										
										//add member
										parserMemberListData.add(new WebMemberParserData(tempMemberInfo));
										tempMemberInfo.clear();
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
			Log.e("error", "MemberListParserThread readXmlPullParser Exception : " + e);
		}

		// A case-insensitive check; for example "OK" passes. An exception is only logged, so
		// members parsed before it stay in the list and the result still follows rtn.
		if(Define.IsEmpty(parserResult) || !parserResult.toLowerCase().equals("ok")) {
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * @return Index Retrieval
	 */
	int getParserTagIndex(String parserTargetTag) {
		for(int i = 0; i < parserTagArr.length; i++) {
			if(parserTagArr[i].equals(parserTargetTag)) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * @return Index Retrieval
	 */
	int getParserInfoIndex(String parserTargetTag) {
		// The same linear search as getParserTagIndex, run over the usrinfo child names; it
		// returns -1 when the name is absent.
		for(int i = 0; i < parserInfoArr.length; i++) {
			if(parserInfoArr[i].equals(parserTargetTag)) {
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
