/*
 * Sends one HTTP GET for the query on a Volley queue made for each run, and reads the XML reply's
 * rtn element. The caller is told success only when that text is "ok" in any case; otherwise it
 * gets onResultError with the rtn text. The response listeners stop the queue once they have one
 * answer and post a code to mHandler, which calls OnDataListener. The Handler is built with no
 * Looper argument, so it binds to the thread that constructed this object. setOnDataListener must
 * be called before a reply can arrive, because the handler calls the listener without a null
 * check.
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

public class DocResetParserThread extends Thread{
    final byte WEB_RESULT_OK = 0;
    final byte WEB_RESULT_ERROR = 1;
    final byte WEB_RESULT_AUTH_MSG = 2;

    Context mContext;
    String query = null;
    /**
     * Stays "no" unless rtn text is parsed, so a reply without rtn fails, and errors report "no".
     */
    String parserResult = "no";
    /**
     * Tag names whose position is the index into isParserTagOpen; only rtn, index 0, is tracked.
     */
    final String[] parserTagArr = {"rtn"};
    RequestQueue mRequestQueue = null;

    public DocResetParserThread(Context context,String strQuery){
        mContext = context;
        query = strQuery;
    }

    @Override
    public void run() {

        // The proxy authenticator is installed before the request, so the request can pass an
        // authenticating proxy.
        if (Define.isProxy) {
            StreamDefine.setProxyAuthenticator();
        }

        VolleyGetRequest vgr = new VolleyGetRequest(query,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // response string 값을 이용해서 Parser 구현.................
                        boolean isOK = false;
                        try{
                            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                            XmlPullParser xpp = factory.newPullParser();
                            xpp.setInput(new StringReader(response));
                            isOK = readXmlPullParser(xpp);
                        }catch (Exception e){
                            Log.e("error","MemberListParserThread onResponse Exception : "+e);
                        }
                        // The queue is used for a single request, so it is stopped as soon as an
                        // answer arrives, which ends its worker threads.
                        mRequestQueue.stop();
                        if(isOK)    mHandler.sendEmptyMessage(WEB_RESULT_OK);
                        else        mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mRequestQueue.stop();
                        // In proxy mode every network error is posted as the auth code, but the
                        // handler maps that code to the same onResultError call.
                        if(Define.isProxy) mHandler.sendEmptyMessage(WEB_RESULT_AUTH_MSG);
                        else	mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
                    }
                }, 10000);
        // The queue is stored in mRequestQueue before the request is added, so the callbacks can
        // stop it.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        mRequestQueue = requestQueue;
        requestQueue.add(vgr);
    }

    @SuppressLint("DefaultLocale")
    boolean readXmlPullParser(XmlPullParser parser){
        // One open flag per tag name, set at its start tag and cleared at its end tag.
        boolean[] isParserTagOpen = new boolean[parserTagArr.length];
        boolean isOK = true;
        try{
            int eventType = parser.getEventType();
            int parserTag = 0;
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:  break;
                    case XmlPullParser.START_TAG:
                        parserTag = getParserTagIndex(parser.getName());
                        if(parserTag >= 0)  isParserTagOpen[parserTag] = true;
                        break;
                    case XmlPullParser.TEXT:
                        // Each text event inside rtn overwrites parserResult, so the last one
                        // wins.
                        if(isParserTagOpen[0])  parserResult = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        parserTag = getParserTagIndex(parser.getName());
                        if(parserTag >= 0){
                            if(parserTag ==0)        isParserTagOpen[parserTag] = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
        }catch (Exception e){
            Log.e("error","MemberListParserThread readXmlPullParser Exception : "+e);
        }
        // Runs even after a parse exception, so a reply cut off after a complete rtn still counts.
        // For example, "OK" becomes "ok" and passes, while "fail" or an empty value fails.
        if(Define.IsEmpty(parserResult) || !parserResult.toLowerCase().equals("ok"))   isOK = false;
        return isOK;
    }

    /**
     * Linear search that returns the position of the name in parserTagArr, or -1 for any other
     * tag.
     */
    int getParserTagIndex(String perserTagData){
        int index = -1;
        for(int i=0;i<parserTagArr.length;i++){
            if(parserTagArr[i].equals(perserTagData)){
                index = i;
                break;
            }
        }
        return index;
    }


    // Interface : start ***************************************************************************
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the constructing thread's Looper. Both error codes pass parserResult, which
            // is "no" when nothing was parsed.
            switch (msg.what){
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


    private OnDataListener onDataListener = null;
    public void setOnDataListener(OnDataListener pOnDataListener){
        this.onDataListener = pOnDataListener;
    }
    public interface OnDataListener{
        void onResultParserResult(boolean isSucces);
        void onResultError(String errMsg);
    }
    // Interface : end *****************************************************************************
}
