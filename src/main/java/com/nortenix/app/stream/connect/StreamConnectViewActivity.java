/*
 * Drives one streaming login attempt behind a connecting animation and returns its outcome to the
 * caller through setResult. onCreate reads the connect mode from the intent. Host and join modes
 * first call a web login API, whose listener saves the returned session data and server address.
 * Retry mode skips that step. Every outcome is posted to webHandler, which opens the socket, shows
 * the offline prompt, uploads the book file or finishes with an error. Socket packets arrive on
 * socketMessageHandler and are routed by resultSocketMsg, while a ten-second timer ends a stalled
 * attempt through sockFail.
 */
package com.nortenix.app.stream.connect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.php.StreamUploadFile;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDebug;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.common.pnfSend;
import com.nortenix.app.stream.common.pnfSvrCommon;
import com.nortenix.app.stream.file.StreamCollectionBookFileWriteTask;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import com.nortenix.app.stream.login.StreamLoginBeforeData;
import com.nortenix.app.stream.socket.DoReceivePacketRead;
import com.nortenix.app.stream.socket.DoSendPacketWrite;
import com.nortenix.app.stream.socket.SocketClient;
import com.nortenix.app.stream.web.WebLoginCreateApi;
import com.nortenix.app.stream.web.WebLoginCreateParserData;
import com.nortenix.app.stream.web.WebLoginCreateRecyclingParserData;
import com.nortenix.app.stream.web.WebLoginJoinApi;
import com.nortenix.app.stream.web.WebLoginJoinParserData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import lib.ui.widget.CustomMessageBox;

public class StreamConnectViewActivity extends Activity {

	/**
	 * Shared activity registry; this screen adds itself in activityInitData and removes itself in
	 * onDestroy.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();

	// Connect Animation
	AnimationDrawable connectingAni;
	/**
	 * Views for the looping "Connecting..." animation, set up once in initView.
	 */
	ImageView streamConnectAniImgView;
	TextView streamConnectAniTextView;
	    
    /**
     * Values of the "connectMode" extra chosen in initView; no case handles 1, so that value
     * starts no login.
     */
    final byte SOCKECT_CONNECT_HOST_WEBLOGIN = 0;
    final byte SOCKECT_CONNECT_RETRY_SOCKETLOGIN = 2;
    final byte SOCKECT_CONNECT_JOIN_WEBLOGIN = 3;

    /**
     * msg.what codes for webHandler; every branch of the flow ends by posting one of these rather
     * than acting directly.
     */
    final byte LOGIN_RESULT_START = 0;
    final byte LOGIN_RESULT_RETRY = 1;
    final byte LOGIN_RESULT_ERROR = 2;
    final byte LOGIN_RESULT_OFFLINE_DOWN_MSG = 3;
    final byte LOGIN_RESULT_BOOK_UPLOAD = 4;
    final byte LOGIN_RESULT_FINISH = 5;

    /**
     * Value put in the "result" extra of the returned intent, telling the caller which way the
     * attempt ended.
     */
    final int LOGIN_RESULT_SUCCESS = 0;
    final int LOGIN_RESULT_SOCKET_CONNECT_FAIL = 1;
    final int LOGIN_RESULT_WEBLOGIN_FAIL = 2;

    /**
     * Connection-timeout timer and its task; they are only created and cleared in the synchronized
     * start and stop methods.
     */
    TimerTask streamConnectTask = null;
    Timer streamConnectTimer = null;
    
	/**
	 * Stored login input and session output. The web listeners fill loginAfterData, and the socket
	 * login packet sends its id, mc and mp.
	 */
	StreamLoginBeforeData loginBeforeData = null;
	StreamLoginAfterData loginAfterData = null;

	/**
	 * Only consulted in the join error callback, where true allows the offline prompt for an
	 * "OwnerNack" reply instead of an outright error.
	 */
	boolean offline_Mode = true;

	/**
	 * Error details copied into the result intent by LOGIN_RESULT_ERROR; each path resets them
	 * before posting, so stale text is not returned.
	 */
	String errorRtn = "";
	String errorFin = "";
	String errorDesc = "";
	String errorMSG = "";
	
    /**
     * Intent-driven settings read once in activityInitData.
     */
    int connectMode = 0;
    boolean isRecycling = false;
    boolean isLink = false;

    /**
     * Last header values seen by socketMessageHandler. sockHeaderCmd keeps its previous value when
     * a packet arrives without a socket header, and resultSocketMsg then switches on that older
     * command.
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
     * Set once an owner-ack or group packet has been handled, so a later '+' packet does not
     * finish the activity a second time.
     */
    boolean isLoginOwnerAck = false;
    
    // Activity
    int showActivityMode = 0;
    /**
     * UI-state flags; isNotActivate reports true if any of these blocks interaction, and isDestroy
     * makes late web callbacks and timer runs return without acting.
     */
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;
    
	/**
	 * Detaches any result objects set on the shared pen controller, so pen callbacks are not
	 * delivered while this screen is in front.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		BizCom.onResumeMsg(getApplicationContext());
		if(BizCom.penController != null) {
			BizCom.penController.SetRetObj(null);
			BizCom.penController.SetRetObjForEnv(null);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Marks the activity destroyed before cancelling the timer, so async listeners that fire later
	 * see isDestroy and drop their results.
	 */
	@Override
    protected void onDestroy() {
		super.onDestroy();

		isDestroy = true;
		am.removeActivity(this);
		stopStreamConnectTimer();
    }
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	/**
	 * Tracks focus for onBackPressed and isNotActivate; the first-focus flag is cleared on the
	 * first call whatever hasFocus is.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		
		if(isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}
	
	/**
	 * Never calls super, so the back key never closes this screen; the early returns only skip the
	 * empty remainder.
	 */
	@Override
	public void onBackPressed() {
		if(isStartActivity) return;
		if(isAnimation) return;
		if(!isHasFocus) return;
		if(isFirstActivitFocus) return;
	}
	
	/**
	 * Swallows the menu key; all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_MENU) {
	    	return true;
	    }
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isStartActivity = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Define.setDisplaySize(this);
	}
	
	/**
	 * A restored instance finishes at once instead of starting a second login on top of a socket
	 * that may already be in use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(savedInstanceState != null) {
	    	this.finish();
	    	return;
	    }
		
		activityInitData();
	}
	
	/**
	 * Reads the intent extras before initView, because initView's mode switch depends on
	 * connectMode, isLink and isRecycling. It also clears the offline-mode flag so each attempt
	 * starts online.
	 */
	void activityInitData() {
		Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		am.addActivity(this);
		
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
		connectMode = Define.getIntExtras(intent, "connectMode", 0);
		isLink = Define.getBooleanExtras(intent, "isLink", false);
		isRecycling = Define.getBooleanExtras(intent, "isRecycling", false);

		setContentView(R.layout.stream_connect_view);
	    
		streamConnectAniImgView = (ImageView) findViewById(R.id.streamConnectAniImgView);
		streamConnectAniTextView = (TextView) findViewById(R.id.streamConnectAniTextView);
  
	    StreamDefine.isStreamOffLineMode = false;
	    
		initView();
	}

	/**
	 * Runs on the main thread and carries out each login step. START and RETRY both replace any
	 * existing socket client with a fresh one bound to socketMessageHandler, connect it and arm
	 * the 10 s timeout. START also picks the login user type from connectMode: host sets '\0',
	 * join sets 0x11, and retry keeps '\0' if already set, otherwise uses 0x11. RETRY uses only
	 * that last rule. ERROR and FINISH return the result to the caller, and OFFLINE_DOWN_MSG asks
	 * whether to join again with "Y".
	 */
	@SuppressLint("HandlerLeak")
	private Handler webHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOGIN_RESULT_START:
					StreamDefine.streamInitData();
					
					if(StreamDefine.mSoketClient == null) {
						StreamDefine.mSoketClient = new SocketClient();
						StreamDefine.mSoketClient.setMessageHandler(socketMessageHandler);
					}
					else {
						StreamDefine.mSoketClient.dealloc();
	    	        	  
						StreamDefine.mSoketClient = null;
						StreamDefine.mSoketClient = new SocketClient();
						StreamDefine.mSoketClient.setMessageHandler(socketMessageHandler);
					}

					if(connectMode == SOCKECT_CONNECT_HOST_WEBLOGIN) {
						StreamDefine.loginUsrType = '\0';
					}
					else if(connectMode == SOCKECT_CONNECT_RETRY_SOCKETLOGIN) {
						if(StreamDefine.loginUsrType != '\0') {	
							StreamDefine.loginUsrType = '\u0011';
						}
					}
					else {
						StreamDefine.loginUsrType = '\u0011';
					}
					
					StreamDefine.mSoketClient.connect();
					
					startStreamConnectTimer();
					break;
					
				case LOGIN_RESULT_RETRY:
					StreamDefine.retryInitData();
					
					if(StreamDefine.mSoketClient == null) {
						StreamDefine.mSoketClient = new SocketClient();
						StreamDefine.mSoketClient.setMessageHandler(socketMessageHandler);
					} else {
						StreamDefine.mSoketClient.dealloc();
	    	        	  
						StreamDefine.mSoketClient = null;
						StreamDefine.mSoketClient = new SocketClient();
						StreamDefine.mSoketClient.setMessageHandler(socketMessageHandler);
					}
					
					if(StreamDefine.loginUsrType != '\0') {
						StreamDefine.loginUsrType = '\u0011';
					}
					
					StreamDefine.mSoketClient.connect();

					startStreamConnectTimer();
					break;

				case LOGIN_RESULT_ERROR:
					Log.e("webapi", "errorRtn==>" + errorRtn);
					Log.e("webapi", "errorFin==>" + errorFin);
					Log.e("webapi", "errorDesc==>" + errorDesc);
					Log.e("webapi", "errorMSG==>" + errorMSG);

					stopStreamConnectTimer();
					
					Intent intent = new Intent();
					intent.putExtra("result", LOGIN_RESULT_WEBLOGIN_FAIL);
					intent.putExtra("errorRtn", errorRtn);
					intent.putExtra("errorFin", errorFin);
					intent.putExtra("errorDesc", errorDesc);
					intent.putExtra("errorMSG", errorMSG);
					finishActivityAnim(Activity.RESULT_OK, intent);
					break;

				case LOGIN_RESULT_OFFLINE_DOWN_MSG:
					
					CustomMessageBox box = makeMessagePopupBox(
							Define.getLangString(R.string.EQUIL_STREAMING), 
							Define.getLangString(R.string.EQUIL_SERVER_ERROR_HOST_OFL), 
				        	new String[]{Define.getLangString(R.string.COMMON_CANCEL),  Define.getLangString(R.string.T02_INAPP_034)}, 
				        	new int[]{getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 
				        	0);
					box.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
						@Override
						public void onClick(CustomMessageBox box, int btnNum) {
							closeMessagePopupBox(box);
							
				        	switch(btnNum) {
				        	case 0:
				        		finishActivityAnim(Activity.RESULT_CANCELED, null);
				        		break;
							
								case 1:
									joinStartWebLogin("Y");
								break;
							}
						}
					});
					box.show();
					break;

				case LOGIN_RESULT_BOOK_UPLOAD:
					uploadStreamBookFileAndMeetingStart();
					break;

				case LOGIN_RESULT_FINISH:

					Intent intentFinish = new Intent();
					intentFinish.putExtra("result", LOGIN_RESULT_SOCKET_CONNECT_FAIL);
					finishActivityAnim(Activity.RESULT_OK, intentFinish);
					break;
			}
		}
	};
	
	/**
	 * Receives every packet from the socket client. It copies the socket and document header
	 * fields into the activity's fields and then calls resultSocketMsg. msg.obj is cast directly,
	 * so every message sent here has to carry a DoReceivePacketRead.
	 */
	@SuppressLint("HandlerLeak")
	Handler socketMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
    		DoReceivePacketRead socketMsg = (DoReceivePacketRead) msg.obj;
    		
    		char headerClassCmd = socketMsg.sockHeader != null ? StreamDefine.ByteToChar(socketMsg.sockHeader.Cmd) : 0x00;
    		Log.e("socket","StreamConnectViewActivity socketMsg.sockHeader==>" + socketMsg.sockHeader);

    		if(socketMsg.sockHeader != null) {
    			Log.e("socket","StreamConnectViewActivity start headerClass.Cmd : " + StreamDebug.getNameSOCKCMD(headerClassCmd));
    			
    			sockHeaderCmd = socketMsg.sockHeader.Cmd;		    
    		}
    		
    		if(socketMsg.docHeader != null) {
    			Log.e("socket","StreamConnectViewActivity start docHeaderClass.objType : " + StreamDebug.getNameOBJTYPE(socketMsg.docHeader.objType));
    			Log.e("socket","StreamConnectViewActivity start socketMsg.docHeader.pgNum : " + StreamDefine.ByteToInt(socketMsg.docHeader.pgNum));
    			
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
	 * Loads the saved login data only if not already held, and starts the animation only once, so
	 * calling this again just repeats the mode switch. In join mode both branches call
	 * joinStartWebLogin("N"); they differ only in offline_Mode. The flag is true when the screen
	 * was opened from a link, or when recycling with a non-blank stored cookie c.
	 */
	void initView() {
		if(loginBeforeData == null) loginBeforeData = StreamDefine.loadStreamLoginBeforeData(getApplicationContext());
		if(loginAfterData == null) loginAfterData = StreamDefine.loadStreamLoginAfterData(getApplicationContext());
		
		if(connectingAni == null) {
			streamConnectAniImgView.setBackgroundResource(R.anim.stream_connect_anim);
		    connectingAni = (AnimationDrawable)streamConnectAniImgView.getBackground();
			connectingAni.start();
			
			streamConnectAniTextView.setText("Connecting...");
		}
		
		switch(connectMode) {
			case SOCKECT_CONNECT_HOST_WEBLOGIN:
				hostStartWebLogin();
				break;
			
			case SOCKECT_CONNECT_RETRY_SOCKETLOGIN:
				retrySocketLogin();
				break;
			
			case SOCKECT_CONNECT_JOIN_WEBLOGIN:
				boolean isData = false;
				
				if(isLink || (isRecycling && !Define.IsEmpty(loginBeforeData.c.trim()))) isData = true;
				
				if(isData) {
					offline_Mode = true;
					joinStartWebLogin("N");
				}
				else {
					offline_Mode = false;
					joinStartWebLogin("N");
				}
				break;
		}
	}

	/**
	 * Host path. It clears the error fields and sends a create request with app version, country
	 * code and license flag. The flag is 5 when model code 5 is present, otherwise 0. Results
	 * return through the listener below, which may fire after the screen closes, so each callback
	 * first checks isDestroy.
	 */
	void hostStartWebLogin() {
		errorRtn = "";
		errorFin = "";
		errorDesc = "";
		errorMSG = "";
		
		int isLicense = 0;
		if(Define.isHaveModelCode5) {
			isLicense = 5;
		}
	
		int language = Define.getCountry(getApplicationContext());
		String version = Define.getVersionName(getApplicationContext());

		WebLoginCreateApi api = new WebLoginCreateApi(
				getApplicationContext(), 
				loginBeforeData, 
				version, 
				isLicense,
				language, 
				isRecycling
		);

		api.setOnDataListener(new WebLoginCreateApi.OnDataListener() {
        	
        	boolean isSuccess = false;

        	@Override
    		public void onResultParserResult(WebLoginCreateParserData result) {
    			// Copies the server reply into loginAfterData and the global server settings.
    			// Integer parsing throws for a null or non-numeric limit or port, which is caught
    			// and reported as LOGIN_RESULT_ERROR with empty details. WEB_IP is ip plus ":"
    			// plus webport, e.g. ip "host" and webport "8080" give "host:8080".
    			if (isDestroy) return;
    			
				if (result == null) {
					errorRtn = "";
					errorFin = "";
					errorDesc = "";
					errorMSG = "";

					webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
				} else {
					result.ip = StreamDefine.convertIPToDNS(result.ip);

					loginAfterData.mt = loginBeforeData.mt;
					loginAfterData.mc = result.code;
					loginAfterData.mp = loginBeforeData.mp;
					loginAfterData.id = loginBeforeData.id;
					loginAfterData.c = result.cookie;
					loginAfterData.fin = result.fin;

					try {
						StreamDefine.ParticipantsLimit = Integer.parseInt(result.ParticipantsLimit);
						StreamDefine.SharingLimit = Integer.parseInt(result.SharingLimit);
						    						
						StreamDefine.WEB_IP = result.ip + ":" + result.webport;
						StreamDefine.SERVER_IP = result.ip;
						StreamDefine.SERVER_PORT_SVC = Integer.valueOf(result.sockport);

						StreamDefine.saveStreamLoginAfterData(StreamConnectViewActivity.this.getApplicationContext(), loginAfterData);
						isSuccess = true;
					} catch (Exception e) {
						errorRtn = "";
						errorFin = "";
						errorDesc = "";
						errorMSG = "";
					}

					if (isSuccess) {
						webHandler.sendEmptyMessage(LOGIN_RESULT_START);
					} else {
						webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
					}
				}
			}
    		
    		@Override
    		public void onResultRecyclingParserResult(WebLoginCreateRecyclingParserData result) {
    			// Recycling variant of the host reply; unlike the plain reply, mt comes from the
    			// server's grupname instead of the stored value.
    			if (isDestroy) return;
    			
    			if(result == null) {
    				errorRtn = "";
					errorFin = "";
					errorDesc = "";
					errorMSG = "";
					
					webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
					return;
				}
    			
				result.ip = StreamDefine.convertIPToDNS(result.ip);

				loginAfterData.mt = result.grupname;
				loginAfterData.mc = result.code;
				loginAfterData.mp = loginBeforeData.mp;
				loginAfterData.id = loginBeforeData.id;
				loginAfterData.c = result.cookie;
				loginAfterData.fin = result.fin;
				
				try{
					StreamDefine.ParticipantsLimit = Integer.parseInt(result.ParticipantsLimit);
					StreamDefine.SharingLimit = Integer.parseInt(result.SharingLimit);
						    				
					StreamDefine.WEB_IP = result.ip + ":" + result.webport;
					StreamDefine.SERVER_IP = result.ip;
					StreamDefine.SERVER_PORT_SVC = Integer.valueOf(result.sockport);
						    				
					StreamDefine.saveStreamLoginAfterData(StreamConnectViewActivity.this.getApplicationContext(), loginAfterData);
					isSuccess = true;
				}catch (Exception e) {
					errorRtn = "";
					errorFin = "";
					errorDesc = "";
					errorMSG = "";
				}

				// If fin is "N" or "C", or the board flagged a failed meeting end, the book file
				// is uploaded first. Only other values go straight to the socket connect;
				// LOGIN_RESULT_BOOK_UPLOAD reaches START itself after a successful upload.
				if(isSuccess) {
					if(loginAfterData.fin.equals("N") || loginAfterData.fin.equals("C")){
						webHandler.sendEmptyMessage(LOGIN_RESULT_BOOK_UPLOAD);
					}
					else {
						if (BizCom.gBoard.isEndMeetingFail) {
							webHandler.sendEmptyMessage(LOGIN_RESULT_BOOK_UPLOAD);
						}else {
							webHandler.sendEmptyMessage(LOGIN_RESULT_START);
						}
					}
				}else {
					webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
				}
    		}
			
			@Override
    		public void onResultError(String result, String desc, String msg) {
				if (isDestroy) return;

				Log.e("webapi", "NetUIHostViewActivity 000 onResultError result==>" + result);
				Log.e("webapi", "NetUIHostViewActivity 000 onResultError dest==>" + desc);
				Log.e("webapi", "NetUIHostViewActivity 000 onResultError msg==>" + msg);

				errorRtn = result;
				errorFin = "";
				errorDesc = desc;
				errorMSG = msg;

				webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
			}
    	});
	}
	
	/**
	 * Retry reuses the session already saved in StreamDefine and goes straight to the socket step,
	 * with no web request.
	 */
	void retrySocketLogin() {
		webHandler.sendEmptyMessage(LOGIN_RESULT_RETRY);
	}

	/**
	 * Join path. streamingSaveYN is sent as given: initView passes "N", and the offline prompt's
	 * second button passes "Y". Unlike the host call, the request only runs when initParserData is
	 * called at the end, after the listener is attached.
	 */
	void joinStartWebLogin(String streamingSaveYN) {
		errorRtn = "";
		errorFin = "";
		errorDesc = "";
		errorMSG = "";
		
		int isLicense = 0;
		if(Define.isHaveModelCode5) {
			isLicense = 5;
		}
	
		int language = Define.getCountry(getApplicationContext());
		String version = Define.getVersionName(getApplicationContext());

		WebLoginJoinApi api = new WebLoginJoinApi(
				getApplicationContext(), 
				loginBeforeData, 
				version,
				isLicense, 
				language, 
				streamingSaveYN,
				isRecycling
		);

		api.setOnDataListener(new WebLoginJoinApi.OnDataListener() {

			boolean isSuccess = false;

			@Override
			public void onResultParserResult(WebLoginJoinParserData result) {
				if (isDestroy) return;

				if (result == null) {
					errorRtn = "";
					errorFin = "";
					errorDesc = "";
					errorMSG = "";

					webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
				} else {
					result.ip = StreamDefine.convertIPToDNS(result.ip);

					// Builds a fresh session object rather than reusing the loaded one; fin is
					// always "Y" on this path.
					loginAfterData = new StreamLoginAfterData();
					loginAfterData.mt = result.grupname;
					loginAfterData.mc = result.code;
					loginAfterData.mp = loginBeforeData.mp;
					loginAfterData.id = loginBeforeData.id;
					loginAfterData.c = result.cookie;
					loginAfterData.fin = "Y";

					try {
						StreamDefine.ParticipantsLimit = Integer.parseInt(result.ParticipantsLimit.trim());
						StreamDefine.SharingLimit = Integer.parseInt(result.SharingLimit.trim());
										
						StreamDefine.WEB_IP = result.ip + ":" + result.webport;
						StreamDefine.SERVER_IP = result.ip;
						StreamDefine.SERVER_PORT_SVC = Integer.valueOf(result.sockport);
										
						// Records the session in the local stream database. Broadcasts_Server 2
						// writes a private entry, otherwise only non-recycling joins write a
						// global one, so a recycling join on another server type writes nothing.
						// Argument order is command, nm, mt, mc, mp, c, id, web-login IP.
						if (StreamDefine.Broadcasts_Server == 2) {
							List<String> arg = new ArrayList<>();
							arg.add("addPrivateStream");
							arg.add(String.format(Locale.US, "%s", loginBeforeData.nm));
							arg.add(String.format(Locale.US, "%s", loginAfterData.mt));
							arg.add(String.format(Locale.US, "%s", loginAfterData.mc));
							arg.add(String.format(Locale.US, "%s", loginAfterData.mp));
							arg.add(String.format(Locale.US, "%s", loginAfterData.c));
							arg.add(String.format(Locale.US, "%s", loginAfterData.id));
							arg.add(String.format(Locale.US, "%s", StreamDefine.WEBLOGIN_IP));

							BizCom.STREAM_DB_UPDATE(arg);
						} else if (!isRecycling) {
							List<String> arg = new ArrayList<>();
							arg.add("addGlobalStream");
							arg.add(String.format(Locale.US, "%s", loginBeforeData.nm));
							arg.add(String.format(Locale.US, "%s", loginAfterData.mt));
							arg.add(String.format(Locale.US, "%s", loginAfterData.mc));
							arg.add(String.format(Locale.US, "%s", loginAfterData.mp));
							arg.add(String.format(Locale.US, "%s", loginAfterData.c));
							arg.add(String.format(Locale.US, "%s", loginAfterData.id));
							arg.add(String.format(Locale.US, "%s", StreamDefine.WEBLOGIN_IP));

							BizCom.STREAM_DB_UPDATE(arg);
						}

						StreamDefine.saveStreamLoginAfterData(StreamConnectViewActivity.this.getApplicationContext(), loginAfterData);
						isSuccess = true;
					} catch (Exception e) {
						errorRtn = "";
						errorFin = "";
						errorDesc = "";
						errorMSG = "";
					}

					if (isSuccess) {
						webHandler.sendEmptyMessage(LOGIN_RESULT_START);
					} else {
						webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
					}
				}
			}
			
			@Override
    		public void onResultError(String result, String fin, String desc, String msg) {
				if (isDestroy) return;

				Log.e("webapi", "NetUIJoinViewActivity 001 onResultError result==>" + result);
				Log.e("webapi", "NetUIJoinViewActivity 001 onResultError fin==>" + fin);
				Log.e("webapi", "NetUIJoinViewActivity 001 onResultError dest==>" + desc);
				Log.e("webapi", "NetUIJoinViewActivity 001 onResultError msg==>" + msg);

				errorRtn = result;
				errorFin = fin;
				errorDesc = desc;
				errorMSG = msg;

				if(offline_Mode) {
					if(errorRtn.contains("OwnerNack")){
						if(errorFin.contains("C"))	webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
						else webHandler.sendEmptyMessage(LOGIN_RESULT_OFFLINE_DOWN_MSG);
					}
					else webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
				}else {
					webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
				}
			}
    	});

		api.initParserData();
	}

	/**
	 * Writes the collected book to the temp upload file on the serial executor, then uploads it as
	 * type "book" under the board's meeting ID and code. The socket connect starts only after the
	 * upload succeeds; a write failure, oversize file or upload error each end as
	 * LOGIN_RESULT_ERROR.
	 */
	void uploadStreamBookFileAndMeetingStart() {
		StreamCollectionBookFileWriteTask task = new StreamCollectionBookFileWriteTask(this, getApplicationContext());
		task.setOnDataListener(new StreamCollectionBookFileWriteTask.OnDataListener() {
			
			@Override
			public void onResultFail() {
				if(isDestroy) return;

				errorRtn = "";
				errorFin = "";
				errorDesc = "";
				errorMSG = "";

				webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
			}

			@Override
			public void onResultSuccess() {
				if(isDestroy) return;

	    		File bookFile = PathDefine.getPNFTempUploadStreamFile();
	    		StreamUploadFile uploadFile = new StreamUploadFile(getApplicationContext(), BizCom.gBoard.meetingID, BizCom.gBoard.meetingCode, bookFile.toString(), "book");
				uploadFile.setOnDataListener(new StreamUploadFile.OnDataListener() {

	            	@Override
	        		public void onResultParserResult(String result) {
	        			if(isDestroy) return;

	        			webHandler.sendEmptyMessage(LOGIN_RESULT_START);
					}

					@Override
					public void onResultSizeOver() {
	            		if(isDestroy) return;

						Log.e("webapi", "001 onResultSizeOver~~");
						
						errorRtn = "";
						errorFin = "";
						errorDesc = "";
						errorMSG = "";

						webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
					}
					
					@Override
					public void onResultError() {
	            		if(isDestroy) return;

						Log.e("webapi", "001 onResultError~~");
						
						errorRtn = "";
						errorFin = "";
						errorDesc = "";
						errorMSG = "";

	            		webHandler.sendEmptyMessage(LOGIN_RESULT_ERROR);
					}
					
	            });
			}
		});
		
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Any packet counts as a reply, so the timeout is cancelled first. Each branch calls
	 * DataListenerFinish to resume the shared read handler. Command 0 sends the login packet with
	 * the saved session, using the retry user type when retry mode is on.
	 */
	void resultSocketMsg(DoReceivePacketRead socketMsg) {
		// 서버로부터 응답받은 가장 정상케이스의 로직 이후의 처리
		stopStreamConnectTimer();

		switch(sockHeaderCmd) {

			case '\0':
				DataListenerFinish();
				
				if(StreamDefine.isPNFStreamRetryMode) {
					StreamDefine.loginUsrType = StreamDefine.PNFStreamRetryModeUsrType;
				}
				
				DoSendPacketWrite.sendPacket_ProcLogin(loginAfterData.id, loginAfterData.mc, loginAfterData.mp, StreamDefine.loginUsrType);
				break;

			case '\u0013':
			{
				DataListenerFinish();
				sockLoginOwnerAck(socketMsg);
				if(!isLoginOwnerAck) isLoginOwnerAck = true;
			}
			break;

			// With offline mode off, this case has no break and falls into the failure group
			// below.
			case '\u0014':
				if(StreamDefine.isStreamOffLineMode) {
					DataListenerFinish();
					sockLoginOwnerAck(socketMsg);
					break;
				}
			case '\u0011':
			case '\u0015':
			case '\u001e':
			case '\u00a0':
			case '\u00a2':
			case '\u00c0':
			case '\u00c1':
				DataListenerFinish();
				sockFail();
				break;

			case ' ':
				DataListenerFinish();
				sockNotiNewDoc(socketMsg);
				break;

			case '!':
			    DataListenerFinish();
			    break;
						    
			// A group packet finishes successfully only the first time, and only when
			// Broadcasts_Server is non-zero and the user type is not '\0'; otherwise it is only
			// logged.
			case '+':
				DataListenerFinish();
				
				pnfSend.PNFMSG_SendGrup sendGrupClass = socketMsg.getPNFMSG_SendGrup();
				String trgGrupId = StreamDefine.charToString(sendGrupClass.trgGrupId).trim();
				String senderID = StreamDefine.charToString(sendGrupClass.senderId).trim();
				
				Log.e("socket","sendGrupClass.Cmd==>" + StreamDebug.getNameSOCKSendCmd(sendGrupClass.Cmd));
				Log.e("socket","trgGrupId==>" + trgGrupId);
				Log.e("socket","senderID==>" + senderID);
				Log.e("socket","isLoginOwnerAck==>" + isLoginOwnerAck);
				Log.e("socket","StreamDefine.Broadcasts_Server==>" + StreamDefine.Broadcasts_Server);
				Log.e("socket","StreamDefine.loginUsrType==>" + (int) StreamDefine.loginUsrType);
				
				if(!isLoginOwnerAck) {	
					if(StreamDefine.Broadcasts_Server != 0 && StreamDefine.loginUsrType != '\0') {
						isLoginOwnerAck = true;

						BizCom.deleteUserIconFolder();
						
						stopStreamConnectTimer();
						StreamDefine.PNFStreamRetryCnt = 0;
						
						Intent intent = new Intent();
						intent.putExtra("result", LOGIN_RESULT_SUCCESS);
						finishActivityAnim(Activity.RESULT_OK, intent);
					}
				}
				break;

			case '@':
				DataListenerFinish();
				
				// Adopts the server-sent user type only when the current type is not '\0', so the
				// type '\0' set for the host is never replaced here.
				if(StreamDefine.loginUsrType != '\0') {
					StreamDefine.loginUsrType = socketMsg.getPNFMSG_UsrType().usrType;
					
					switch (StreamDefine.loginUsrType) {
			    	default:
			    		break;
				    }
				}
				break;

			default:
				DataListenerFinish();
				break;
		}
	}
	
	/**
	 * Takes the doc signal and user type from the login reply. Type '\0' sets both send and owner
	 * IDs to the reply's user ID and succeeds. Any other type clears the owner ID and fails if the
	 * doc signal is 0x10, otherwise succeeds. Each success resets PNFStreamRetryCnt to 0.
	 */
	void sockLoginOwnerAck(DoReceivePacketRead socketMsg) {

		pnfSvrCommon.PNFMSG_Login loginClass = socketMsg.getPNFMSG_Login();
		StreamDefine.PNFDocResetOrRecv = loginClass.dtSignal;
		StreamDefine.loginUsrType = loginClass.type;

		BizCom.deleteUserIconFolder();
		
		if(StreamDefine.loginUsrType == '\0') {
			
			stopStreamConnectTimer();
			
			StreamDefine.streamSendID = StreamDefine.charToString(loginClass.usrId);
			StreamDefine.streamOwnerID = StreamDefine.charToString(loginClass.usrId);
			StreamDefine.PNFStreamRetryCnt = 0;
			
			Intent intent = new Intent();
			intent.putExtra("result", LOGIN_RESULT_SUCCESS);
			finishActivityAnim(Activity.RESULT_OK, intent);
		}
		else {

			StreamDefine.streamSendID = StreamDefine.charToString(loginClass.usrId);
			StreamDefine.streamOwnerID = "";

			if (StreamDefine.PNFDocResetOrRecv == '\u0010') {
				sockFail();
			} else {
				stopStreamConnectTimer();
				
				StreamDefine.PNFStreamRetryCnt = 0;
				
				Intent intent = new Intent();
				intent.putExtra("result", LOGIN_RESULT_SUCCESS);
				finishActivityAnim(Activity.RESULT_OK, intent);
			}
		}
	}
	
	/**
	 * Stores the announced document sequence and raises the flag that other stream code reads.
	 */
	void sockNotiNewDoc(DoReceivePacketRead socketMsg) {
		StreamDefine.ackNotiNewDocDtSeq = socketMsg.getPNFMSG_NotiNewDoc().dtSeq;
		StreamDefine.isAckNotiNewDoc = true;
	}
	
	/**
	 * Retry mode only closes the socket, while normal mode closes the socket task. The finish is
	 * posted 1 s later, so LOGIN_RESULT_FINISH returns result 1 about a second after the failure.
	 */
	void sockFail() {
		stopStreamConnectTimer();
		
		if(StreamDefine.isPNFStreamRetryMode) {
			StreamDefine.setSocketClose();
		}
		else {
			StreamDefine.closeSocketTask();
		}

		webHandler.sendEmptyMessageDelayed(LOGIN_RESULT_FINISH, 1000L);
	}

	/**
	 * Cancels any earlier timer first, so at most one timeout is pending. The task compares itself
	 * to streamConnectTask under the activity lock, so a task already replaced or cancelled does
	 * nothing. Because it runs on the Timer thread, it posts to streamConnectHandler instead of
	 * touching the socket directly.
	 */
	synchronized void startStreamConnectTimer() {
		stopStreamConnectTimer();
		
		streamConnectTimer = new Timer();
		streamConnectTask = new TimerTask() {
            @Override
            public void run() {
				if (isDestroy) return;
            					
				synchronized (StreamConnectViewActivity.this) {
					if (streamConnectTask != this) return;
					stopStreamConnectTimer();
				}
				streamConnectHandler.sendEmptyMessage(0);
            }
		};
		
		// connection timeout
		streamConnectTimer.schedule(streamConnectTask, 10000L);
	}
	
	/**
	 * Synchronized with the task's check, so a stop and a firing task cannot both act on the same
	 * timer.
	 */
	synchronized void stopStreamConnectTimer() {
		if (streamConnectTask != null) {
			streamConnectTask.cancel();
			streamConnectTask = null;
		}

		if (streamConnectTimer != null) {
			streamConnectTimer.cancel();
			streamConnectTimer = null;
		}
	}

	/**
	 * Main-thread end of a timeout: resumes the read handler and takes the same failure path as a
	 * rejected login.
	 */
	@SuppressLint("HandlerLeak")
	Handler streamConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DataListenerFinish();
			sockFail();
		}
	};

	/**
	 * Clears the global pause flag that StreamDefine reads to decide whether packet reading is
	 * held.
	 */
	void DataListenerFinish() {
		StreamDefine.isReadHandlerPause = false;
	}
	
	void DataListenerPause() {
		StreamDefine.isReadHandlerPause = true;
	}
	
	/**
	 * True while a child activity, animation, message box or progress view is up, or before first
	 * focus.
	 */
	boolean isNotActivate() {
		boolean isResult = isStartActivity;
		if(isAnimation) isResult = true;
		if(isShowMessageBox) isResult = true;
		if(isShowProgress) isResult = true;
		if(isFirstActivitFocus) isResult = true;
		
		return isResult;
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] btnTexts, int[] btnColors, int btnOrientation) {
		return makeMessagePopupBox(title, "", btnTexts, btnColors, btnOrientation);
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] btnTexts, int[] btnColors, int btnOrientation) {
		return makeMessagePopupBox("", message, btnTexts, btnColors, btnOrientation);
	}
	
	/**
	 * Marks a box as showing before returning it; callers must show it and pair it with
	 * closeMessagePopupBox to clear the flag. The box is cancelable.
	 */
	CustomMessageBox makeMessagePopupBox(String title, String message, String[] btnTexts, int[] btnColors, int btnOrientation) {
		isShowMessageBox = true;
		
		CustomMessageBox box = new CustomMessageBox(this, btnTexts, btnColors); 
		box.setTitle(title);
		box.setText(message);
		box.setCancelable(true);
        box.setButtonOrientation(btnOrientation);
        return box;
	}
	
	void closeMessagePopupBox(CustomMessageBox box) {
		isShowMessageBox = false;
		box.dismiss();
	}
	
	/**
	 * Detaches socketMessageHandler from the shared client before finishing, so later packets are
	 * not delivered to this closed screen. The close animation is chosen by the showAnimMode
	 * extra.
	 */
	void finishActivityAnim(int result, Intent intent) {

		if(StreamDefine.mSoketClient != null) StreamDefine.mSoketClient.setMessageHandler(null);

		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);

		setResult(result, intent);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
}
