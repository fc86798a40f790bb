/*
 * Sends one GET request through Volley, parses the XML reply and reports the outcome to a listener
 * on the thread that created this object. run only queues the request on a process-wide queue.
 * Volley's response callback feeds the body to readXmlPullParser, which fills a reusable
 * accumulator and copies it into parserData or parserRecyclingData when a mint element closes. The
 * callback then posts a result code to mHandler, whose handleMessage reads that copy and calls the
 * matching OnDataListener method. The recycling flag set at construction decides which of the two
 * data types is filled and reported.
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
import com.nortenix.app.stream.web.WebLoginCreateParserData;
import com.nortenix.app.stream.web.WebLoginCreateRecyclingParserData;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginCreateParserThread extends Thread {
	Context mContext = null;
	/**
	 * Result codes posted as Message.what to mHandler; they are only compared within this class.
	 */
	final byte WEB_RESULT_OK	= 0;
	final byte WEB_RESULT_ERROR	= 1;
	final byte WEB_RESULT_AUTH_MSG = 2;
	
	String query = null;
	/**
	 * Set once in the constructor; every branch in the parser and the handler tests it, so an
	 * instance only ever uses one of the two data pairs below.
	 */
	boolean isRecycling = false;
	
	/**
	 * Stays null until a closing mint tag is read; readXmlPullParser and the handler both treat
	 * null as a failed reply.
	 */
	WebLoginCreateParserData parserData = null;
	/**
	 * Accumulator that setData writes into tag by tag; when mint closes it is copied rather than
	 * handed out.
	 */
	WebLoginCreateParserData readParserData = new WebLoginCreateParserData();

	WebLoginCreateRecyclingParserData parserRecyclingData = null;
	WebLoginCreateRecyclingParserData readParserRecyclingData = new WebLoginCreateRecyclingParserData();
	
	public interface OnDataListener {
		public void onResultParserResult(WebLoginCreateParserData result);
		public void onResultRecyclingParserResult(WebLoginCreateRecyclingParserData result);
		public void onResultError(String rtn, String errdesc, String msg);
	}
	
	/**
	 * Built by the field initializer with the no-argument constructor, so it binds to the Looper
	 * of the thread that constructs this object, and the listener runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// readXmlPullParser returned true, so the copy for the active mode is non-null and its
			// rtn equals ok, ignoring case.
			case WEB_RESULT_OK:
				if(isRecycling) {
					Log.e("login", "parserRecyclingData.rtn==>" + parserRecyclingData.rtn);
					Log.e("login", "parserRecyclingData.grupname==>" + parserRecyclingData.grupname);
					Log.e("login", "parserRecyclingData.img==>" + parserRecyclingData.img);
					Log.e("login", "parserRecyclingData.ParticipantsLimit==>" + parserRecyclingData.ParticipantsLimit);
					Log.e("login", "parserRecyclingData.SharingLimit==>" + parserRecyclingData.SharingLimit);
					Log.e("login", "parserRecyclingData.fin==>" + parserRecyclingData.fin);
					Log.e("login", "parserRecyclingData.ip==>" + parserRecyclingData.ip);
					Log.e("login", "parserRecyclingData.webport==>" + parserRecyclingData.webport);
					Log.e("login", "parserRecyclingData.errdesc==>" + parserRecyclingData.errdesc);
					Log.e("login", "parserRecyclingData.msg==>" + parserRecyclingData.msg);
					mListener.onResultRecyclingParserResult(parserRecyclingData);
				}else {
					Log.e("login", "parserData.rtn==>" + parserData.rtn);
					Log.e("login", "parserData.code==>" + parserData.code);
					Log.e("login", "parserData.img==>" + parserData.img);
					Log.e("login", "parserData.ParticipantsLimit==>" + parserData.ParticipantsLimit);
					Log.e("login", "parserData.SharingLimit==>" + parserData.SharingLimit);
					Log.e("login", "parserData.fin==>" + parserData.fin);
					Log.e("login", "parserData.ip==>" + parserData.ip);
					Log.e("login", "parserData.webport==>" + parserData.webport);
					Log.e("login", "parserData.sockport==>" + parserData.sockport);
					Log.e("login", "parserData.errdesc==>" + parserData.errdesc);
					Log.e("login", "parserData.msg==>" + parserData.msg);
					mListener.onResultParserResult(parserData);
				}
				
				break;
			// A copy with a non-empty rtn means the server answered with some other status, which
			// is passed on with its errdesc and msg; no copy or an empty rtn becomes the generic
			// fail.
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
			// Posted only when a proxy is configured and the request failed; it reaches the
			// listener through onResultError, not a separate callback.
			case WEB_RESULT_AUTH_MSG:
			    mListener.onResultError("EmergencyMsg", "", "fail HTTP_PROXY_AUTH");
			    break;
			}
		}
	};

	/**
	 * Must be set with setOnDataListener before the reply is handled, since handleMessage calls it
	 * without a null check.
	 */
	private OnDataListener mListener = null;
	
	public LoginCreateParserThread(Context context, String strQurey, boolean recycling){
		mContext = context;
		isRecycling = recycling;
		query = strQurey;
	}
	
	@Override
	public void run(){
		if(Define.isProxy) StreamDefine.setProxyAuthenticator();

		VolleyGetRequest request = new VolleyGetRequest(query,
	            new Response.Listener<String>() {
	            
	              @Override
	              public void onResponse(String response) {
	              
	                    boolean bWebResultOk = false;
	                    
	                    XmlPullParser uXml;

	                    try {
	                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	                        uXml = factory.newPullParser();
	                        
	                        uXml.setInput(new StringReader(response));
	                        
	                        // An exception anywhere in this block leaves bWebResultOk false, so it
	                        // ends as WEB_RESULT_ERROR.
	                        bWebResultOk = readXmlPullParser(uXml);
	                    }catch (Exception e) {
	                        Log.e("error", "LoginCreateParserThread onResponse Exception : " + e);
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
                          // With a proxy configured, every Volley error is reported as the proxy
                          // auth message, whatever its cause.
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

		RequestQueue requestQueue = getRequestQueue(mContext);      
		requestQueue.add(request); 
	}

	/**
	 * Shared by all instances and created on first use.
	 */
	private static RequestQueue sRequestQueue = null;

	/**
	 * Synchronized so that threads running at the same time do not build two queues; the queue is
	 * built from the application context, not the caller's context.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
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
					// Text is recorded only when it directly follows a named start tag, so
					// whitespace after an end tag never reaches setData.
					if(iFlag == 1 && !Define.IsEmpty(strName)) {
						if(isRecycling) {
							readParserRecyclingData.setData(strName, xml.getText());
						}else {
							readParserData.setData(strName, xml.getText());
						}		
					}
					// Only the first text event after a start tag is kept; any later text before
					// the next start tag is ignored.
					strName = "";
					iFlag = 0;
					break;
				}

				if (bContinueEvent) eType = xml.next();
			}
		} catch (Exception e) {
			// An exception ends the walk, but the check below still runs, so a mint element that
			// closed before the error still decides the result.
			Log.e("error", "LoginCreateParserThread readXmlPullParser Exception : " + e);
		}
		
		// Only the active mode's field is checked; the other stays null. The lowercase compare
		// lets OK or Ok pass as well.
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
