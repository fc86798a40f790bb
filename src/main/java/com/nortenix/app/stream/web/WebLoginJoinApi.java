/*
 * Builds a login.php request URL from the values passed to the constructor and hands it to one of
 * two background workers, forwarding that worker's parsed data or error to a single registered
 * listener. The constructor trims and copies the inputs and sets the app-wide static flag
 * StreamDefine.isStreamOffLineMode. initParserData must be called afterwards to build the query
 * and pick the worker. Register the listener before calling initParserData, because an outcome
 * that arrives while onDataListener is null is not forwarded.
 */
package com.nortenix.app.stream.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.nortenix.app.Common.Define;
import com.nortenix.app.php.LoginJoinParserThread;
import com.nortenix.app.php.LoginJoinUploadFile;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.login.StreamLoginBeforeData;

import java.util.Date;
import java.util.Locale;

public class WebLoginJoinApi {
         
    Context mContext;
     
    String userID = "";
    String userName = "";
    String userImg = ""; 
     
    String meetingTitle = "";
    String meetingCode = "";
    String meetingPW = "";
    String userCookie = "";
    String dev = "0";
    String version = "";
    String country = "0";
    String offline = "N";
     
    /**
     * Set by initParserData, and set back to null by the worker's own callbacks once the outcome
     * has been forwarded.
     */
    LoginJoinParserThread threadControl = null;//アイコンを送らない場合は普通のパース。
    LoginJoinUploadFile   uploadFile = null;//アイコンを送る場合
     
    boolean isRecycling = false;
    private OnDataListener onDataListener = null;
      
 
    /**
     * Every string taken from _beforeData is trimmed, so those fields must be non-null or trim
     * throws NullPointerException.
     */
    public WebLoginJoinApi(Context _context,StreamLoginBeforeData _beforeData,String _version,int _dev,
        int _country,String _offline,boolean _isRecycling){
    	    
        mContext = _context;
        isRecycling = _isRecycling;
        userID = _beforeData.id.trim();
        userName = _beforeData.nm.trim();
        userImg = _beforeData.img.trim();
        meetingCode = _beforeData.mc.trim();
        meetingPW = _beforeData.mp.trim();
        
        // The stored cookie is sent only when _isRecycling is true; otherwise userCookie stays
        // empty and the c parameter is sent empty.
        if(_isRecycling) userCookie = _beforeData.c.trim();
        else userCookie = ""; 
        
        // dev and country are kept as decimal strings so they drop straight into the %s slots of
        // the query; for example, _dev 2 becomes "2".
        dev = String.valueOf(_dev);
        version = _version;
        country = String.valueOf(_country);
       
        offline = _offline;
        // This writes a static flag that is shared across the app, so constructing an instance
        // changes offline mode globally before any request is sent; only the exact value "Y" turns
        // it on.
        if(offline.equals("Y")) StreamDefine.isStreamOffLineMode = true;
        else StreamDefine.isStreamOffLineMode = false;
        Log.e("webapi", "_isRecycling==>"+_isRecycling);
    }
     
    @SuppressLint("DefaultLocale")
	public void initParserData(){
     
        Log.e("webapi", "userID==>"+userID);
        Log.e("webapi", "userName==>"+userName);
        Log.e("webapi", "userImg==>"+userImg);
        Log.e("webapi", "meetingTitle==>"+meetingTitle);
        Log.e("webapi", "meetingCode==>"+meetingCode);
        // The password and cookie are logged as **** when present so their values never reach the
        // log; an empty value is logged as empty.
        Log.e("webapi", "meetingPW==>"+(meetingPW.isEmpty() ? "" : "****"));
        Log.e("webapi", "userCookie==>"+(userCookie.isEmpty() ? "" : "****"));

        // ts is the current time in epoch milliseconds. The same reading is sent as ts and passed
        // with the user ID to makeMD5 to produce ck, so both values must come from this one
        // reading.
        long ts = new Date().getTime();
        String ck = StreamDefine.makeMD5(userID, ts).trim();

        String query = "";
        // Broadcasts_Server 0 selects https and any other value selects plain http; the two format
        // strings otherwise match parameter for parameter.
        if(StreamDefine.Broadcasts_Server == 0){
            // Text fields go through StringToStringUTF8 before they are placed in the URL. The img
            // slot is always filled with an empty string; a non-empty image path is given to
            // LoginJoinUploadFile instead.
            query = String.format(Locale.US, "https://%s/mintWeb/api/login.php?id=%s&nm=%s&img=%s&mt=%s&mc=%s&mpw=%s&c=%s&ts=%d&ck=%s&dev=%s&os=ARD_eBeamNote&ver=%s&lang=%s&ofl=%s",
                    StreamDefine.WEBLOGIN_IP, StreamDefine.StringToStringUTF8(userID), StreamDefine.StringToStringUTF8(userName), "", StreamDefine.StringToStringUTF8(meetingTitle), meetingCode, StreamDefine.StringToStringUTF8(meetingPW), StreamDefine.StringToStringUTF8(userCookie), ts, ck, dev, version, country, offline);
        } else{
            query = String.format(Locale.US, "http://%s/mintWeb/api/login.php?id=%s&nm=%s&img=%s&mt=%s&mc=%s&mpw=%s&c=%s&ts=%d&ck=%s&dev=%s&os=ARD_eBeamNote&ver=%s&lang=%s&ofl=%s",
                    StreamDefine.WEBLOGIN_IP, StreamDefine.StringToStringUTF8(userID), StreamDefine.StringToStringUTF8(userName), "", StreamDefine.StringToStringUTF8(meetingTitle), meetingCode, StreamDefine.StringToStringUTF8(meetingPW), StreamDefine.StringToStringUTF8(userCookie), ts, ck, dev, version, country, offline);
        }
         
        // パスワードとクッキーはログに出さない
        Log.e("query", "login.php query==>"+query.substring(0, query.indexOf('?')));
         
        // Define.IsEmpty on the trimmed image path picks the worker: with no image the request
        // goes to LoginJoinParserThread, and with an image it goes to LoginJoinUploadFile along
        // with the path.
        if (Define.IsEmpty(userImg)){
            threadControl = new LoginJoinParserThread(mContext, query);
            // The listener is attached before start() so that the callback is in place when the
            // thread finishes.
            threadControl.setOnDataListener(new LoginJoinParserThread.OnDataListener() {
                @Override
                public void onResultParserResult(WebLoginJoinParserData _data) {
                    if(onDataListener != null){
                        onDataListener.onResultParserResult(_data);
                    }
                    threadControl = null;
                }
                 
                @Override
                public void onResultError(String _data,String _fin,String _desc,String _msg) {
                    Log.e("webapi", "WebLoginJoinApi 000 onResultError result==>"+_data);
                    Log.e("webapi", "WebLoginJoinApi 000 onResultError fin==>"+_fin);
                    Log.e("webapi", "WebLoginJoinApi 000 onResultError dest==>"+_desc);
                    Log.e("webapi", "WebLoginJoinApi 000 onResultError msg==>"+_msg);
                    if(onDataListener != null){
                        onDataListener.onResultError(_data, _fin, _desc, _msg);
                    }
                    threadControl = null;
                }
            });
            threadControl.start();
        } 
        else {
            uploadFile = new LoginJoinUploadFile(mContext, query, userImg);
            uploadFile.setOnDataListener(new LoginJoinUploadFile.OnDataListener() {
                @Override
                public void onResultParserResult(WebLoginJoinParserData _data) {
                    if(onDataListener != null){
                        onDataListener.onResultParserResult(_data);
                    }
                    uploadFile = null;
                }
                 
                @Override
                public void onResultError(String _data,String _fin,String _desc,String _msg) {
                    Log.e("webapi", "WebLoginJoinApi 001 onResultError result==>"+_data);
                    Log.e("webapi", "WebLoginJoinApi 001 onResultError dest==>"+_desc);
                    Log.e("webapi", "WebLoginJoinApi 001 onResultError msg==>"+_msg);
                    if(onDataListener != null){
                        onDataListener.onResultError(_data, _fin, _desc, _msg);
                    }
                    uploadFile = null;
                }
            });
        }
    }
     
    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnDataListener(OnDataListener _listener){
        onDataListener = _listener;
    }
     
    public interface OnDataListener {
        void onResultParserResult(WebLoginJoinParserData _data);
        /**
         * Errors arrive as four strings in this order: the raw result, the fin value, the
         * description and the message.
         */
        void onResultError(String _rtn,String _fin,String _dest,String _msg);
    }
}
