/*
 * Holds the state of a streaming session as static fields, together with the helpers that act on
 * that state. streamInitData, retryInitData, setSocketClose and streamDeallocData each reset a
 * different subset of the state, ranging from a fresh session start to a full teardown that
 * deallocates the socket client. A family of boolean checks decides whether a touch, page or pen
 * action is allowed, reading the meetings-book flag, the connection, offline, retry and gather
 * flags and loginUsrType. The remaining helpers build packet headers from a running sequence
 * counter, convert between bytes, chars and numbers, compute image scale factors and MD5 strings,
 * set proxy credentials, and save or load server and login data in SharedPreferences.
 */
package com.nortenix.app.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.stream.common.StreamDrawingData;
import com.nortenix.app.stream.common.pnfDocCommon;
import com.nortenix.app.stream.common.pnfSvrCommon;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import com.nortenix.app.stream.login.StreamLoginBeforeData;
import com.nortenix.app.stream.socket.DoReceivePacketRead;
import com.nortenix.app.stream.socket.SocketBufferWriteData;
import com.nortenix.app.stream.socket.SocketClient;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamDefine {

    public static final int streamGatherSmallThumbnailSize = 140;

    public static final byte OS_TYPE_NONE = 0;
    public static final byte OS_TYPE_WINDOW = 1;
    public static final byte OS_TYPE_IOS = 2;
    public static final byte OS_TYPE_MAC = 3;
    public static final byte OS_TYPE_ANDROID = 4;
    public static final byte OS_TYPE_LINUX = 5;

    /**
     * The value 0x40 is cast to byte, which keeps the value 64.
     */
    public static final byte APP_TYPE_SCRAPBOOK = (byte) 0x40;
    public static final byte APP_TYPE_EQUILNOTE = 0;

    public static final String DEFAULT_WEBLOGIN_GLOBAL = "eBeam Global";
    public static final String DEFAULT_WEBLOGIN_EQUIL = "meeting.meeting-service.example";

    /**
     * Persisted under "serverIdx" by saveBroadcastsServerData, and read back by
     * loadBroadcastsServerData with a default of 0. When the value is 2, checkPrivateServer resets
     * it and the two fields below.
     */
    public static int Broadcasts_Server = 0;
    /**
     * The initial values equal the defaults that loadBroadcastsServerData uses. So on a first run,
     * with nothing saved, loading leaves these fields unchanged.
     */
    public static String WEBLOGIN_NAME = DEFAULT_WEBLOGIN_GLOBAL;
    public static String WEBLOGIN_IP = DEFAULT_WEBLOGIN_EQUIL;

    public static int SERVER_PORT_SVC = 0;
    public static int resueBroadcasts_Server = 0;
    public static String RESUE_WEBLOGIN_NAME = "";
    public static String RESUE_WEBLOGIN_IP = "";

    public static String WEB_IP = "";
    public static String SERVER_IP = "";

    public static String streamOwnerID = "";
    public static String streamSendID = "";

    public static final int IPLEN = 32;
    public static final int PNFIDLEN = 40;
    /**
     * Matches the STX byte 0x02 and the five CK characters that makeSendPacketPNFSockHeader
     * writes, followed by a terminating 0x00.
     */
    public static final char[] PNFHeaderCheckKey = new char[] {0x02, '_', 'p', 'n', 'f', '_', 0x00};

    /**
     * Owned by this class. Both streamDeallocData and setSocketClose call dealloc on it and then
     * set it to null, so code that reads it must handle null after either call.
     */
    public static SocketClient mSoketClient = null;
    public static boolean isReadHandlerPause = false; //  Server로부터 Read Data를 Upper-Var로 전달 가능 Flag
    public static boolean isMenubarUIHandlerPause = false; //  StreamMenuBarView UI 갱신 가능 Flag
    public static boolean isParticipantUIHandlerPause = false; //  StreamParticipantView UI 갱신 가능 Flag
    public static boolean isStreamDetailsMode = false;
    public static boolean isStreamOffLineMode = false; // Stream 기능 Off Line Mode Flag
    public static boolean isStreamGatherMode = false;
    public static boolean isStreamAttentionMode = false;

    /**
     * Each init and dealloc method resets this to 0x11. The permission checks compare it with
     * 0x00, 0x11 and, in isStreamAddPenCache, 0x12.
     */
    public static char loginUsrType = 0x11; // 로그인 상태 0 일 경우 관리(Main) Device

    /**
     * Stays null until streamInitData or retryInitData first runs. After that it is a synchronized
     * wrapper that the reset methods clear but never replace.
     */
    public static List<DoReceivePacketRead> revBufList = null;

    public static int fgFrontOrderCnt = 0; // 노출용
    /**
     * These two counters are zeroed only by streamInitData. The other reset methods leave them as
     * they are.
     */
    public static int fgBackOrderCnt = 0; // 저장용

    /**
     * Supplies the seq of every header that makeSendPacketPNFDocHeader builds. It is
     * post-incremented, so the first header after streamInitData carries 0.
     */
    public static int makeDocPacketCnt = 0;
    public static int delDocPacketTotalCnt = 0;
    public static int reqStartSeq = 0;
    public static int reqDocLastSeq = 0;
    public static int reqDocSeq = 0;
    public static int firstDocLastSeq = 0;

    /**
     * Both lists stay null until streamInitData runs. saveSendBufToSendBuf rebuilds sendBufList
     * from sendAckBufList, so both must exist before that call.
     */
    public static List<SocketBufferWriteData> sendBufList = null;
    public static List<SocketBufferWriteData> sendAckBufList = null;

    public static int webMemberCount = 0;
    public static boolean isWebMemberListApiRun = false;

    public static boolean isFirstDocData = false;
    public static boolean isPNFStreamRetryMode = false;
    public static int PNFStreamRetryCnt = 0;
    public static boolean isNotiNewDocPause = false;
    public static boolean isPNFStreamConnected = false;

    public static boolean isPNFDocAckReady = false;
    public static char PNFStreamRetryModeUsrType = 0x11;

    public static boolean isAckNotiNewDoc = false;
    public static int ackNotiNewDocDtSeq = 0;

    public static char PNFDocResetOrRecv = (char) 0x00;

    public static int ParticipantsLimit = 0; // Sync 제한 수
    public static int SharingLimit = 0; // 동시 공유 수

    public static StreamDrawingData drawingData; // Host 화면 Drawing Data

    /**
     * Starts a fresh session. It creates each of the three buffer lists once, clears all three,
     * and marks the stream connected with retry mode off. It also zeroes the document sequence and
     * order counters. It does not touch isStreamOffLineMode, drawingData or mSoketClient, so those
     * keep their values from before the call.
     */
    public static void streamInitData() {
        streamOwnerID = "";
        streamSendID = "";

        PNFDocResetOrRecv = (char) 0x00;

        loginUsrType = 0x11;

        // The lists are wrapped with Collections.synchronizedList because the socket code
        // elsewhere reads and writes them. The clear that follows empties a list that already
        // existed.
        if(revBufList == null)
            revBufList= Collections.synchronizedList(new ArrayList<DoReceivePacketRead>());
        StreamDefine.revBufList.clear();

        if(sendBufList == null)
            sendBufList= Collections.synchronizedList(new ArrayList<SocketBufferWriteData>());
        StreamDefine.sendBufList.clear();

        if(sendAckBufList == null)
            sendAckBufList= Collections.synchronizedList(new ArrayList<SocketBufferWriteData>());
        StreamDefine.sendAckBufList.clear();

        isReadHandlerPause = false;
        isMenubarUIHandlerPause = false;
        isParticipantUIHandlerPause = false;
        isStreamDetailsMode = false;
        isStreamGatherMode = false;
        isStreamAttentionMode = false;

        // Set to true here, without checking mSoketClient. isPNFSocketConnect reads only this
        // flag.
        isPNFStreamConnected = true;
        isPNFStreamRetryMode = false;

        StreamDefine.webMemberCount = 0;
        StreamDefine.isWebMemberListApiRun = false;

        StreamDefine.isFirstDocData = false;
        StreamDefine.isPNFDocAckReady = false;

        StreamDefine.isNotiNewDocPause = false;

        makeDocPacketCnt = 0;
        delDocPacketTotalCnt = 0;
        reqStartSeq = 0;
        reqDocLastSeq = 0;
        reqDocSeq = 0;
        firstDocLastSeq = 0;
        fgFrontOrderCnt = 0;
        fgBackOrderCnt = 0;
    }

    /**
     * A lighter reset for a reconnect. It clears only the receive list and the UI, member and
     * document flags, and sets connected to true. The send and ack buffers, loginUsrType, the
     * retry mode and every sequence counter are kept, so queued data survives the retry.
     */
    public static void retryInitData() {
        if(revBufList == null)
            revBufList= Collections.synchronizedList(new ArrayList<DoReceivePacketRead>());
        StreamDefine.revBufList.clear();

        isReadHandlerPause = false;
        isMenubarUIHandlerPause = false;
        isParticipantUIHandlerPause = false;

        isPNFStreamConnected = true;
        StreamDefine.webMemberCount = 0;
        StreamDefine.isWebMemberListApiRun = false;
        StreamDefine.isFirstDocData = false;
        StreamDefine.isPNFDocAckReady = false;
        StreamDefine.isNotiNewDocPause = false;
    }

    /**
     * Full teardown. It deallocates the socket client, clears all three buffers, drops drawingData
     * and resets every mode flag, including offline mode, which streamInitData leaves alone. The
     * buffer lists stay allocated, so a later streamInitData reuses them.
     */
    public static void streamDeallocData(){
        streamOwnerID = "";
        streamSendID = "";

        if(StreamDefine.mSoketClient != null){
            StreamDefine.mSoketClient.dealloc();
            StreamDefine.mSoketClient = null;
        }

        // The null check allows teardown before streamInitData has ever created the lists.
        if(StreamDefine.revBufList != null && StreamDefine.revBufList.size() > 0) /*Data Init*/
            StreamDefine.revBufList.clear();

        if(StreamDefine.sendBufList != null && StreamDefine.sendBufList.size() > 0) /*Data Init*/
            StreamDefine.sendBufList.clear();

        if(StreamDefine.sendAckBufList != null && StreamDefine.sendAckBufList.size() > 0) /*Data Init*/
            StreamDefine.sendAckBufList.clear();

        StreamDefine.drawingData = null;

        PNFDocResetOrRecv = (char) 0x00;

        loginUsrType = 0x11;

        isPNFStreamConnected = false;
        isPNFStreamRetryMode = false;


        StreamDefine.webMemberCount = 0;
        StreamDefine.isWebMemberListApiRun = false;
        StreamDefine.isFirstDocData = false;
        StreamDefine.isPNFDocAckReady = false;

        isReadHandlerPause = false;
        isMenubarUIHandlerPause = false;
        isParticipantUIHandlerPause = false;
        isStreamDetailsMode = false;
        isStreamOffLineMode = false;
        isStreamGatherMode = false;
        isStreamAttentionMode = false;

        StreamDefine.isNotiNewDocPause = false;
    }

    /**
     * Clears sendBufList, then, when isStreamReadPenCache(false) allows it, refills sendBufList
     * with the non-null entries of sendAckBufList in their original order. sendAckBufList itself
     * is not cleared. When the check returns false, sendBufList is left empty.
     */
    public static void saveSendBufToSendBuf(){
        StreamDefine.sendBufList.clear();
        if(isStreamReadPenCache(false)) {
            // The size is read once, before the loop runs.
            int sendAckBufSize = StreamDefine.sendAckBufList.size();
            for (int i = 0; i < sendAckBufSize; i++) {
                SocketBufferWriteData socketBufferWriteData = StreamDefine.sendAckBufList.get(i);
                if (socketBufferWriteData != null) {
                    StreamDefine.sendBufList.add(socketBufferWriteData);
                }
            }
        }
    }

    /**
     * Clears the connection flag, then runs the full teardown in streamDeallocData.
     */
    public static void closeSocketTask(){

        isPNFStreamConnected = false;

        streamDeallocData();
    }

    /**
     * Closes the socket and clears received data and the UI and mode flags. Unlike
     * streamDeallocData, it keeps the owner and send IDs, the send and ack buffers, drawingData,
     * loginUsrType, PNFDocResetOrRecv and the connected and retry flags.
     */
    public static void setSocketClose(){
        if(StreamDefine.mSoketClient != null){
            StreamDefine.mSoketClient.dealloc();
            StreamDefine.mSoketClient = null;
        }

        if(StreamDefine.revBufList != null && StreamDefine.revBufList.size() > 0) /*Data Init*/
            StreamDefine.revBufList.clear();

        StreamDefine.webMemberCount = 0;
        StreamDefine.isWebMemberListApiRun = false;
        StreamDefine.isFirstDocData = false;
        StreamDefine.isPNFDocAckReady = false;

        isReadHandlerPause = false;
        isMenubarUIHandlerPause = false;
        isParticipantUIHandlerPause = false;
        isStreamDetailsMode = false;
        isStreamOffLineMode = false;
        isStreamGatherMode = false;
        isStreamAttentionMode = false;

        StreamDefine.isNotiNewDocPause = false;
    }

    /**
     * Reports only the isPNFStreamConnected flag. It does not query mSoketClient.
     */
    public static boolean isPNFSocketConnect(){
        return isPNFStreamConnected;
    }

    // Touch Screen
    public static boolean isStreamTouchScreen(boolean _isDisablePageAction){
        // When the board is not a meetings book, any touch is allowed unless the argument disables
        // it. While connected, offline and retry modes block touches. Gather mode allows any user
        // type, and otherwise only type 0x11 is blocked. While disconnected, only details mode
        // blocks touches.
        if(_isDisablePageAction == true)
            return false;

        if(BizCom.gBoard.isMeetingsBook) {
            if (isPNFSocketConnect()) {
                if (isStreamOffLineMode == true)
                    return false;
                if (isPNFStreamRetryMode == true)
                    return false;

                if (isStreamGatherMode == true) {
                } else {
                    if (loginUsrType == 0x11) {
                        return false;
                    }
                }
            } else {
                if (isStreamDetailsMode == true)
                    return false;
            }
        }

        return true;
    }

    // Page Action
    public static boolean isStreamPageActionTouchScreen(boolean _isDisablePageAction){
        // Outside a meetings book this returns true as long as page actions are not disabled.
        // Inside one, it needs a connection, offline mode off, loginUsrType 0x00 and gather mode
        // off. Retry mode is not checked here.
        if(_isDisablePageAction == true)
            return false;

        if(BizCom.gBoard.isMeetingsBook) {
            if (isPNFSocketConnect()) {
                if ( isStreamOffLineMode == true)
                    return false;
            } else
                return false;
        } else
            return true;

        // Only the main user type 0x00 reaches the final true.
        if (loginUsrType != 0x00) {
            return false;
        }

        if ( isStreamGatherMode == true)
            return false;

        return true;
    }

    // Page Move Action,
    public static boolean isStreamPageMoveActionTouchScreen(boolean _isDisablePageAction){
        // Unlike isStreamPageActionTouchScreen, a disconnected meetings book still returns true
        // here, because the restrictions apply only while connected. While connected, the action
        // also needs retry and offline modes off, loginUsrType 0x00 and gather mode off.
        if(_isDisablePageAction == true)
            return false;

        if(BizCom.gBoard.isMeetingsBook) {
            if (isPNFSocketConnect()) {
                if (isStreamOffLineMode == true)
                    return false;

                if (isPNFStreamRetryMode == true)
                    return false;

                if (loginUsrType != 0x00) {
                    return false;
                }

                if (isStreamGatherMode == true) {
                    return false;
                }
            }
        }

        return true;
    }

    // 문서에 Add Pen
    public static boolean isStreamAddPenCache(boolean _isDisablePageAction){
        // The argument is not read. Outside a meetings book the result is always true, and a
        // disconnected meetings book always returns false.
        if(BizCom.gBoard.isMeetingsBook) {
            if(isPNFSocketConnect()){
                if (isStreamOffLineMode == true)
                    return false;

                if(loginUsrType == 0x00) {
                    // Once the first document data has arrived, the answer equals the retry flag.
                    // For example, type 0x00 with isFirstDocData true and retry mode off returns
                    // false.
                    if (isFirstDocData == true) {
                        if(isPNFStreamRetryMode == true)
                            return true;
                        else
                            return false;
                    }
                }else if(loginUsrType == 0x12){
                    if (isFirstDocData == true) {
                        if(isPNFStreamRetryMode == true)
                            return true;
                        else
                            return false;
                    }
                } else {
                    // For every type other than 0x00 and 0x12, such as 0x11, the first-document
                    // rule applies first. Before that data arrives, only gather mode lets the type
                    // fall through to true.
                    if (isFirstDocData == true) {
                        if(isPNFStreamRetryMode == true)
                            return true;
                        else
                            return false;
                    }
                    if (isStreamGatherMode == true) {
                    } else {
                        return false;
                    }
                }
            }else{
                return false;
            }
        }

        return true;
    }

    // 페이지가 선택되어 있을때 페이지에 Add pen
    public static boolean isStreamAddPenPageCache(boolean _isDisablePageAction){
        // Inside a connected meetings book, only user type 0x00 may add pen data to a page. Once
        // isFirstDocData is true, that is also limited to retry mode. Outside a meetings book,
        // only the argument is checked.
        if(BizCom.gBoard.isMeetingsBook) {
            if(isPNFSocketConnect()){
                if (isStreamOffLineMode == true)
                    return false;

                if (loginUsrType == 0x00) {
                } else
                    return false;

                if (isFirstDocData == true) {
                    if(isPNFStreamRetryMode == true)
                        return true;
                    else
                        return false;
                }

            }else{
                return false;
            }
        } else{
            if(_isDisablePageAction == true)
                return false;
        }

        return true;
    }

    // 문서의 Pen Read
    public static boolean isStreamReadPenCache(boolean _isDisablePageAction){
        // Type 0x00 passes regardless of the argument. Other types are refused when the argument
        // is true, and type 0x11 is also refused outside gather mode. For example, type 0x12 with
        // the argument false returns true even outside gather mode.
        if(BizCom.gBoard.isMeetingsBook) {
            if(isPNFSocketConnect()){
                if (isStreamOffLineMode == true)
                    return false;

                if (isPNFStreamRetryMode == true)
                    return false;

                if (loginUsrType != 0x00) {
                    if(_isDisablePageAction == true)
                        return false;

                    if (isStreamGatherMode == true) {
                    } else {
                        if(loginUsrType == 0x11) {
                            return false;
                        }
                    }
                }
            }else{
                return false;
            }
        } else{
            if(_isDisablePageAction == true)
                return false;
        }

        return true;
    }

    // 선택된 페이지에 Pen Read
    public static boolean isStreamReadPenPageCache(boolean _isDisablePageAction){
        // The same gates as isStreamReadPenCache, except that every non-0x00 user type is refused
        // outright.
        if(BizCom.gBoard.isMeetingsBook) {
            if(isPNFSocketConnect()){
                if (isStreamOffLineMode == true)
                    return false;

                if (isPNFStreamRetryMode == true)
                    return false;

                if (loginUsrType != 0x00) {
                    return false;
                }
            }else{
                return false;
            }
        } else{
            if(_isDisablePageAction == true)
                return false;
        }

        return true;
    }

    /**
     * True only for a connected meetings book with offline mode off, user type 0x00 and retry mode
     * off. The argument is never read, and a board that is not a meetings book always returns
     * false.
     */
    public static boolean isDoSendObjectActionPageAuthority(boolean _isDisablePageAction){
        if(BizCom.gBoard.isMeetingsBook) {
            if(isPNFSocketConnect()){
                if (isStreamOffLineMode == true)
                    return false;

                if (loginUsrType == 0x00) {
                    if (isPNFStreamRetryMode == true)
                        return false;
                } else
                    return false;
            }else{
                return false;
            }
        } else{
            return false;
        }

        return true;
    }

    /**
     * Requires a connected meetings book with offline, retry and gather modes all off. Any user
     * type except 0x11 passes, so 0x00 and 0x12 may send.
     */
    public static boolean isDoSendObjectAuthority(){
        if(!BizCom.gBoard.isMeetingsBook)
            return false;

        if(isPNFSocketConnect()){
            if (isStreamOffLineMode == true)
                return false;

            if (isPNFStreamRetryMode == true)
                return false;

            if (isStreamGatherMode == true) {
                return false;
            }

            if (StreamDefine.loginUsrType == 0x11) {
                return false;
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * True only for a meetings book whose meetingID, meetingCode and cookie are all non-empty
     * according to Define.IsEmpty. The three reads are made while holding the lock on
     * BizCom.gBoard, so code that locks the same object cannot change them between the checks.
     */
    public static boolean isStreamReuse(){
        boolean _b = false;

        if(BizCom.gBoard.isMeetingsBook) {
            synchronized (BizCom.gBoard) {
                if (!Define.IsEmpty(BizCom.gBoard.meetingID) && !Define.IsEmpty(BizCom.gBoard.meetingCode) && !Define.IsEmpty(BizCom.gBoard.cookie))
                    _b = true;
            }
        }
        return _b;
    }

    /**
     * Builds a document header with fixed ChKey 0, RecvType 0x04 and channel 0. The header takes
     * its seq from the shared makeDocPacketCnt, so each call consumes one sequence number even if
     * the header is never sent. _usrId must not be null because toCharArray is called on it.
     */
    public static pnfDocCommon.PNFMSG_DocHeader makeSendPacketPNFDocHeader(char _objType, char _objTypeSub, char _objCmd, char _objCmdSub, int _pgNum, int _objSeq, int _dtSize, int _canvasX, int _canvasY, String _usrId, long _pageId){
        pnfDocCommon.PNFMSG_DocHeader sockDocHeader = new pnfDocCommon.PNFMSG_DocHeader();

        sockDocHeader.seq = (int)StreamDefine.makeDocPacketCnt++;
        sockDocHeader.objSeq = _objSeq;
        // The narrowing to byte keeps only the low 8 bits. Page 300 becomes 44 (300 - 256), and
        // page 200 becomes -56.
        sockDocHeader.pgNum = (byte)_pgNum;
        sockDocHeader.objType = _objType;
        sockDocHeader.objTypeSub = _objTypeSub;
        sockDocHeader.objCmd = _objCmd;
        sockDocHeader.objCmdSub = _objCmdSub;
        sockDocHeader.ChKey = 0x00;
        sockDocHeader.RecvType = 0x04;
        sockDocHeader.channel = 0x00;
        // Only the low 32 bits of the page ID are kept.
        sockDocHeader.timeTag = (int)_pageId;
        sockDocHeader.dtSize = _dtSize;
        sockDocHeader.canvasSize.x =  _canvasX;
        sockDocHeader.canvasSize.y =  _canvasY;
        sockDocHeader.usrId = _usrId.toCharArray();

        Log.e("0324", "makeSendPacketPNFDocHeader oType==>" + StreamDebug.getNameOBJTYPE(_objType));

        // The char is compared as the integer 240, so only the object type 0xF0 logs its command
        // name.
        if(_objType == 0xF0)
            Log.e("0324", "makeSendPacketPNFDocHeader cmdType==>" + StreamDebug.getNameOBJACT(_objCmd));

        Log.e("0324", "makeSendPacketPNFDocHeader pageNo==>" + _pgNum );
        Log.e("0324", "makeSendPacketPNFDocHeader pageID==>" + _pageId );

        return sockDocHeader;
    }

    /**
     * Writes the header start marker and check key, the same first six characters that
     * PNFHeaderCheckKey holds. ChKey is set to 0, and the command and payload size are stored as
     * given. CK must hold at least five elements.
     */
    public static pnfSvrCommon.PNFSockHeader makeSendPacketPNFSockHeader(char _cmd, int _dtSize){
        pnfSvrCommon.PNFSockHeader pNFSockHeader = new pnfSvrCommon.PNFSockHeader();

        pNFSockHeader.STX = 0x02;
        pNFSockHeader.CK[0] = '_';
        pNFSockHeader.CK[1] = 'p';
        pNFSockHeader.CK[2] = 'n';
        pNFSockHeader.CK[3] = 'f';
        pNFSockHeader.CK[4] = '_';
        pNFSockHeader.ChKey = 0x00;
        pNFSockHeader.Cmd = _cmd;
        pNFSockHeader.dtSize = _dtSize;

        return pNFSockHeader;
    }

    /**
     * Percent-encodes the text as UTF-8 and turns each '+' that URLEncoder produced for a space
     * into %20. For example, "a b" becomes "a%20b", while a literal '+' in the input is already
     * encoded as %2B and stays that way. Empty input and any exception both give "".
     */
    public static String StringToStringUTF8(String _s){
        String _rs = "";
        try {
            if(!Define.IsEmpty(_s))
                _rs = URLEncoder.encode(_s, "utf-8").replaceAll("\\+", "%20");
        } catch (Exception e) {
        }
        return _rs;
    }

    /**
     * Maps a signed byte to its unsigned value as a char. For example, -1 gives 255 and -128 gives
     * 128.
     */
    public static char ByteToChar(byte _b){
        if (_b < 0)
            return (char)(256 + _b);
        else
            return (char)(_b);
    }

    /**
     * Applies the same 256 offset for int values from -256 to -1. Any other value is cast to char
     * directly, so 300 stays 300.
     */
    public static char ByteToChar(int _b){
        if (_b < 0)
            return (char)(256 + _b);
        else
            return (char)(_b);
    }

    /**
     * Reads two bytes starting at _offset in the given order. For the bytes 0x01 0x02, big-endian
     * order gives 258 and little-endian order gives 513. An offset closer than two bytes to the
     * end of the array throws IndexOutOfBoundsException.
     */
    public static short ByteToShort(byte[] _byteBuf, int _offset, ByteOrder _byteOrder){
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer = ByteBuffer.wrap(_byteBuf, _offset, 2);
        byteBuffer.order(_byteOrder);
        return byteBuffer.getShort();
    }

    /**
     * Encodes the value in the given byte order into a temporary buffer. It then copies the two
     * bytes into the caller's array at _offset, overwriting whatever was there.
     */
    public static void ShortToByte(short _data,  int _offset, byte[] _byteBuf, ByteOrder _byteOrder){
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(_byteOrder);
        bb.putShort(_data);
        System.arraycopy(bb.array(), 0, _byteBuf, _offset, 2);
    }

    /**
     * Reads four bytes starting at _offset, with the same bounds and byte-order behaviour as
     * ByteToShort.
     */
    public static int ByteToInt(byte[] _byteBuf, int _offset, ByteOrder _byteOrder){
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer = ByteBuffer.wrap(_byteBuf, _offset, 4);
        byteBuffer.order(_byteOrder);
        return byteBuffer.getInt();
    }

    /**
     * Writes the four bytes of the int into the caller's array at _offset, in the given order.
     */
    public static void IntToByte(int _data,  int _offset, byte[] _byteBuf, ByteOrder _byteOrder){
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(_byteOrder);
        bb.putInt(_data);
        System.arraycopy(bb.array(), 0, _byteBuf, _offset, 4);
    }

    /**
     * Reads eight bytes starting at _offset as an IEEE 754 double, in the given order.
     */
    public static double ByteToDouble(byte[] _byteBuf, int _offset, ByteOrder _byteOrder){
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer = ByteBuffer.wrap(_byteBuf, _offset, 8);
        byteBuffer.order(_byteOrder);
        return byteBuffer.getDouble();
    }

    /**
     * Writes the eight bytes of the double into the caller's array at _offset.
     */
    public static void DoubleToByte(double _data,  int _offset, byte[] _byteBuf, ByteOrder _byteOrder){
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(_byteOrder);
        bb.putDouble(_data);
        System.arraycopy(bb.array(), 0, _byteBuf, _offset, 8);
    }

    /**
     * Drops every NUL char, not just the trailing padding, and then trims the result. For example,
     * {'a', 0, 'b', ' '} gives "ab".
     */
    public static String charToString(char[] _charBuf){
        String _s = "";
        for (char ch : _charBuf) {
            if(ch != 0x00)
                _s += ch;
        }
        return _s.trim();
    }

    /**
     * Works exactly like charToString and returns a String, not a number.
     */
    public static String charToInt(char[] _charBuf){
        String _s = "";

        for(char ch: _charBuf){
            if(ch != 0x00)
                _s += ch;
        }
        return _s.trim();
    }

    public static String charToStringUTF8(char[] _charBuf){
        String _rs = "";

        byte[] byteBuf = new byte[_charBuf.length];
        for(int i = 0; i < _charBuf.length; i++){
            byteBuf[i] = CharToByte(_charBuf[i]);
        }

        try {
            _rs = new String(byteBuf, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("error", "charToStringUTF8 UnsupportedEncodingException : ", e);
        }
        return _rs;
    }

    /**
     * Converts each byte to its unsigned value, 0 to 255, using ByteToChar(byte).
     */
    public static char[] ByteToChar(byte[] _byteBuf){

        char[] ch = new char[_byteBuf.length];
        for(int i = 0; i < ch.length; i++){
            ch[i] = ByteToChar(_byteBuf[i]);
        }
        return ch;
    }

    /**
     * Keeps only the low 8 bits. For example, char 0x141 becomes the byte 0x41.
     */
    public static byte CharToByte(char _ch){
        return (byte)_ch;
    }

    public static byte[] CharToByte(char[] _charBuf){

        byte[] byteBuf = new byte[_charBuf.length];
        for(int i = 0; i < byteBuf.length; i++){
            byteBuf[i] = (byte) _charBuf[i];
        }
        return byteBuf;
    }

    /**
     * Returns the byte's unsigned value in the range 0 to 255. For example, -1 gives 255.
     */
    public static int ByteToInt(byte _byte) {
        int i = 0;
        i = _byte;
        if (i < 0) { i = 256 +  i; i = (char)i; }
        return i;
    }

    /**
     * Hashes the salt prefix, the input, the time as decimal digits and the salt suffix, joined in
     * that order. The string is turned into bytes with the platform default charset. The digest is
     * returned as 32 lowercase hex characters, or as "" if MD5 is unavailable.
     */
    public static String makeMD5(String _s, long _time){

        String _rs = "";
        String keyName = "<MD5_SALT_PREFIX>";

        try {
            _s = keyName + _s + _time + "<MD5_SALT_SUFFIX>";

            StringBuffer sb = new StringBuffer();
            byte[] plain = _s.getBytes();
            plain = MessageDigest.getInstance("MD5").digest(plain);
            // hex-encode each digest byte
            for (int i = 0; i < plain.length; i++) {
                // Masking with 0xf0 after promotion to int clears the sign bits, so each nibble
                // lies between 0 and 15. Each byte becomes exactly two digits, so 0x0A gives "0a".
                sb.append(Integer.toString((plain[i] & 0xf0) >> 4, 16));
                sb.append(Integer.toString(plain[i] & 0xf, 16));
            }
            _rs = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("error", "makeMD5 NoSuchAlgorithmException : ", e);
        }
        return _rs;
    }

    /**
     * Shared with the authenticator below. setProxyAuthenticator sets it to true, and the first
     * authentication request after that clears it.
     */
    static boolean authStart = true;

    /**
     * Writes the proxy host, port, user and password from Define into the JVM system properties,
     * but only where they differ. It then installs a default Authenticator that reads these
     * properties back when a request arrives.
     */
    public static void setProxyAuthenticator(){

        authStart = true;
        String oldProxyHost = System.getProperty("http.proxyHost", "");
        String oldProxyPort = System.getProperty("http.proxyPort", "80");
        String oldProxyUser = System.getProperty("http.proxyUser", "");
        String oldProxyPassword = System.getProperty("http.proxyPassword", "");

        if(!oldProxyHost.equals(Define.PROXY_IP) || !oldProxyPort.equals(String.valueOf(Define.PROXY_PORT))){

            System.setProperty("http.proxyHost", Define.PROXY_IP);
            System.setProperty("http.proxyPort", String.valueOf(Define.PROXY_PORT));
        }

        if(!oldProxyUser.equals(Define.PROXY_ID) || !oldProxyPassword.equals(Define.PROXY_PW)) {

            System.setProperty("http.proxyUser", Define.PROXY_ID);
            System.setProperty("http.proxyPassword", Define.PROXY_PW);
        }

        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {

                // Credentials are offered at most once per setProxyAuthenticator call. The first
                // request consumes the flag even if it is not a proxy request, and every later
                // request gets null.
                if(authStart == true){
                    authStart = false;
                    if(getRequestorType() == Authenticator.RequestorType.PROXY) {
                        String proxyHost = System.getProperty("http.proxyHost", "");
                        String proxyPort = System.getProperty("http.proxyPort", "80");
                        String proxyUser = System.getProperty("http.proxyUser", "");
                        String proxyPassword = System.getProperty("http.proxyPassword", "");

                        // The stored port must parse as an integer, or parseInt throws
                        // NumberFormatException. Credentials are returned only when both the
                        // requesting host and the port match the stored proxy.
                        if(getRequestingHost().equalsIgnoreCase(proxyHost) && Integer.parseInt(proxyPort) == getRequestingPort()) {
                            return new PasswordAuthentication(proxyUser, proxyPassword.toCharArray());
                        }
                    }
                }

                return null;
            }
        });
    }

    /**
     * Reads only the image bounds, because inJustDecodeBounds is set, and returns the larger of
     * the two rounded-up ratios. For example, a 4000x3000 image with a 1024x1024 limit gives 4 and
     * 3, so the result is 4. An image within both limits gives 1. The stream is consumed but not
     * closed, and closing it is left to the caller.
     */
    public static int imageDecodePath(BufferedInputStream _bis, int maxWidth, int maxHeight) throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(_bis, null, options);

        int scaleWidth = 1;
        int scaleHeight = 1;
        if (options.outWidth > maxWidth || options.outHeight > maxHeight) {
            scaleWidth = (int) Math.ceil(options.outWidth / (double) maxWidth);
            scaleHeight = (int) Math.ceil(options.outHeight / (double) maxHeight);
        }
        int scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        return scale;
    }

    public static int imageDecodePath(Context _context, Uri _uri, int maxWidth, int maxHeight) throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // openInputStream throws FileNotFoundException when the URI cannot be opened, and that
        // exception passes to the caller.
        InputStream is = _context.getContentResolver().openInputStream(_uri);
        // The stream is closed in finally, so it is released even if decoding throws. A failure
        // while closing is only logged.
        try {
            BitmapFactory.decodeStream(is, null, options);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("error", "imageDecodePath close IOException : ", e);
                }
            }
        }

        int scaleWidth = 1;
        int scaleHeight = 1;
        // If the bounds could not be read, BitmapFactory reports -1 for outWidth and outHeight.
        // That is not above the limits, so the result is 1.
        if (options.outWidth > maxWidth || options.outHeight > maxHeight) {
            scaleWidth = (int) Math.ceil(options.outWidth / (double) maxWidth);
            scaleHeight = (int) Math.ceil(options.outHeight / (double) maxHeight);
        }
        int scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        return scale;
    }

    public static int imageDecodePath(Context _context, String _path, int maxWidth, int maxHeight) throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes the bounds straight from the file path. This overload never reads the Context.
        BitmapFactory.decodeFile(_path, options);

        int scaleWidth = 1;
        int scaleHeight = 1;
        if (options.outWidth > maxWidth || options.outHeight > maxHeight) {
            scaleWidth = (int) Math.ceil(options.outWidth / (double) maxWidth);
            scaleHeight = (int) Math.ceil(options.outHeight / (double) maxHeight);
        }
        int scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        return scale;
    }

    /**
     * Only a server index of 2 is reset, back to index 0 and the default name and address. Every
     * other index is left as it is. The Context is not read.
     */
    public static void checkPrivateServer(Context _activity){

        if(Broadcasts_Server == 2) {
            Broadcasts_Server = 0;

            WEBLOGIN_NAME = DEFAULT_WEBLOGIN_GLOBAL;
            WEBLOGIN_IP = DEFAULT_WEBLOGIN_EQUIL;
        }

    }

    /**
     * Stores the server index, name and address in the private preference file that
     * loadBroadcastsServerData reads. commit writes synchronously before the method returns.
     */
    public static void saveBroadcastsServerData(Context activity) {
        SharedPreferences pref = activity.getSharedPreferences("PNFBroadcastsServerSharedPre", 0); //0 - for private mode

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("serverIdx", Broadcasts_Server);
        editor.putString("name", WEBLOGIN_NAME);
        editor.putString("address", WEBLOGIN_IP);
        editor.commit();
    }

    public static void loadBroadcastsServerData(Context activity){
        SharedPreferences pref = activity.getSharedPreferences("PNFBroadcastsServerSharedPre", 0); //0 - for private mode
        Broadcasts_Server = pref.getInt("serverIdx", 0);
        WEBLOGIN_NAME = pref.getString("name", DEFAULT_WEBLOGIN_GLOBAL);
        WEBLOGIN_IP = pref.getString("address", DEFAULT_WEBLOGIN_EQUIL);
    }


    /**
     * Every field of _s must be non-null, because trim is called on each one. When
     * _isSaveMeetingCode is false, any meeting code saved earlier stays in the file unchanged.
     */
    public static void saveStreamLoginBeforeData(Context activity, StreamLoginBeforeData _s, boolean _isSaveMeetingCode) {
        if(_s == null)
            return;

        SharedPreferences pref = activity.getSharedPreferences("PNFStreamLoginBeforeData", 0); //0 - for private mode
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("usrName", _s.nm.trim());
        editor.putString("usrImg", _s.img.trim());
        editor.putString("meetingTitle", _s.mt.trim());

        if(_isSaveMeetingCode == true)
            editor.putString("meetingCode", _s.mc.trim());

        editor.putString("meetingPW", _s.mp.trim());
        editor.putString("usrID", _s.id.trim());
        editor.putString("usrCookie", _s.c.trim());
        editor.commit();
    }

    /**
     * Each field is trimmed as it is read. A missing key gives "", except for the user name, which
     * defaults to the device model.
     */
    public static StreamLoginBeforeData loadStreamLoginBeforeData(Context activity){
        StreamLoginBeforeData s = new StreamLoginBeforeData();

        SharedPreferences pref = activity.getSharedPreferences("PNFStreamLoginBeforeData", 0); //0 - for private mode

        String nm = Build.MODEL;
        // Only one kind of separator is replaced. A model containing '-' keeps its dots, so
        // "SM-G.9" becomes "SM G.9". Dots are replaced only when there is no '-'.
        if(nm.contains("-")) nm = nm.replace("-", " ");
        else if(nm.contains(".")) nm = nm.replace(".", " ");

        s.nm = pref.getString("usrName", nm).trim();
        s.img = pref.getString("usrImg", "").trim();
        s.mt = pref.getString("meetingTitle", "").trim();
        s.mc = pref.getString("meetingCode", "").trim();
        s.mp = pref.getString("meetingPW", "").trim();
        s.id = pref.getString("usrID", "").trim();
        s.c = pref.getString("usrCookie", "").trim();

        return s;
    }

    /**
     * Reads only the stored user name. If no name is saved, it falls back to the device model with
     * the same one-separator replacement as loadStreamLoginBeforeData.
     */
    public static String loadStreamLoginBeforeDataName(Context activity){

        String re = "";
        SharedPreferences pref = activity.getSharedPreferences("PNFStreamLoginBeforeData", 0); //0 - for private mode

        String nm = Build.MODEL;
        if(nm.contains("-")) nm = nm.replace("-", " ");
        else if(nm.contains(".")) nm = nm.replace(".", " ");
        re = pref.getString("usrName", nm);

        return re.trim();
    }

    /**
     * Uses a preference file separate from the pre-login data and also stores fin. Every field of
     * _s must be non-null, because each one is trimmed.
     */
    public static void saveStreamLoginAfterData(Context activity, StreamLoginAfterData _s) {
        if(_s == null)
            return;

        SharedPreferences pref = activity.getSharedPreferences("PNFStreamLoginAfterData", 0); //0 - for private mode
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("meetingTitle", _s.mt.trim());
        editor.putString("meetingCode", _s.mc.trim());
        editor.putString("meetingPW", _s.mp.trim());
        editor.putString("usrID", _s.id.trim());
        editor.putString("usrCookie", _s.c.trim());
        editor.putString("fin", _s.fin.trim());
        editor.commit();
    }

    /**
     * Every field defaults to "" when its key is missing, then is trimmed.
     */
    public static StreamLoginAfterData loadStreamLoginAfterData(Context activity){
        StreamLoginAfterData s = new StreamLoginAfterData();

        SharedPreferences pref = activity.getSharedPreferences("PNFStreamLoginAfterData", 0); //0 - for private mode

        s.mt = pref.getString("meetingTitle", "").trim();
        s.mc = pref.getString("meetingCode", "").trim();
        s.mp = pref.getString("meetingPW", "").trim();
        s.id = pref.getString("usrID", "").trim();
        s.c = pref.getString("usrCookie", "").trim();
        s.fin = pref.getString("fin", "").trim();

        return s;
    }

    /**
     * Replaces the first of four known addresses found in the text with its host name. The
     * addresses are checked in order with contains, so any surrounding text, such as ":8080", is
     * kept. Text that matches none of them is returned unchanged, and null or empty input gives
     * "".
     */
    public static String convertIPToDNS(String _ip){
        String _s = "";

        if(_ip != null && !_ip.isEmpty()) {
            _s = _ip;

            if (_s.contains("203.0.113.1")) {
                _s = _s.replace("203.0.113.1", "sockusa.meeting-service.example");
            } else if (_s.contains("203.0.113.2")) {
                _s = _s.replace("203.0.113.2", "sockjpn.meeting-service.example");
            } else if (_s.contains("203.0.113.3")) {
                _s = _s.replace("203.0.113.3", "sockkor.meeting-service.example");
            } else if (_s.contains("203.0.113.4")) {
                _s = _s.replace("203.0.113.4", "sockchn.meeting-service.example");
            }
        }
        return _s;
    }
}
