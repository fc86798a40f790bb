/*
 * Checks whether a server answers by having a LocalServerParserThread fetch /mintWeb/index.html at
 * the given address and port. It reports only success or error, with no payload. The constructor
 * stores the address, then immediately builds the URL and starts the thread. The listener can only
 * be set afterwards through setOnDataListener.
 */
package com.nortenix.app.stream.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.nortenix.app.Common.Define;
import com.nortenix.app.php.LocalServerParserThread;

import java.util.Locale;

public class WebServerCheckApi {

    Context mContext;

    String serverIP = "";
    String serverPORT = "";

    LocalServerParserThread threadControl = null;
    private OnDataListener onDataListener = null;

    @SuppressLint("DefaultLocale")
	public WebServerCheckApi(Context _context, String _serverIP, String _serverPORT){
        mContext = _context;
        serverIP = _serverIP;
        serverPORT = _serverPORT;

        initParserData();
    }

    private void initParserData() {
        String query = "";

        if(Define.IsEmpty(serverPORT) || serverPORT.equals("80")){
            query = String.format(Locale.US, "http://%s/mintWeb/index.html", serverIP);
        } else if(serverPORT.equals("443")){
            query = String.format(Locale.US, "https://%s/mintWeb/index.html", serverIP);
        } else{
            query = String.format(Locale.US, "http://%s/mintWeb/index.html", serverIP + ":" + serverPORT);
        }
        Log.e("query", "query==>"+query);
        threadControl = new LocalServerParserThread(mContext, query);
        threadControl.start();
        threadControl.setOnDataListener(new LocalServerParserThread.OnDataListener() {
            @Override
            public void onResultSuccess() {
                Log.e("webapi", "WebServerCheckApi onResultSuccess~~");
                if(onDataListener != null){
                    onDataListener.onResultSuccess();
                }
                threadControl = null;
            }

            @Override
            public void onResultError() {
                Log.e("webapi", "WebServerCheckApi onResultError~~");
                if(onDataListener != null){
                    onDataListener.onResultError();
                }
                threadControl = null;
            }
        });
    }

    public void setOnDataListener(OnDataListener _listener){
        onDataListener = _listener;
    }

    /**
     * Neither callback carries details, so callers learn only whether the page was reached.
     */
    public interface OnDataListener {
        void onResultSuccess();
        void onResultError();
    }
}
