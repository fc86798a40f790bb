/*
 * Sends one GET request, parses the XML reply and reports it through a listener whose error
 * callback takes four fields. run builds a fresh Volley queue, queues the request and returns. The
 * response callback stops the queue, parses the body into a reusable WebLoginJoinParserData,
 * copies it into parserData when mint closes, and posts a result code to mHandler. handleMessage
 * runs on the thread that constructed this object and calls either onResultParserResult or
 * onResultError.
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
import com.nortenix.app.stream.web.WebLoginJoinParserData;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginJoinParserThread extends Thread {
	Context mContext = null;
	final byte WEB_RESULT_OK	= 0;
	final byte WEB_RESULT_ERROR	= 1;
	final byte WEB_RESULT_AUTH_MSG = 2;

	String query = null;
	
	WebLoginJoinParserData parserData = null;
	WebLoginJoinParserData readParserData = new WebLoginJoinParserData();
	
	public interface OnDataListener {
		public void onResultParserResult(WebLoginJoinParserData result);
		/**
		 * Errors carry rtn, errfin, errdesc and msg in that order.
		 */
		public void onResultError(String rtn, String errfin, String errdesc, String msg);
	}
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this object must be
	 * constructed on a thread that has one.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WEB_RESULT_OK:
				mListener.onResultParserResult(parserData);
				break;
			case WEB_RESULT_ERROR:
				// A copy with a non-empty rtn means the server returned a status other than ok,
				// and its four fields are passed on; otherwise the generic fail is sent with empty
				// fields.
				if(parserData != null && !Define.IsEmpty(parserData.rtn)) {
					mListener.onResultError(parserData.rtn, parserData.errfin , parserData.errdesc, parserData.msg);			
				}else {
					mListener.onResultError("fail", "", "", "");
				}
				break;
			// Posted only when a proxy is configured, for any Volley error.
			case WEB_RESULT_AUTH_MSG:
			    mListener.onResultError("EmergencyMsg", "", "", "fail HTTP_PROXY_AUTH");
			    break;
			}
		}
	};

	/**
	 * Must be set before the reply is handled, since handleMessage calls it without a null check.
	 */
	private OnDataListener mListener = null;
	
	public LoginJoinParserThread(Context context, String strQurey){
		mContext = context;
		query = strQurey;
	}
	
	@Override
	public void run(){
		if(Define.isProxy) StreamDefine.setProxyAuthenticator();

		// Unlike LoginCreateParserThread, each run gets its own queue, stopped in both callbacks
		// once the single request is answered.
		final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
		VolleyGetRequest request = new VolleyGetRequest(query,
                new Response.Listener<String>() {
                
                  @Override
                  public void onResponse(String response) {
                 
                        requestQueue.stop();
                        boolean bWebResultOk = false;
                        
                        XmlPullParser uXml;

                        try {
                            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                            uXml = factory.newPullParser();
                            
                            uXml.setInput(new StringReader(response));
                            
                            // Any exception here leaves bWebResultOk false and leads to
                            // WEB_RESULT_ERROR.
                            bWebResultOk = readXmlPullParser(uXml);
                        }catch (Exception e) {
                            Log.e("error", "LoginJoinParserThread onResponse Exception : " + e);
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
                      requestQueue.stop();
                      if(Define.isProxy)
                      {
                          mHandler.sendEmptyMessage(WEB_RESULT_AUTH_MSG);
                      }
                      else
                      {
                          mHandler.sendEmptyMessage(WEB_RESULT_ERROR);  
                      }   
                    
                     }
                }, 10000);

                requestQueue.add(request); 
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
						parserData = new WebLoginJoinParserData(readParserData);
					}
					iFlag = 0;
					break;
				case XmlPullParser.TEXT:
					// Text counts only right after a named start tag, so whitespace between a
					// closing tag and the next opening tag is dropped.
					if(iFlag == 1 && !Define.IsEmpty(strName)) {
						readParserData.setData(strName, xml.getText());		
					}
					strName = "";
					iFlag = 0;
					break;
				}

				if (bContinueEvent) eType = xml.next();
			}
		} catch (Exception e) {
			// A parse error ends the loop, but a copy made before it still decides the return
			// value.
			Log.e("error", "LoginJoinParserThread readXmlPullParser Exception : " + e);
		}
		
		if (parserData != null &&
				!Define.IsEmpty(parserData.rtn) &&
				parserData.rtn.toLowerCase().equals("ok")) {
			 bValidWebResult = true;
		}
		
		return bValidWebResult;
	}
	
	public void setOnDataListener(OnDataListener listener) {
		mListener = listener;
	}
}
