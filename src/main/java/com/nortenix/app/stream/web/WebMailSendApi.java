/*
 * Sends meeting invitations by building an invitemail2.php request and running it on a
 * MailSendParserThread. The request carries the meeting code, the addresses joined with
 * semicolons, the language number and the current time. The constructor copies its inputs and
 * fires the request at once, so setOnDataListener can only be called afterwards, and a result that
 * arrives before then is not forwarded. Success or failure goes to the registered listener, and
 * then the worker reference is cleared.
 */
package com.nortenix.app.stream.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.php.MailSendParserThread;
import com.nortenix.app.stream.StreamDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebMailSendApi {

    Context mContext;

    String meetingCode = ""; //会議参加キー
    /**
     * addAll copies the caller's entries into this list, so later changes to the caller's list do
     * not affect the request.
     */
    List<String> mailList = new ArrayList<>();
    String country = "0"; //Locale

    MailSendParserThread threadControl = null;
    private OnDataListener onDataListener = null;

    @SuppressLint("DefaultLocale")
	public WebMailSendApi(Context _context, String _meetingCode, List<String> _mailList, int _country){
        mContext = _context;
        meetingCode = _meetingCode;
        mailList.addAll(_mailList);
        country = String.valueOf(_country);

        initParserData();
    }

    @SuppressLint("DefaultLocale")
	private void initParserData() {
        Log.e("webapi", "meetingCode==>" + meetingCode);
        String query = "";
        // The time is a string from BaseCom.GetCurrentTime and is passed through
        // StringToStringUTF8, the same as the address list.
        String strDate = BaseCom.GetCurrentTime();
        String strList = "";

        // The addresses are joined with ";" and no trailing separator: ["a@x","b@y"] gives
        // "a@x;b@y", a single address appears alone, and an empty list gives "".
        for (int i = 0 ; i < mailList.size() ; i++){
            final String mail = mailList.get(i);
            if(i == mailList.size()-1)  strList += mail;
            else strList += (mail) + ";";
        }
             
        // Broadcasts_Server 0 selects https and any other value selects http; the path and
        // parameters are the same in both.
        if(StreamDefine.Broadcasts_Server == 0){
            query = String.format(Locale.US, "https://%s/mintWeb/mail/invitemail2.php?grupid=%s&list=%s&lg=%s&dt=%s",
                    StreamDefine.WEBLOGIN_IP,meetingCode,StreamDefine.StringToStringUTF8(strList),country,StreamDefine.StringToStringUTF8(strDate));
        } else{
            query = String.format(Locale.US, "http://%s/mintWeb/mail/invitemail2.php?grupid=%s&list=%s&lg=%s&dt=%s",
                    StreamDefine.WEBLOGIN_IP,meetingCode,StreamDefine.StringToStringUTF8(strList),country,StreamDefine.StringToStringUTF8(strDate));
        }

        Log.e("query", "query==>"+query);
        threadControl = new MailSendParserThread(mContext, query);
        threadControl.setOnDataListener(new MailSendParserThread.OnDataListener() {
            @Override
            public void onResultParserResult(boolean _isSuccess) {
                if(onDataListener != null){
                    onDataListener.onResultParserResult(_isSuccess);
                }
                // The reference is cleared on both outcomes, so a finished worker is not kept by
                // this object.
                threadControl = null;
            }

            @Override
            public void onResultError(String _data) {
                Log.e("webapi", "WebMailSendApi onResultError result==>"+_data);
                if(onDataListener != null){
                    onDataListener.onResultError(_data);
                }
                threadControl = null;
            }
        });
        threadControl.start();
    }

    public void setOnDataListener(OnDataListener _listener){
        onDataListener = _listener;
    }

    public interface OnDataListener {
        void onResultParserResult(boolean _isSuccess);
        void onResultError(String _desc);
    }
}
