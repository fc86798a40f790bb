/*
 * Fetches one notice record over HTTP and reports it to a listener. run() enqueues a Volley GET
 * for the query on a queue shared by every instance. The response is parsed as XML with a pull
 * parser into readParserData, which is copied into parserData when a closing "mint" tag is seen.
 * Success or failure is posted as a message code to mHandler, which calls the listener.
 * setOnDataListener must be called before start(), since the handler calls the listener with no
 * null check.
 */
package com.nortenix.app.notice;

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

public class PNFNotice1ParserThread extends Thread {
    private OnDataListener onDataListener = null;
    Context mContext;

    /**
     * Message codes sent through mHandler; as final constants they can serve as case labels
     * against msg.what.
     */
    final byte WEB_RESULT_OK = (byte) 0;
    final byte WEB_RESULT_ERROR = (byte) 1;
    final byte WEB_RESULT_AUTH_MSG = (byte) 2;
    String query = null;
    PNFNotice1ParserData parserData = null;
    /**
     * Collects tag values across the whole parse and is never reset, so an element with no text
     * keeps its earlier value (empty at first).
     */
    PNFNotice1ParserData readParserData = new PNFNotice1ParserData();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * listener callbacks run on that thread rather than on this worker thread.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WEB_RESULT_OK: {
                    onDataListener.onResultParserResult(parserData);
                }
                break;

                case WEB_RESULT_ERROR: {
                    // Passes the server's rtn when a snapshot exists with a non-empty rtn (for
                    // example "fail"), otherwise the fixed text "fail".
                    if (parserData != null && !Define.IsEmpty(parserData.rtn))
                        onDataListener.onResultError(parserData.rtn);
                    else
                        onDataListener.onResultError("fail");
                }
                break;

                // Raised for every network error in proxy mode and reported only as "fail".
                case WEB_RESULT_AUTH_MSG: {
                    onDataListener.onResultError("fail");
                }
                break;
            }
        }
    };

    private static RequestQueue sRequestQueue = null;

    /**
     * Creates the queue once on first use; synchronized so two threads calling at the same time
     * cannot build two queues, and built from the application context so no activity is held by
     * the static field.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null)
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return sRequestQueue;
    }

    public PNFNotice1ParserThread(Context context, String query) {
        mContext = context;
        this.query = query;
    }

    public void run() {

        // The proxy authenticator is installed before the request is queued so it applies to this
        // request.
        if (Define.isProxy)
            StreamDefine.setProxyAuthenticator();

        Response.ErrorListener ErrorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (Define.isProxy)
                    mHandler.sendEmptyMessage(WEB_RESULT_AUTH_MSG);
                else
                    mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
            }
        };

        Response.Listener<String> RListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean result = false;
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput( new StringReader ( response ) );
                    // Any parser exception leaves result false, so the handler gets an error code.
                    result = readXmlPullParser(parser);
                } catch (Exception e) {
                    Log.e("error", "PNFNotice1ParserThread onResponse Exception : " + e);
                }

                if (result)
                    mHandler.sendEmptyMessage(WEB_RESULT_OK);
                else
                    mHandler.sendEmptyMessage(WEB_RESULT_ERROR);

            }
        };
        // The request takes the query URL, both listeners and 10000 as its last argument; run()
        // only enqueues it, so this thread ends right after.
        VolleyGetRequest getRequestUrl = new VolleyGetRequest(query, RListener, ErrorListener, 10000);
        // One RequestQueue is shared by every run.
        RequestQueue requestQueue = getRequestQueue(mContext);
        requestQueue.add(getRequestUrl);
    }
	
	@SuppressLint("DefaultLocale")
	boolean readXmlPullParser(XmlPullParser parser) {
		int eventType = 0;
		String tagName = "";
		boolean isData = false;

		try	{
			eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				isData = true;
				break;

			case XmlPullParser.TEXT:
				// Text is stored only when it directly follows a start tag: for "<rtn>ok</rtn>"
				// setData("rtn", "ok") is called. Clearing tagName and isData after each text
				// keeps whitespace between tags from overwriting a value.
				if (isData) {
					if (!Define.IsEmpty(tagName))
						readParserData.setData(tagName, parser.getText());
				}
				tagName = "";
				isData = false;
				break;

			case XmlPullParser.CDSECT:
				break;

			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				// Only a closing "mint" tag produces a snapshot; a document without one leaves
				// parserData null and the result false.
				if (tagName.equals("mint")) {
					parserData = new PNFNotice1ParserData(readParserData);
				}
				isData = false;
				break;
			}
			eventType = parser.next();
		}
		} catch (Exception e) {
			Log.e("error", "PNFNotice1ParserThread readXmlPullParser Exception : " + e);
		}
		// True only when a snapshot exists and its rtn, lowercased, is "ok": "OK" passes, "fail"
		// or an empty rtn does not. A snapshot made before a parse exception still counts.
		return !(parserData == null || Define.IsEmpty(parserData.rtn) || !parserData.rtn.toLowerCase().equals("ok"));
	}

    public void setOnDataListener(OnDataListener onDataListener) {
        this.onDataListener = onDataListener;
    }

    public interface OnDataListener {
        void onResultError(String result);

        void onResultParserResult(PNFNotice1ParserData result);
    }
}
