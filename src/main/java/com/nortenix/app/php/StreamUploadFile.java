/*
 * Uploads a local file to the server's upload.php and reports the outcome through OnDataListener.
 * The constructor builds the request URL from the IDs, type, a millisecond timestamp and a check
 * value, then checks the file and starts the upload at once. A Volley POST sends the file, and the
 * XML reply is pulled apart for an rtn status and a path. Every outcome is turned into a Handler
 * message, so the listener callbacks run on the Handler's thread rather than inside Volley's
 * callbacks.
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

import java.io.File;
import java.io.StringReader;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class StreamUploadFile {
	/**
	 * Values for Message.what that mHandler maps to the three listener callbacks.
	 */
	final byte WEB_RESULT_OK 				= 0;
	final byte WEB_RESULT_ERROR				= 1;
	final byte WEB_RESULT_SIZE_OVER			= 2;
	
	/**
	 * The check uses a strict greater-than, so a file of exactly 100000000 bytes is still
	 * uploaded.
	 */
	final int LIMIT_FILE_SIZE			= 100000000;	// byte
	
	String userID					= "";
	String grupID 					= "";
	String imgPath					= "";
	String imgType					= "";
	String parserData				= "";
	/**
	 * Filled from the rtn element's text; only a case-insensitive "ok" counts as success.
	 */
	String parserResult				= "no";
	/**
	 * The order sets the indexes used by readXmlPullParser: index 0 is the status tag and index 1
	 * is the path tag.
	 */
	String[] parserTagArr			= new String[] {
										"rtn",
										"path"
									};
	Context mContext;
	
	/**
	 * Built with no Looper argument, so it runs on the thread that created this object;
	 * onDataListener must be set before any message is handled.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) {
			case WEB_RESULT_OK:
				onDataListener.onResultParserResult(parserData);
				break;
			case WEB_RESULT_ERROR:
				onDataListener.onResultError();
				break;
			case WEB_RESULT_SIZE_OVER:
				onDataListener.onResultSizeOver();
				break;
			}
		}
	};
	private OnDataListener onDataListener = null;
	
	@SuppressLint("DefaultLocale")
	public StreamUploadFile(Context context, String userID, String grupID, String imgPath, String imgType) {
		this.mContext = context;
		this.userID = userID;
		this.grupID = grupID;
		this.imgPath = imgPath;
		this.imgType = imgType;
		
		// The same millisecond value goes into the ts parameter and into the ck value, so the two
		// describe one moment.
		long l = new Date().getTime();
		String ck = StreamDefine.makeMD5(this.userID, l);
		
		String query = "";
		// The scheme follows the configured address: an address containing ":443" gets https, and
		// any other gets http.
		if (StreamDefine.WEB_IP.contains(":443")) {
			query = String.format(Locale.US, "https://%s/mintWeb/files/upload.php?usrid=%s&grupid=%s&type=%s&ts=%d&ck=%s", 
					StreamDefine.WEB_IP, this.userID, this.grupID, this.imgType, l, ck);
		} else {
			query = String.format(Locale.US, "http://%s/mintWeb/files/upload.php?usrid=%s&grupid=%s&type=%s&ts=%d&ck=%s", 
					StreamDefine.WEB_IP, this.userID, this.grupID, this.imgType, l, ck);
		}
		Log.e("query", "query==>"+query);
		
		// The upload starts from the constructor, so callers set the listener right after
		// construction.
		checkFileSizeOver(query);
	}
	
	void checkFileSizeOver(String query) {
		File file = new File(imgPath);
		// A missing file is reported as a plain error, not as a size problem.
		if (file.exists()) {
			if (file.length() > LIMIT_FILE_SIZE) {
				mHandler.sendEmptyMessage(WEB_RESULT_SIZE_OVER);
			} else {
				StreamUploadFileVolley(query);
			}
		} else {
			mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
		}
	}

	public void StreamUploadFileVolley(String query) {
		if (Define.isProxy) {
			StreamDefine.setProxyAuthenticator();
		}

		File fImg = new File(imgPath);
		// A new queue is made for each upload and stopped in whichever callback fires first.
		final RequestQueue queue = Volley.newRequestQueue(mContext);
		VolleyPostRequest volleyReq = new VolleyPostRequest(
			query, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				queue.stop();
				boolean isResult = false;
				// A parser exception is logged and leaves isResult false, so the listener sees an
				// error.
				try {
					XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = parserFactory.newPullParser();
					parser.setInput(new StringReader(response));
					isResult = readXmlPullParser(parser);
				} catch (Exception e) {
					Log.e("error", "StreamUploadFile onResponse Exception : " + e);
				}
				if (isResult) {
					mHandler.sendEmptyMessage(WEB_RESULT_OK);
				} else {
					mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
				mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
				Log.e("error", "StreamUploadFile onErrorResponse Exception : " + error);
			}
		}, fImg );
		
		queue.add(volleyReq);
	}
	
	@SuppressLint("DefaultLocale")
	boolean readXmlPullParser(XmlPullParser parser) {
		// One flag per tag in parserTagArr; each flag is true while the parser is inside that
		// element.
		boolean checkTag[] = new boolean[parserTagArr.length];
		boolean isSuccess = false;
		try {
			int parserEvent = parser.getEventType();
			while(parserEvent != XmlPullParser.END_DOCUMENT){
				switch(parserEvent){
				case XmlPullParser.START_TAG:
					int index = getParserTagIndex(parser.getName());
					if(index >= 0) {
						checkTag[index] = true;
					}
					break;
				case XmlPullParser.TEXT:
					// rtn is tested first, so text inside both open elements goes to parserResult.
					// Whitespace between elements is dropped when neither flag is set.
					if (checkTag[0]) {
						parserResult = parser.getText();
					} else if (checkTag[1]) {
						parserData = parser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					index = getParserTagIndex(parser.getName());
					if(index >= 0) {
						// Both known indexes end up clearing their own flag when the element
						// closes.
						if (index != 0) {
							if (index == 1) {
								checkTag[index] = false;
							}
						} else {
							checkTag[index] = false;
						}
					}
					break;
				}
				parserEvent = parser.next();
			}
		} catch (Exception e) {
			Log.e("error", "StreamUploadFile readXmlPullParser Exception : " + e);
		}
		// For a reply of <rtn>OK</rtn><path>a/b.jpg</path>, parserResult is "OK", this returns
		// true, and "a/b.jpg" is what onResultParserResult receives.
		if (!Define.IsEmpty(parserResult) && parserResult.toLowerCase().equals("ok"))
			isSuccess = true;
		return isSuccess;
	}
	
	int getParserTagIndex(String searchTag) {
		// Exact, case-sensitive match on the element name; an unknown name gives -1, which the
		// callers ignore.
		for(int i=0;i<parserTagArr.length;i++) {
			if(parserTagArr[i].equals(searchTag))
				return i;
		}
		return -1;
	}

	public void setOnDataListener(OnDataListener event) {
		onDataListener = event;
	}
	public interface OnDataListener {
		void onResultParserResult(String fileNamePath);
		void onResultSizeOver();
		void onResultError();
	}
}
