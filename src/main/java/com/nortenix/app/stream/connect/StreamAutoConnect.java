/*
 * Drives one automatic reconnect and re-login to the stream server and reports the outcome through
 * OnDataListener. The constructor loads the saved login data and queues message 1 on webHandler,
 * which rebuilds the shared SocketClient, connects it and starts a 10-second timeout. Each packet
 * the client delivers goes through socketMessageHandler into resultSocketMsg, which cancels that
 * timeout and branches on the socket command: send the login request, accept a login or group
 * acknowledgement as success, or fail. Failure and timeout both pass through sockFail, which
 * closes the socket and reports failure one second later.
 */
package com.nortenix.app.stream.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.stream.StreamDebug;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.common.pnfSend;
import com.nortenix.app.stream.common.pnfSvrCommon;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import com.nortenix.app.stream.socket.DoReceivePacketRead;
import com.nortenix.app.stream.socket.DoSendPacketWrite;
import com.nortenix.app.stream.socket.SocketClient;

import java.util.Timer;
import java.util.TimerTask;

public class StreamAutoConnect {
	/**
	 * Message codes handled by webHandler: 1 starts a connect attempt, 2 reports failure.
	 */
	final byte LOGIN_RESULT_RETRY = 1;
	final byte LOGIN_RESULT_FINISH = 2;
	private OnDataListener onDataListener;
	/**
	 * Callbacks fire only if a listener is set when the result arrives, so it should be set right
	 * after construction, before the queued connect message runs.
	 */
	public interface OnDataListener {
		void onResultAutoConnectSuccess();
		void onResultAutoConnectFail();
	}
	
	TimerTask streamConnectTask = null;
	/**
	 * Holds at most one pending 10-second connect timeout; startStreamConnectTimer cancels any
	 * earlier one first.
	 */
	Timer streamConnectTimer = null;
	
	StreamLoginAfterData loginAfterData = null;
	
	String errorRtn = "";
	String errorDesc = "";
	String errorMSG = "";
	
	/**
	 * Command of the latest packet that had a socket header; a packet without one leaves the
	 * previous value, so resultSocketMsg then branches on the older command.
	 */
	char sockHeaderCmd = 0x00;
	
	char docHeaderObjCmd = 0x00;
	char docHeaderObjCmdSub = 0x00;
	char docHeaderObjType = 0x00;
	char docHeaderObjTypeSub = 0x00;
	String docUserID = "";
	int docObjSeq = 0;
	int docPageNum = 0;
	
	/**
	 * Set after the first owner ack or accepted group message, so the group-message branch reports
	 * success at most once.
	 */
	boolean isLoginOwnerAck = false;
	
	public StreamAutoConnect(Context mContext){
		Log.e("socket", "StreamAutoConnect~");
		
		initView(mContext);
	}
	
	/**
	 * Runs on the looper of the thread that built this object; Handler() with no arguments binds
	 * to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler webHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				StreamDefine.retryInitData();
				
				// Any existing client is deallocated and replaced, so each attempt starts on a
				// fresh socket wired to this object's packet handler.
				if (StreamDefine.mSoketClient == null){
					StreamDefine.mSoketClient = new SocketClient();
					StreamDefine.mSoketClient.setMessageHandler(socketMessageHandler);
				}
				else{
					StreamDefine.mSoketClient.dealloc();
					StreamDefine.mSoketClient = null;
					
					StreamDefine.mSoketClient = new SocketClient();
					StreamDefine.mSoketClient.setMessageHandler(socketMessageHandler);
				}
				
				{
					// A zero user type stays zero, and any other value is forced to 0x11 before
					// the login that follows, e.g. 0x05 becomes 0x11.
					if (StreamDefine.loginUsrType != '\0' ){
						StreamDefine.loginUsrType = '\u0011';
					}
				}
				StreamDefine.mSoketClient.connect();
				// If no packet arrives within 10 seconds, the timeout path calls sockFail.
				startStreamConnectTimer();
				
				break;
			case 2:
				if(onDataListener != null){
					onDataListener.onResultAutoConnectFail();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Copies the socket and document header fields into this object's state before dispatching, so
	 * resultSocketMsg reads the command from sockHeaderCmd instead of the packet.
	 */
	@SuppressLint("HandlerLeak")
	Handler socketMessageHandler = new Handler(){
		public void handleMessage(Message msg) {
			DoReceivePacketRead socketMsg = (DoReceivePacketRead) msg.obj;

			char cmd = socketMsg.sockHeader != null ? StreamDefine.ByteToChar(socketMsg.sockHeader.Cmd) : 0x00;
			Log.e("socket", "StreamAutoConnect socketMsg.sockHeader==>" + socketMsg.sockHeader);
			
			if (socketMsg.sockHeader != null){
				Log.e("socket", "StreamAutoConnect start headerClass.Cmd : " + StreamDebug.getNameSOCKCMD(cmd));
				sockHeaderCmd = socketMsg.sockHeader.Cmd;
			}
			
			if (socketMsg.docHeader != null){	
				Log.e("socket", "StreamAutoConnect start docHeaderClass.objType : " + StreamDebug.getNameOBJTYPE(socketMsg.docHeader.objType));
				Log.e("socket", "StreamAutoConnect start socketMsg.docHeader.pgNum : " + StreamDefine.ByteToInt(socketMsg.docHeader.pgNum));
				
				docHeaderObjCmd = socketMsg.docHeader.objCmd;
				docHeaderObjCmdSub = socketMsg.docHeader.objCmdSub;
				docHeaderObjType = socketMsg.docHeader.objType;
				docHeaderObjTypeSub = socketMsg.docHeader.objTypeSub;
				docUserID = StreamDefine.charToString(socketMsg.docHeader.usrId);
				docObjSeq = socketMsg.docHeader.objSeq;
				docPageNum = StreamDefine.ByteToInt(socketMsg.docHeader.pgNum);
			}
			
			resultSocketMsg(socketMsg);
		}
	};
	
	
	/**
	 * Carries the timeout from the Timer thread back onto this handler's thread before it closes
	 * the socket and reports failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler streamConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DataListenerFinish();
			sockFail();
			
		}
	};
	
	void initView(Context context){
		
		if (loginAfterData == null){
			loginAfterData = StreamDefine.loadStreamLoginAfterData(context);
		}
		
		retrySocketLogin();
	}
	
	void retrySocketLogin(){
		webHandler.sendEmptyMessage(1);
	}
	
	void resultSocketMsg(DoReceivePacketRead socketMsg){
		
		// Any packet, whatever its command, cancels the pending connect timeout.
		stopStreamConnectTimer();
		
		switch(sockHeaderCmd){
		case '\0':	// connected: send the login request
			DataListenerFinish();
			
			// In retry mode the stored retry user type replaces the current one in the login
			// request.
			if (StreamDefine.isPNFStreamRetryMode){
				StreamDefine.loginUsrType = StreamDefine.PNFStreamRetryModeUsrType;
			}
			DoSendPacketWrite.sendPacket_ProcLogin(loginAfterData.id, loginAfterData.mc, loginAfterData.mp, StreamDefine.loginUsrType);
			break;
		// Each of these commands ends the attempt as a failure.
		case '\u0011':
		case '\u0014':
		case '\u0015':
		case '\u001e':
		case '\u00a0':
		case '\u00a2':
		case '\u00c0':
		case '\u00c1':
			DataListenerFinish();	
			sockFail();
			break;
		case '\u0013':
			DataListenerFinish();	
			sockLoginOwnerAck(socketMsg);
			// Set only after sockLoginOwnerAck returns, even when that call failed.
			if (isLoginOwnerAck == false) isLoginOwnerAck = true;	
			break;
		case ' ':
			DataListenerFinish();
			sockNotiNewDoc( socketMsg);
			break;
		
		case '!':
			DataListenerFinish();	
			break;
		case '+':
			DataListenerFinish();	
			
			{
				pnfSend.PNFMSG_SendGrup sendGrupClass = socketMsg.getPNFMSG_SendGrup();
				
				String trgGrupId = StreamDefine.charToString(sendGrupClass.trgGrupId).trim();
				String senderID = StreamDefine.charToString(sendGrupClass.senderId).trim();
				
				
				Log.e("socket", "sendGrupClass.Cmd==>" + StreamDebug.getNameSOCKSendCmd(sendGrupClass.Cmd));
				Log.e("socket", "trgGrupId==>" + trgGrupId);
				Log.e("socket", "senderID==>" + senderID);
				
				// Success here needs no earlier acknowledgement, a nonzero Broadcasts_Server and a
				// nonzero login user type; it also resets the retry count.
				if (isLoginOwnerAck == false && StreamDefine.Broadcasts_Server != 0 && StreamDefine.loginUsrType != '\0'){
					isLoginOwnerAck = true;
					BizCom.deleteUserIconFolder();
					
					stopStreamConnectTimer();
					StreamDefine.PNFStreamRetryCnt = 0;
					if(onDataListener != null){
						onDataListener.onResultAutoConnectSuccess();
					}
				}
			}
			
			
			break;
		case '@':
			DataListenerFinish();
			
			{
				// The user type is replaced from the packet only when the current one is nonzero.
				if(StreamDefine.loginUsrType != '\0'){
					StreamDefine.loginUsrType = socketMsg.getPNFMSG_UsrType().usrType;
					
					switch(StreamDefine.loginUsrType){
					
					}
				}
			}
			break;
		// Other commands only resume reading.
		default:
			DataListenerFinish();
			break;
		}
		
	}
	
	void sockLoginOwnerAck(DoReceivePacketRead socketMsg){
		pnfSvrCommon.PNFMSG_Login loginClass = socketMsg.getPNFMSG_Login();
		
		// A zero user type succeeds and also records the user as owner; any other type clears the
		// owner ID and fails only when dtSignal is 0x10.
		StreamDefine.PNFDocResetOrRecv = loginClass.dtSignal;
		StreamDefine.loginUsrType = loginClass.type;
		
		BizCom.deleteUserIconFolder();
		
		if(StreamDefine.loginUsrType == '\0'){	//0x00
			StreamDefine.streamSendID = StreamDefine.charToString(loginClass.usrId);
			StreamDefine.streamOwnerID = StreamDefine.charToString(loginClass.usrId);
			
			StreamDefine.PNFStreamRetryCnt = 0;
			
			stopStreamConnectTimer();
			
			if(onDataListener != null){
				onDataListener.onResultAutoConnectSuccess();
			}
		}else{
			StreamDefine.streamSendID = StreamDefine.charToString(loginClass.usrId);
			StreamDefine.streamOwnerID = "";
			
			if(StreamDefine.PNFDocResetOrRecv == '\u0010'){	//0x10
				sockFail();
				
			}else{
				StreamDefine.PNFStreamRetryCnt = 0;
				
				stopStreamConnectTimer();
				
				if(onDataListener != null){
					onDataListener.onResultAutoConnectSuccess();
				}
			}
		}
	}
	
	
	void sockNotiNewDoc(DoReceivePacketRead socketMsg){
		// The sequence is stored before the flag is raised.
		StreamDefine.ackNotiNewDocDtSeq = socketMsg.getPNFMSG_NotiNewDoc().dtSeq;
		StreamDefine.isAckNotiNewDoc = true;
	}
	
	//소켓오류.
	void sockFail(){
		
		stopStreamConnectTimer();
		
		// Retry mode uses setSocketClose, and otherwise closeSocketTask ends the socket task.
		if(StreamDefine.isPNFStreamRetryMode){
			StreamDefine.setSocketClose();
		}else{
			StreamDefine.closeSocketTask();
		}
		
		// After one second webHandler gets code 2 and calls onResultAutoConnectFail.
		webHandler.sendEmptyMessageDelayed(LOGIN_RESULT_FINISH, 1000);
	}
	
	
	void startStreamConnectTimer(){
		stopStreamConnectTimer();
		
		
		streamConnectTimer = new Timer();
		streamConnectTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it posts to streamConnectHandler instead of
				// calling sockFail directly.
				stopStreamConnectTimer();
				streamConnectHandler.sendEmptyMessage(0);
			}
		};
		streamConnectTimer.schedule(streamConnectTask, 10000);

	}
	
	void stopStreamConnectTimer(){
		// Repeat calls do nothing, which lets both the timeout and the packet paths call it
		// freely.
		if(streamConnectTask != null){
			streamConnectTask.cancel();
			streamConnectTask = null;
		}
		if(streamConnectTimer != null){
			streamConnectTimer.cancel();
			streamConnectTimer = null;
		}
	}
	
	/**
	 * Called in every resultSocketMsg branch, so reading resumes after each packet.
	 */
	void DataListenerFinish(){
		StreamDefine.isReadHandlerPause = false;
	}
	void DataListenerPause(){
		StreamDefine.isReadHandlerPause = true;
	}
	
	public void setOnDataListener(OnDataListener listener){
		this.onDataListener = listener;
	}
}
