/*
 * Sends one HTTP GET request for the query and reports only whether it got an answer: any response
 * counts as success, and the body is ignored. The Volley queue is created for each run and stopped
 * by whichever callback fires. The result then goes through mHandler, on the Looper of the
 * constructing thread, to OnDataListener, which must be set before the reply arrives.
 */
package com.nortenix.app.php;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nortenix.app.Common.Define;
import com.nortenix.app.http.VolleyGetRequest;
import com.nortenix.app.stream.StreamDefine;

public class LocalServerParserThread extends Thread{
    final byte WEB_RESULT_OK = 0;
    final byte WEB_RESULT_ERROR = 1;
    final byte WEB_RESULT_AUTH_MSG = 2;

    Context mContext;
    String query = null;
    /**
     * Volatile because run writes it on this thread, while Volley's callbacks read it on another
     * thread.
     */
    volatile RequestQueue requestQueue = null;

    public LocalServerParserThread(Context context,String strQuery){
        mContext = context;
        query = strQuery;
    }

    @Override
    public void run() {

        if (Define.isProxy) {
            StreamDefine.setProxyAuthenticator();
        }

        VolleyGetRequest vgr = new VolleyGetRequest(query,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        // The body is never read; getting any response is itself the success
                        // signal.
                        requestQueue.stop();
                        mHandler.sendEmptyMessage(WEB_RESULT_OK);
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        // In proxy mode errors post the auth code, but the handler treats it like
                        // any other error.
                        if(Define.isProxy) mHandler.sendEmptyMessage(WEB_RESULT_AUTH_MSG);
                        else	mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
                    }
                }, 10000);
        // Assigned before the request is added, so the callbacks never see it as null.
        requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(vgr);
    }

    // Interface : start ***************************************************************************
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Both error codes call the same onResultError, which takes no arguments, so listeners
            // cannot tell a proxy failure from another error.
            switch (msg.what){
                case WEB_RESULT_OK:
                    onDataListener.onResultSuccess();
                    break;
                case WEB_RESULT_ERROR:
                    onDataListener.onResultError();
                    break;
                case WEB_RESULT_AUTH_MSG:
                    onDataListener.onResultError();
                    break;
            }
        }
    };


    private OnDataListener onDataListener = null;
    public void setOnDataListener(OnDataListener pOnDataListener){
        this.onDataListener = pOnDataListener;
    }
    public interface OnDataListener{
        void onResultSuccess();
        void onResultError();
    }
    // Interface : end *****************************************************************************
}
