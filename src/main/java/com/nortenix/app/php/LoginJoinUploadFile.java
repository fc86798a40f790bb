/*
 * Uploads the file at the given image path with a Volley POST to the given URL as soon as the
 * object is built, parses the XML reply, and reports the outcome to an OnDataListener. The
 * response callback parses with readXmlPullParser, which sets the shared parserData field, and
 * then posts WEB_RESULT_OK or WEB_RESULT_ERROR to mHandler. handleMessage reads parserData and
 * calls the listener. Each call to LoginJoinUploadFileVolley makes its own RequestQueue and stops
 * it once a reply or an error arrives.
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
import com.nortenix.app.stream.web.WebLoginJoinParserData;

import java.io.File;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** 
 * Login or Join parser for web results / Upload file
 */
public class LoginJoinUploadFile {

	/**
	 * These are used as Message.what codes between the network callbacks and mHandler; a byte
	 * widens to the int that sendEmptyMessage and msg.what use.
	 */
	final byte WEB_RESULT_OK = 0;
	final byte WEB_RESULT_ERROR = 1;
	
	Context mContext;
	String query = null;
	String userImg = "";
	RequestQueue mQueue = null;
	
	//return value
	WebLoginJoinParserData parserData = null;
	/**
	 * Collects tag values over the whole parse. parserData only becomes non-null when a closing
	 * mint tag copies this object, so a reply without that tag is reported as an error.
	 */
	WebLoginJoinParserData readParserData = new WebLoginJoinParserData();
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() { 
		// Runs on the Looper of the thread that constructed this object, because the Handler is
		// created in a field initialiser. The listener is called without a null check, so
		// setOnDataListener must be called before a reply is handled.
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case WEB_RESULT_OK:
					onDataListener.onResultParserResult(parserData);
					break;
				case WEB_RESULT_ERROR:
					// The server's rtn, errfin, errdesc and msg are forwarded only when a mint
					// block was parsed and rtn is non-empty. Otherwise, as after a network error
					// with nothing parsed, the listener gets "fail" and three empty strings.
					if(parserData != null && !Define.IsEmpty(parserData.rtn)) {
						onDataListener.onResultError(parserData.rtn, parserData.errfin, parserData.errdesc, parserData.msg);
					} else {
						onDataListener.onResultError("fail", "", "", "");
					}
					break;

			}
		}
    };
    
	//Event listener
	private OnDataListener onDataListener = null;
	
	public interface OnDataListener{
		void onResultParserResult(WebLoginJoinParserData resultData);
		void onResultError(String rtnMsg, String errfin, String errdesc, String msg);
	}
    
    /**
     * The upload is started from inside the constructor; there is no separate start call.
     */
    public LoginJoinUploadFile(Context activiy, String resultQueryString, String userImgPath) {
    	mContext = activiy;
    	query = resultQueryString;
    	userImg = userImgPath;
		LoginJoinUploadFileVolley(query);
    }
    
    /**
     * Uploads the user image file and parses the server's XML reply
     */
    public void LoginJoinUploadFileVolley(String queryUrl) {
    	
    	//proxy
		if(Define.isProxy) {
			StreamDefine.setProxyAuthenticator();
		}
		
		// userImg comes from the constructor and is handed to VolleyPostRequest as a File,
		// together with the URL and both callbacks.
		File upFile = new File(userImg);
		VolleyPostRequest volleyPostRequest = new VolleyPostRequest(queryUrl, new Response.Listener<String>() {
		          @Override
		          public void onResponse(String response) {
		        	  	// The queue was created for this one request, so it is stopped as soon as
		        	  	// the reply is in.
		        	  	mQueue.stop();
		        	  	boolean result = false;
		        	  	try {
			        		XmlPullParser xmlPullParserResult = XmlPullParserFactory.newInstance().newPullParser();
			        		xmlPullParserResult.setInput(new StringReader(response));
			        		
			        		result = readXmlPullParser(xmlPullParserResult);
			        	} catch(Exception e)
			        	{
			        		Log.e("error", "getResponseContent Exception : " + e);
			        	}
		        	  	
		        	  	//success
		        	  	if(result) {
		        	  		mHandler.sendEmptyMessage(WEB_RESULT_OK);
		        	  	
		        	  	//fail
		        	  	} else {
		        	  		mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
		        	  	}
		          }
		      }, new Response.ErrorListener() {
		          @Override
		          public void onErrorResponse(VolleyError error) {
		        	  	mQueue.stop();
		        	  	mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
		          }
		      }, upFile);

        //Send the request to the queue
		RequestQueue Queue = Volley.newRequestQueue(mContext);
		// mQueue must be assigned before add, because both callbacks call mQueue.stop() and would
		// otherwise find it null.
		mQueue = Queue;
		Queue.add(volleyPostRequest);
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
						// Remembers the element just opened, so the next TEXT event is stored
						// under this name.
						target_tag_name = parser.getName();
						bGetTag = true;
						break;

					case XmlPullParser.TEXT:
						if(bGetTag && !Define.IsEmpty(target_tag_name)) {
							
							readParserData.setData(target_tag_name, parser.getText());
						}
				
						// Clearing the name after the first text chunk means only text that
						// directly follows a start tag is stored. Text after an end tag, such as
						// whitespace between sibling elements, is skipped.
						target_tag_name = "";
						bGetTag = false;
						
						break;
					case XmlPullParser.END_TAG:
						
						target_tag_name = parser.getName();
						
						//last
						if(target_tag_name.equals("mint")) {
							
							parserData = new WebLoginJoinParserData(readParserData);
						}
						
						bGetTag = false;
						
						break;
						
					default :
						break;
				}
				
				event_type = parser.next();
				
			}
		} catch(Exception e) {
			Log.e("error", "LoginJoinUploadFile readXmlPullParser Exception : " + e);
		}
		
		// Success requires rtn to equal "ok" in any letter case; for example "OK" lowercases to
		// "ok" and passes. An exception during the parse is only logged, so a reply that broke
		// after the closing mint tag can still count as success.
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
