/*
 * Requests the member list of a meeting from memberList.php on the server named by
 * StreamDefine.WEB_IP, and forwards the parsed list or an error text to the registered listener.
 * The request is signed with a millisecond timestamp and a check value from makeMD5. The
 * constructor takes the user and meeting identifiers from the after-login data and fires the
 * request at once.
 */
package com.nortenix.app.stream.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.nortenix.app.php.MemberListParserThread;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.login.StreamLoginAfterData;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WebMemberListApi {

    Context mContext;

    String userID = "";
    String meetingCode = "";

    MemberListParserThread threadControl = null;
    private OnDataListener onDataListener = null;

    public WebMemberListApi(Context _context,StreamLoginAfterData _afterData){
        mContext = _context;
        userID = _afterData.id;
        meetingCode = _afterData.mc;

        initParserData();
    }

    @SuppressLint("DefaultLocale")
	private void initParserData() {
        Log.e("webapi", "userID==>" + userID);
        Log.e("webapi", "meetingCode==>" + meetingCode);
        String query = "";
        // The same ts is sent and hashed with the user ID, so the server can match ck against the
        // ts it receives.
        long ts = new Date().getTime();
        String ck =  StreamDefine.makeMD5(userID, ts);

        if(StreamDefine.WEB_IP.contains(":443")){
            query = String.format(Locale.US, "https://%s/mintWeb/api/memberList.php?grupid=%s&usrid=%s&sort=conn&ts=%d&ck=%s",
                    StreamDefine.WEB_IP,meetingCode,userID,ts,ck);
        } else{
            query = String.format(Locale.US, "http://%s/mintWeb/api/memberList.php?grupid=%s&usrid=%s&sort=conn&ts=%d&ck=%s",
                    StreamDefine.WEB_IP,meetingCode,userID,ts,ck);
        }

        Log.e("query", "query==>"+query);
        threadControl = new MemberListParserThread(mContext, query);
        threadControl.start();
        threadControl.setOnDataListener(new MemberListParserThread.OnDataListener() {
            @Override
            public void onResultParserResult(List<WebMemberParserData> _list) {
                if(onDataListener != null){
                    onDataListener.onResultParserResult(_list);
                }
                // The worker reference is dropped after each outcome is forwarded.
                threadControl = null;
            }

            @Override
            public void onResultError(String _data) {
                Log.e("webapi", "WebMemberListApi onResultError result==>"+_data);
                if(onDataListener != null){
                    onDataListener.onResultError(_data);
                }
                threadControl = null;
            }
        });
    }

    public void setOnDataListener(OnDataListener _listener){
        onDataListener = _listener;
    }

    public interface OnDataListener {
        void onResultParserResult(List<WebMemberParserData> _list);
        void onResultError(String _desc);
    }
}
