/*
 * Sends one GET request for the query and turns the XML reply into a list of object-ID pairs
 * grouped by page and user. The reply is cut down to the part that starts at the first "<mint>"
 * and parsed with XmlPullParser. The rtn text decides success, and the data text is split into
 * lines of four comma-separated fields. Lines that share both pageID and userID go into one
 * WebEndMeetingPageParserData. All instances share one static Volley queue, created lazily under
 * the class lock and never stopped. mHandler, bound to the constructing thread's Looper, delivers
 * parserListData or the rtn text to the listener, which must be set before the reply arrives.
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
import com.nortenix.app.stream.web.WebEndMeetingPageParserData;
import com.nortenix.app.stream.web.WebEndMeetingParserData;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EndMeetingParserThread extends Thread{
    final byte WEB_RESULT_OK = 0;
    final byte WEB_RESULT_ERROR = 1;
    final byte WEB_RESULT_AUTH_MSG = 2;

    /**
     * Positions in parserTagArr: 0 is rtn, 1 is data.
     */
    final int OFFSET_RESULT = 0;
    final int OFFSET_INFO = 1;

    Context mContext;
    String query = null;
    String parserResult = "no";
    /**
     * Filled by readXmlPullParser and handed to the listener as the same list object.
     */
    ArrayList<WebEndMeetingPageParserData> parserListData = new ArrayList<>();
    final String[] parserTagArr = {"rtn","data"};
    /**
     * Built from the application context, so the shared queue keeps no Activity alive.
     */
    private static RequestQueue sRequestQueue;

    public EndMeetingParserThread(Context context,String strQuery){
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
                        // response string 값을 이용해서 Parser 구현.................
                        boolean isOK = false;
                        try{
                            // A reply without "<mint>" is reported as an error. Otherwise element
                            // 1 of the split is the text between the first and the second
                            // "<mint>", with the prefix added back. For example,
                            // "x<mint><rtn>ok</rtn></mint>" becomes "<mint><rtn>ok</rtn></mint>".
                            // If nothing follows the last "<mint>", split drops the trailing empty
                            // string, element 1 is missing, and the exception is caught and
                            // reported as an error.
                            if(response.contains("<mint>")){
                                String[] responseArr = response.split("<mint>");
                                String newResopnse = "<mint>"+responseArr[1];
                                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                                XmlPullParser xpp = factory.newPullParser();
                                xpp.setInput(new StringReader(newResopnse));
                                isOK = readXmlPullParser(xpp);
                            }
                        }catch (Exception e){
                            Log.e("error","EndMeetingParserThread onResponse Exception : "+e);
                        }
                        if(isOK)    mHandler.sendEmptyMessage(WEB_RESULT_OK);
                        else        mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The queue is not stopped here, unlike the per-run queues, because other
                        // instances share it.
                        if(Define.isProxy) mHandler.sendEmptyMessage(WEB_RESULT_AUTH_MSG);
                        else	mHandler.sendEmptyMessage(WEB_RESULT_ERROR);
                    }
                }, 10000);
        RequestQueue requestQueue;
        // The class lock stops two threads from each creating a queue when they run at the same
        // time.
        synchronized (EndMeetingParserThread.class) {
            if (sRequestQueue == null) sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
            requestQueue = sRequestQueue;
        }
        requestQueue.add(vgr);
    }

    @SuppressLint("DefaultLocale")
    boolean readXmlPullParser(XmlPullParser parser){
        boolean[] isParserTagOpen = new boolean[parserTagArr.length];
        boolean isOK = false;
        try{
            int eventType = parser.getEventType();
            int parserTag = 0;
            // Recomputed at every start tag from whether data is open, and cleared when data
            // closes.
            boolean isDataStart = false;
            // Holds only the last text event seen inside data, so all lines must arrive in one
            // text block.
            String parserData = "";
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:  break;
                    case XmlPullParser.START_TAG:
                        parserTag = getParserTagIndex(parser.getName());
                        if(parserTag >= 0)  isParserTagOpen[parserTag] = true;
                        if(isParserTagOpen[OFFSET_INFO])    isDataStart = true;
                        else	isDataStart = false;
                        break;
                    case XmlPullParser.TEXT:
                        // rtn text takes priority over data text if both tags are open.
                        if(isParserTagOpen[0])  parserResult = parser.getText();
                        else if(isParserTagOpen[OFFSET_INFO] && isDataStart)    parserData = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        parserTag = getParserTagIndex(parser.getName());
                        if(parserTag >= 0){
                            if(parserTag ==0)        isParserTagOpen[parserTag] = false;
                            else if(parserTag ==OFFSET_INFO){
                                // At the closing data tag the whole buffered text is split into
                                // lines and parsed.
                                isParserTagOpen[parserTag] = false;
                                // each line: userID,pageID,oldObjID,newObjID
                                String[] parserDataArr = parserData.split("\n");
                                for(int i=0;i<parserDataArr.length;i++){
                                    String tempParserData = parserDataArr[i].trim();
                                    // Blank lines and lines without a comma are skipped.
                                    if(!Define.IsEmpty(tempParserData)  && tempParserData.contains(",")){
                                        String[] tempParserDatas = tempParserData.split(",");
                                        // Exactly four non-empty fields are needed. "u1,3,10,11"
                                        // is accepted, but "u1,3,10" and "u1,3,10,11,12" are
                                        // skipped, and so is "u1,3,10,", because split drops the
                                        // trailing empty field.
                                        if(tempParserDatas.length==4
                                                && !Define.IsEmpty(tempParserDatas[0])
                                                && !Define.IsEmpty(tempParserDatas[1])
                                                && !Define.IsEmpty(tempParserDatas[2])
                                                && !Define.IsEmpty(tempParserDatas[3])
                                        ){
                                            WebEndMeetingParserData webEndMeetingParserData = new WebEndMeetingParserData();
                                            String userID = tempParserDatas[0];
                                            // A non-numeric field throws NumberFormatException,
                                            // which leaves the whole parse loop. Lines and events
                                            // after it are lost, but success still depends only on
                                            // the rtn text read so far.
                                            long pageID = Integer.valueOf(tempParserDatas[1]);
                                            webEndMeetingParserData.oldObjID = Integer.valueOf(tempParserDatas[2]);
                                            webEndMeetingParserData.newObjID = Integer.valueOf(tempParserDatas[3]);

                                            boolean isInputData = false;
                                            // Linear search for a group with the same pageID and
                                            // usrID. For example, "a,1,5,6" then "a,1,7,8" give
                                            // one group with two items, while "b,1,9,9" starts a
                                            // new group.
                                            for(WebEndMeetingPageParserData webEndMeetingPageParserData : parserListData){
                                                if(webEndMeetingPageParserData.pageID == pageID
                                                        && webEndMeetingPageParserData.usrID.equals(userID)
                                                ){
                                                    webEndMeetingPageParserData.addItem(webEndMeetingParserData);
                                                    isInputData = true;
                                                    break;
                                                }
                                            }
                                            if(!isInputData){
                                                WebEndMeetingPageParserData webEndMeetingPageParserData = new WebEndMeetingPageParserData(pageID,userID,webEndMeetingParserData);
                                                parserListData.add(webEndMeetingPageParserData);
                                            }
                                        }
                                    }
                                }
                                isDataStart = false;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        }catch (Exception e){
            Log.e("error","GetDataParserThread readXmlPullParser Exception : "+e);
        }
        // Success needs rtn text equal to "ok" in any case, even if no data lines were parsed.
        if(!Define.IsEmpty(parserResult) && parserResult.toLowerCase().equals("ok"))   isOK = true;
        return isOK;
    }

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
            switch (msg.what){
                case WEB_RESULT_OK:
                    // Passes the list itself, not a copy, so the listener sees the same object
                    // this thread filled.
                    onDataListener.onResultParserResult(parserListData);
                    break;
                case WEB_RESULT_ERROR:
                    onDataListener.onResultError(parserResult);
                    // Both error codes pass parserResult, which is "no" when no rtn text was read.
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
        void onResultParserResult(List<WebEndMeetingPageParserData> receivedData);
        void onResultError(String errMsg);
    }
    // Interface : end *****************************************************************************
}
