package com.nortenix.app.stream.socket;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.nortenix.app.Common.Define;
import com.nortenix.app.progress.CustomAsyncTask;
import com.nortenix.app.stream.StreamDebug;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.common.pnfDocCommon;
import com.nortenix.app.stream.common.pnfSvrCommon;
import com.nortenix.app.stream.header.MakePNFSockHeader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SocketClient {

	public Socket mSocket = null;
	public Handler socketMessageHandler = null;
	
	public ConnectThread mConnectThread;
	public SocketDataReadThread mSocketDataReadThread;
	
	public SocketClient(){
		initData();
	}

	public void dealloc(){
		READ_TIMER_STOP() ;
		WRITE_TIMER_STOP() ;
		ALIVE_SENDTIMER_STOP();
		ALIVE_READTIMER_STOP();
		
		socketMessageHandler = null;
		
		if ( mConnectThread == null )	socketDealloc();
		else
		{
			synchronized (mConnectThread ){
				mConnectThread.cancel();
				mConnectThread = null;
			}
		}
		if ( mSocketDataReadThread != null )
		{
			synchronized (mSocketDataReadThread ){
				mSocketDataReadThread.cancel();
				mSocketDataReadThread = null;
			}			
		}
		
		nonSendPacketCnt = 0;
		nonReadPacketCnt = 0;
	}

	public void initData(){
		/////////////////////////////////////////////////////////////////
		// connection Thread
		/////////////////////////////////////////////////////////////////
		if ( mConnectThread == null )	socketDealloc();
		else
		{
			synchronized (mConnectThread ){
				mConnectThread.cancel();
				mConnectThread = null;
			}
		}
		
		
		/////////////////////////////////////////////////////////////////
		// read thread
		/////////////////////////////////////////////////////////////////
		if (mSocketDataReadThread != null )
		{
			synchronized (mSocketDataReadThread ){		
				mSocketDataReadThread.cancel();
				mSocketDataReadThread = null;
			}			
		}
		
		if ( StreamDefine.sendBufList != null )
			StreamDefine.sendBufList.clear();
		
		READ_TIMER_STOP() ;
		WRITE_TIMER_STOP() ;
		ALIVE_SENDTIMER_STOP();
		ALIVE_READTIMER_STOP();
		
		nonSendPacketCnt = 0;
		nonReadPacketCnt = 0;
	}
	
	/**
	* @Remark : set MessageHandler
	*/
	public void setMessageHandler( Handler socketMessageHandler)
	{
		this.socketMessageHandler = socketMessageHandler;
	}
	
	public void connect() {

		mConnectThread= new ConnectThread();
		mConnectThread.start();
	}
	
	public void connected() {
		
		if (mConnectThread != null )
		{
			synchronized (mConnectThread ){
				mConnectThread = null;
			}
		}
		
		if (mSocketDataReadThread != null )
		{
			synchronized (mSocketDataReadThread ){		
				mSocketDataReadThread.cancel();
				mSocketDataReadThread = null;
			}			
		}

		mSocketDataReadThread = new SocketDataReadThread();
		mSocketDataReadThread.start();
		
		READ_TIMER_START() ;
		WRITE_TIMER_START() ;
		ALIVE_SENDTIMER_START( 1000 );
		ALIVE_READTIMER_START( 1000 );
	}
	
	void socketDealloc()
	{
		try
		{ 
			if ( mSocket != null )
			{
				synchronized (mSocket){
					if ( mSocket.isConnected()  )
					{
						mSocket.close();
					}
					mSocket = null;
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e( "error", "ConnectThread cancel IOException : ", e );
		}
	}

	/** Builds the HTTP CONNECT request sent to the proxy */
	String makeConnectString()
	{
		String privateKeyBase = Define.PROXY_ID + ":" + Define.PROXY_PW;
		String privateKey = Base64.encodeToString(privateKeyBase.getBytes(), Base64.NO_WRAP);
		String pToken = new String(Base64.decode(privateKey, 0));
		
		StringBuilder request = new StringBuilder();
		request.append("CONNECT"+" "+StreamDefine.SERVER_IP+":"+StreamDefine.SERVER_PORT_SVC+" "+"HTTP/1.1" + "\r\n");
		request.append("Proxy-Connection: keep-alive" + "\r\n");
		request.append("Host: " + StreamDefine.SERVER_IP + "\r\n");
		request.append("User-Agent: Mozilla/5.0" + "\r\n");
		request.append("Proxy-Authorization: Basic " + privateKey + "\r\n");
		request.append("\r\n");
		
		return request.toString();
	}
	
	/**
	* 파일설명 : WRITE_TIMER_STOP
	*/
	// Timer Stop
	int writeDelayTime = 10;
	TimerTask socketWriteTask = null;
	Timer socketWriteTimer = null;

	public void WRITE_TIMER_STOP() {
		if (socketWriteTask != null) {
			socketWriteTask.cancel();
			socketWriteTask = null;
		}
		if (socketWriteTimer != null) {
			socketWriteTimer.cancel();
			socketWriteTimer = null;
		}
	}

	/**
	* 파일설명 : WRITE_TIMER_START
	* @Remark :  Thread Timer생성
	*/
	public void WRITE_TIMER_START() {
		if (socketWriteTimer == null) {
			socketWriteTimer = new Timer();
			socketWriteTask = new TimerTask() {
				@Override
				public void run() {
					writeHandler.sendEmptyMessage(0);
				}
			};
			socketWriteTimer.schedule(socketWriteTask, 0, writeDelayTime);
		}
	}
 
	// Handler 생성
	@SuppressLint("HandlerLeak")
	private Handler writeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			final CustomAsyncTask asyncTask = new CustomAsyncTask(0);
			asyncTask.setOnDataListener(new CustomAsyncTask.OnDataListener() {
				
				@Override
				public void onResultBackground() {
					if ( mSocket != null && StreamDefine.sendBufList != null )
					{
						synchronized ( StreamDefine.sendBufList )
						{
							if ( StreamDefine.sendBufList.size() > 0 )
							{
								try
								{
									SocketBufferWriteData sendData =  StreamDefine.sendBufList.get( 0 );
									if ( sendData.bufferSend != null && sendData.bufferSend.length > 0 )
									{
										// Buffer Send
										OutputStream outStream = mSocket.getOutputStream();
										if ( outStream != null )
										{
											DataOutputStream dataOutStream = new DataOutputStream( outStream );
											dataOutStream.write( sendData.bufferSend );
										}
									}
								
									nonSendPacketCnt = 0;
								}
								catch (IOException e) {
									Log.e( "error", "writeHandler Exception e==>"+e);
									nonReadPacketCnt = 40;	// SOCKCMD_Disconnect처리위해 40으로 Max Count처리
								}
								
								StreamDefine.sendBufList.remove( 0 );
							}
						}
					}
					asyncTask.success();					
				}
	
				@Override
				public void onResultPostExecute() {
	
				}
			});		
			asyncTask.executeOnExecutor( AsyncTask.SERIAL_EXECUTOR);		
		}
	};

	int testCount1 = 0;
	int testCount2 = 0;
	
	/**
	* 파일설명 : READ_TIMER_STOP
	*/
	// Timer Stop
	int readDelayTime = 10;
	TimerTask socketReadTask = null;
	Timer socketReadTimer = null;

	public void READ_TIMER_STOP() {
		if (socketReadTask != null) {
			socketReadTask.cancel();
			socketReadTask = null;
		}
		if (socketReadTimer != null) {
			socketReadTimer.cancel();
			socketReadTimer = null;
		}
	}

	/**
	* 파일설명 : READ_TIMER_START
	* @Remark :  Thread Timer생성
	*/
	public void READ_TIMER_START() {
		if (socketReadTimer == null) {
			socketReadTimer = new Timer();
			socketReadTask = new TimerTask() {
				@Override
				public void run() {
					readHandler.sendEmptyMessage(0);
				}
			};
			socketReadTimer.schedule(socketReadTask, 0, readDelayTime);
		}
	}

	// Handler 생성
	@SuppressLint("HandlerLeak")
	private Handler readHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			testCount1++;
			if ( (testCount1%1000)==0 )
			{
				if ( StreamDefine.isReadHandlerPause 
						|| StreamDefine.isMenubarUIHandlerPause 
						|| StreamDefine.isParticipantUIHandlerPause )
				{				
					Log.e( "readhandler", "socketRead StreamDefine.revBufList==>"+StreamDefine.revBufList);
					Log.e( "readhandler", "socketRead StreamDefine.revBufList.size()==>"+StreamDefine.revBufList.size());
					Log.e( "readhandler", "socketRead isReadHandlerPause==>"+StreamDefine.isReadHandlerPause);
					Log.e( "readhandler", "socketRead isMenubarUIHandlerPause==>"+StreamDefine.isMenubarUIHandlerPause);
					Log.e( "readhandler", "socketRead isParticipantUIHandlerPause==>"+StreamDefine.isParticipantUIHandlerPause);
				}
			}	
			if ( socketMessageHandler == null ) return;
					
			if (StreamDefine.revBufList == null) return;
			if (StreamDefine.revBufList.size() <= 0) return;	
			if ( StreamDefine.isReadHandlerPause )		return;
			if ( StreamDefine.isMenubarUIHandlerPause )		return;	
			if ( StreamDefine.isParticipantUIHandlerPause )		return;		
			
			DoReceivePacketRead headerClass = StreamDefine.revBufList.get(0);
			Log.e( "socket", "socketRead headerClass.Cmd : "+ StreamDebug.getNameSOCKCMD( headerClass.sockHeader.Cmd ) );
			if ( headerClass.bufData != null )
			{
				Log.e( "socket", "socketRead bufData.length==>"+headerClass.bufData.length );
			}
			
			switch (headerClass.sockHeader.Cmd) {
			case '\0':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u0001':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u0010':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u0011':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u0012':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u0013':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u0014':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u0015':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u001e':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u001f':
				sendMessageHandler_RevData( headerClass );
				break;
			case ' ':
				sendMessageHandler_RevData( headerClass );
				break;
			case '!':
				sendMessageHandler_RevData( headerClass );
				break;
			case '*':
				sendMessageHandler_RevData( headerClass );
				break;
			case '+':
				sendMessageHandler_RevData( headerClass );
				break;
			case '0':
			{
				if ( headerClass.docHeader != null )
				{
					Log.e( "socket", "socketRead docHeaderClass.dtSize : "+ (headerClass.docHeader.dtSize ) );			
					Log.e( "socket", "socketRead headerClass.ObjType : "+ StreamDebug.getNameOBJTYPE( headerClass.docHeader.objType ) );
					
					StreamDefine.ByteToInt( headerClass.docHeader.pgNum );					
					
					if ( headerClass.docHeader.objType == '\0' )
						Log.e( "socket", "socketRead docHeaderClass.objTypeSub : "+ StreamDebug.getNameOBJERASE( headerClass.docHeader.objTypeSub ) );
					else if ( headerClass.docHeader.objType == '\u00f0' )
						Log.e( "socket", "socketRead docHeaderClass.objCmd : "+ StreamDebug.getNameOBJACT( headerClass.docHeader.objCmd ) );
						
					sendMessageHandler_RevData( headerClass );
				}			
				else
				{
					Log.e("error", "Doc Error~");
					Log.e("error", "Doc bufData==>"+headerClass.bufData);	
					sendMessageHandler_RevData_Err( headerClass );
				}
				break;
			}
			case '1':
				sendMessageHandler_RevData( headerClass );
				break;
			case '2':
				sendMessageHandler_RevData( headerClass );
				break;
			case ':':
				sendMessageHandler_RevData( headerClass );
				break;
			case ';':
				sendMessageHandler_RevData( headerClass );
				break;
			case '?':
				sendMessageHandler_RevData( headerClass );
				break;
			case '@':
				sendMessageHandler_RevData( headerClass );
				break;
			case 'P':
				sendMessageHandler_RevData( headerClass );
				break;
			case 'Q':
				sendMessageHandler_RevData( headerClass );
				break;
			case 'R':
				sendMessageHandler_RevData( headerClass );
				break;
			case 'S':
				sendMessageHandler_RevData( headerClass );
				break;
			case 'Z':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u00a0':
				sendMessageHandler_RevData( headerClass );
				break;
			case '\u00a2':
			{				
				READ_TIMER_STOP() ;
				WRITE_TIMER_STOP() ;
				ALIVE_SENDTIMER_STOP();
				ALIVE_READTIMER_STOP();				
				sendMessageHandler_RevData( headerClass );								
			}
				break;	
			case '\u00c1':
			{				
				READ_TIMER_STOP() ;
				WRITE_TIMER_STOP() ;
				ALIVE_SENDTIMER_STOP();
				ALIVE_READTIMER_STOP();				
				sendMessageHandler_RevData( headerClass );	
			}
				break;
			}			
			
			StreamDefine.revBufList.remove( 0 );
		}
	};
	
	/**
	* 파일설명 : stop
	*/
	public void stop(){
		
		/////////////////////////////////////////////////////////////////
		// connection Thread
		/////////////////////////////////////////////////////////////////
		if ( mConnectThread == null )	socketDealloc();
		else
		{
			synchronized (mConnectThread ){
				mConnectThread.cancel();
				mConnectThread = null;
			}
		}
		
		/////////////////////////////////////////////////////////////////
		// read thread
		/////////////////////////////////////////////////////////////////
		if (mSocketDataReadThread != null )
		{
			synchronized (mSocketDataReadThread ){		
				mSocketDataReadThread.cancel();
				mSocketDataReadThread = null;
			}			
		}

	}
	
	/**
	* 파일설명 : isSocketConnect
	* @Return :true : 정상적 socket접속, false:socket접속 실패
	*/
	public boolean isSocketConnect(){
		if ( mSocket == null ) return false;
		return mSocket.isConnected();
	}
	
	/**
	* @Remark : 소켓 접속 실패
	*/
	private void connectionFailed(){
		Log.e("socket","connectionFailed : " );	
		
		pnfSvrCommon.PNFSockHeader sockHeader = new MakePNFSockHeader(17,0).getSendPacketPNFSockHeader();
		sendMessageHandler(new DoReceivePacketRead(sockHeader, null, null, false, false)); 
		
		stop();
		
	}
	
	/**
	 * @Remark : 소켓 접속 입출력 Timeout
	 */
	public void connectionTimeOut(){
		Log.e("socket","connectionTimeOut : " );	
		
		pnfSvrCommon.PNFSockHeader sockHeader = new MakePNFSockHeader(17,0).getSendPacketPNFSockHeader();
		sendMessageHandler(new DoReceivePacketRead(sockHeader, null, null, false, false)); 
		
		stop();
	}

	/**
	* 파일설명 : 수신 Data Run Loop Handler에 Message주기
	*/
	void sendMessageHandler( DoReceivePacketRead rcvData )
	{
		if ( socketMessageHandler != null )
		{	
			synchronized ( socketMessageHandler )
			{
				StreamDefine.isReadHandlerPause = true;
				socketMessageHandler.obtainMessage(0, rcvData ).sendToTarget();
			}
		}			
	}
	
	/**
	* 파일설명 : 수신 Data Run Loop Handler에 Message주기
	*/
	void sendMessageHandler_RevData_Err( DoReceivePacketRead rcvData )
	{
		if ( rcvData == null ) return;
		if ( socketMessageHandler == null ) return;
		
		synchronized ( socketMessageHandler )
		{
			if ( rcvData != null )
			{
				StreamDefine.isReadHandlerPause = true;
				socketMessageHandler.obtainMessage(0, rcvData ).sendToTarget();
			}
		}	
	}
	
	/**
	* 파일설명 : 수신 Data Run Loop Handler에 Message주기
	*/
	void sendMessageHandler_RevData( DoReceivePacketRead rcvData )
	{
		if ( socketMessageHandler == null ) return;
		
		synchronized ( socketMessageHandler )
		{
			if ( rcvData != null )
			{
				StreamDefine.isReadHandlerPause = true;
				socketMessageHandler.obtainMessage(0, rcvData ).sendToTarget();
			}
		}			
	}
	
	/**
	* 파일설명 : addSendPacket packet전송
	* @Param :SocketBufferWriteData  	sendPacketData 보낼 packet데이터
	* @Remark : Draw, 문서패킷의 경우는 전송타이머에 의해 1개씩 보낸다.
	*/
	public void addSendPacket( SocketBufferWriteData sendPacketData )
	{		
		StreamDefine.sendBufList.add( sendPacketData );
	}
	
	public void delSendPacket( int reqCnt )
	{	
		for (int iCnt=0; iCnt<reqCnt; iCnt++ ){		
			
			StreamDefine.delDocPacketTotalCnt ++;
			if ( StreamDefine.sendAckBufList.size() > 0 )
				StreamDefine.sendAckBufList.remove( 0 );
		}
	}

	/**
	* 파일설명 : sendPacketForce2 Timer Logic사용없이 packet전송
	*/
	public void sendPacketForce2( String sendString )
	{		
		if ( mSocket != null )
		{
			try
			{
				// Buffer Send
				OutputStream outStream = mSocket.getOutputStream();
				if ( outStream != null )
				{
					DataOutputStream dataOutStream = new DataOutputStream( outStream );
					dataOutStream.write( sendString.getBytes() );
				}

				nonSendPacketCnt = 0;					
			}
			catch (IOException e) {
				Log.e( "error", "sendPacketForce2 err~"+e);
				nonReadPacketCnt = 40;	// SOCKCMD_Disconnect처리위해 40으로 Max Count처리
			}
		}
	}
	
	public void sendPacketForce( SocketBufferWriteData sendData )
	{
		if ( mSocket != null )
		{
			try
			{
				// Buffer Send
				OutputStream outStream = mSocket.getOutputStream();
				if ( outStream == null  ) 
					nonReadPacketCnt = 40;	// SOCKCMD_Disconnect처리위해 40으로 Max Count처리
				else
				{
					DataOutputStream dataOutStream = new DataOutputStream( outStream );
					dataOutStream.write( sendData.bufferSend );
				}

				nonSendPacketCnt = 0;					
			}
			catch (IOException e) {
				Log.e( "error", "sendPacketForce err~"+e);
				nonReadPacketCnt = 40;	// SOCKCMD_Disconnect처리위해 40으로 Max Count처리
			}
		}
	}

	/**
	* 파일설명 : checkCRC
	* @Return : true : 정상적인 Packet,  false : 비 정상적인 packet
	*/
	boolean checkCRC( byte[] CRCBuffer ){
	
		boolean bFlag = false;
		
		for ( int i=0 ; i<6 ; i++ ){
								
			if (  CRCBuffer[i] !=  StreamDefine.PNFHeaderCheckKey[i]   )
			{		
				break;
			}
			
			if ( i == (6-1) )
			{
				bFlag = true;
			}
		} 
		
		return bFlag;
	}
	
	public byte[] ListArrayToByteArray( List<Byte>array, int startIndex, int length ){
		byte[] result = new byte[length];
		
		for ( int i=0 ; i<result.length ; i++ ){
			result[i] =  array.get( startIndex+i );
		}
		
		return result;
	}

	/**
	* 파일설명 : ALIVE_SENDTIMER_STOP
	*/
	TimerTask aliveSendTask = null; 
	Timer aliveSendTimer = null;
	int nonSendPacketCnt = 0; // 패킷전송후 응답이 없을때 카운트

	public void ALIVE_SENDTIMER_STOP() {
		
		nonSendPacketCnt = 0;
		if (aliveSendTask != null) {
			aliveSendTask.cancel();
			aliveSendTask = null;
		}
		if (aliveSendTimer != null) {
			aliveSendTimer.cancel();
			aliveSendTimer = null;
		}
	}

	/**
	* 파일설명 : ALIVE_SENDTIMER_START
	* @Remark :  Thread Timer생성
	*/
	public void ALIVE_SENDTIMER_START( int defaultDelayTime ) {
		if (aliveSendTimer == null) {
			aliveSendTimer = new Timer();
			aliveSendTask = new TimerTask() {
				@Override
				public void run() {
					
					nonSendPacketCnt++;			
					if ( nonSendPacketCnt > 5 )
					{
						nonSendPacketCnt = 0;
						DoSendPacketWrite.sendPacket_Alive();
					}
				}
			};
			aliveSendTimer.schedule( aliveSendTask, defaultDelayTime, 1000);
		}
	}
	
	
	/**
	* 파일설명 : ALIVE_READTIMER_STOP
	*/
	TimerTask aliveReadTask = null; 
	Timer aliveReadTimer = null;
	int nonReadPacketCnt = 0; // 패킷을 읽을때 수신되는 패킷이 없을때 카운트 
	
	public void ALIVE_READTIMER_STOP() {
		nonReadPacketCnt = 0;
		if (aliveReadTask != null) {
			aliveReadTask.cancel();
			aliveReadTask = null;
		}
		if (aliveReadTimer != null) {
			aliveReadTimer.cancel();
			aliveReadTimer = null;
		}
	}

	/**
	* 파일설명 : ALIVE_READTIMER_START
	* @Remark :  Thread Timer생성
	*/
	public void ALIVE_READTIMER_START( int defaultDelayTime ) {
		if (aliveReadTimer == null) {
			aliveReadTimer = new Timer();
			aliveReadTask = new TimerTask() {
				@Override
				public void run() { 
					
					Log.e( "alive", "read nonReadPacketCnt==>"+nonReadPacketCnt );
					nonReadPacketCnt++;
					if ( nonReadPacketCnt > 30 )
					{
						// 수신 Thread 및 Alive Timer Stop
						if ( mSocketDataReadThread != null )
						{
							synchronized (mSocketDataReadThread ){
								mSocketDataReadThread.cancel();
							}
						}
						ALIVE_READTIMER_STOP();
						ALIVE_SENDTIMER_STOP();						
			
						synchronized (StreamDefine.revBufList ) {
							
							pnfSvrCommon.PNFSockHeader sockHeader = new MakePNFSockHeader(193,0).getSendPacketPNFSockHeader();
							StreamDefine.revBufList.add( new DoReceivePacketRead( sockHeader, null, null, false, false ) );
						}
												
						Log.e( "alive", "onAliveReadTimerHandler SOCKCMD_Disconnect~" );
					}
				}
			};
			aliveReadTimer.schedule( aliveReadTask, defaultDelayTime, 1000);
		}
	}
	
	/**
	* @FileName 	: SocketClient.java 
	* @Description	:  SocketDataReadThread
	 */
	public class SocketDataReadThread implements Runnable{
		
		Thread thread; 
		
		final int RUNNING = 0;
		final int SUSPENDED = 1;
		final int STOPPED = 2;

		private int state = RUNNING;
		
		// 수신 패킷의 헤더를 Size 매칭으로 채워서 Class로 변환
		pnfSvrCommon.PNFSockHeader 		rHeaderClass			= null;
		pnfDocCommon.PNFMSG_DocHeader 		rDocHeaderClass	= null;
		
		public SocketDataReadThread() {
		
			thread = new Thread(this);
			state = RUNNING;
			
			if ( Define.isProxy )
			{
				isSocketProxy = true;
				// 프록시 명령어 Stream
				sendPacketForce2( makeConnectString() );				
			}
			else
			{
				isSocketProxy = false;
			}
		}

		
		boolean checkCRC( byte[] CRCBuffer ){
			
			boolean bFlag = false;
			
			for ( int i=0 ; i<6 ; i++ ){
									
				if (  CRCBuffer[i] !=  StreamDefine.PNFHeaderCheckKey[i]   )
				{		
					break;
				}
				
				if ( i == (6-1) )
				{
					bFlag = true;
				}
			} 
			
			return bFlag;
		}
		
		boolean isSocketProxy = false;
		public void run() {
			
			if ( state == STOPPED )	return;
						
			InputStream nowInputStream = null;
			DataInputStream in =null;
			
			while( state != STOPPED )
			{
					
					try{
						if (mSocket != null)
						{
							nowInputStream = mSocket.getInputStream();
							if (nowInputStream == null) continue;
							in = new DataInputStream(nowInputStream);
							
							if ( in.available() > 0 ) 	nonReadPacketCnt = 0;
						}
						else
						{
							continue;
						}
						
						if ( isSocketProxy )
						{
							String proxySocketString = makeReadProxySock();
							if ( proxySocketString.equals("ok") )
							{
								isSocketProxy = false;
								continue;
							}
							else if ( proxySocketString.equals("no") )
							{
								isSocketProxy = false;
								cancel();
								ALIVE_SENDTIMER_STOP();
								ALIVE_READTIMER_STOP();							
				
								synchronized (StreamDefine.revBufList ) {
									
									pnfSvrCommon.PNFSockHeader sockHeader = new MakePNFSockHeader(193,0).getSendPacketPNFSockHeader();
									StreamDefine.revBufList.add( new DoReceivePacketRead( sockHeader, null, null, false, false ) );
								}
								
								continue;
							}	
							else
							{
								continue;
							}
						}
						
						if ( !makeReadPNFSockHeader() )
						{
							Log.e("error", "makeReadPNFSockHeader error 001~");
							continue;
						}
						
						if ( rHeaderClass != null )
						{
							if ( !makeReadPNFDocHeader() )
							{
								Thread.sleep(10);
								continue;
							}													
						}
						
					} catch (SocketTimeoutException e ) {
						Log.e( "error", "SocketDataReadThread run SocketTimeoutException1 : ", e );
						cancel();
						
						synchronized (StreamDefine.revBufList ) {
							
							pnfSvrCommon.PNFSockHeader sockHeader = new MakePNFSockHeader(162,0).getSendPacketPNFSockHeader();
							StreamDefine.revBufList.add( new DoReceivePacketRead( sockHeader, null, null, false, false ) );
						}
					} catch (Exception e ) {
						Log.e( "error", "SocketDataReadThread run Exception2 : ", e );
						cancel();
						
						ALIVE_SENDTIMER_STOP();
						ALIVE_READTIMER_STOP();
						
						synchronized (StreamDefine.revBufList ) {
							
							pnfSvrCommon.PNFSockHeader sockHeader = new MakePNFSockHeader(193,0).getSendPacketPNFSockHeader();
							StreamDefine.revBufList.add( new DoReceivePacketRead( sockHeader, null, null, false, false ) );
						}
					}	
			}
		}
		
		String makeReadProxySock()
		{
			String proxySocketString = "";
			
			if (mSocket != null)
			{
				try
				{
					InputStream nowInputStream = mSocket.getInputStream();
					if ( nowInputStream == null ) 	proxySocketString = "no" ;
					else
					{
						DataInputStream in = new DataInputStream( nowInputStream );						
						int availableValue = in.available(); 
						if ( availableValue == 0 )	return "";						
						
						// stream  -> byte[]
						byte From[] = new byte[ in.available() ]; 
						in.read(From);
						
						String inString = new String ( From );
						if ( inString.contains("200") )
						{
							proxySocketString = "ok" ;
						}
						else
						{
							proxySocketString = "no";
						}
					}
				}
				catch (Exception e) {
					Log.e("error", "makeReadProxySock error 000~"  );	
					proxySocketString = "no";
				}
			}
			
			return proxySocketString;
		}
		
		/**
		* 파일설명 : makeReadPNFSockHeader
		* @Return : false : buffer call Again
		* @Remark : 6바이트 CRC, 10바이트 나머지 헤더로 분리하여, 나머지 헤더 부분을 조합한 Class변화
		*/
		boolean makeReadPNFSockHeader()
		{
			if ( rHeaderClass != null )
			{
				return true;
			}
			
			if ( mSocket != null )
			{
				try {
					
					InputStream nowInputStream = mSocket.getInputStream();
					if ( nowInputStream == null ) {
						rHeaderClass = null;
						return false;
					}
					
					DataInputStream in = new DataInputStream( nowInputStream );
					
					// read header -> 16바이트 헤더 + crc
					if ( in.available() >= 16 )
					{				
						// 			 CRC 6 + rest Buffer
						byte[] CRCBuffer 	= new byte[6];	
						in.read( CRCBuffer );
						
						if ( !checkCRC( CRCBuffer ) ){}
						else
						{
							byte[] restBuffer 	= new byte[10];
							in.read(restBuffer);
							
							rHeaderClass= new pnfSvrCommon.PNFSockHeader();
							rHeaderClass.setByte2(restBuffer);
						}
					}
				} catch (Exception e) {
					Log.e("error", "makeReadPNFSockHeader error 000~"  );	
							
					rHeaderClass = null;
					return false;
				}
			}
			
			return true;
		}
		
		/**
		 * 파일설명 : makeReadPNFDocHeader
		 * @Return : false : buffer call Again
		 * @Remark : PNFMSG_DocHeader상세한 Header부분 읽고, 이후 남은 파일부분 소켓 Recv(Thread에서 재처리)
		 */
		boolean makeReadPNFDocHeader()
		{				
			if ( mSocket != null )
			{
				try {
					
					InputStream nowInputStream = mSocket.getInputStream();
					if ( nowInputStream == null ) {
						rHeaderClass = null;
						rDocHeaderClass = null;
						return false;
					}
					
					DataInputStream in = new DataInputStream( nowInputStream );					
					
					if ( rHeaderClass.Cmd == '0' )
					{
						// 패킷 Size가 72보다 작을경우 문서 Header없이 바로 넣음
						if ( rHeaderClass.dtSize < 72  && rDocHeaderClass == null )
						{
							DoReceivePacketRead readPacket = new DoReceivePacketRead( rHeaderClass, null, null, true, false );
							StreamDefine.revBufList.add( readPacket ); 	

							//소켓에서 다음 패킷을 읽기위해 초기화
							rHeaderClass = null;
							rDocHeaderClass = null;								
						}					
						// byte[] -> docHeaderRead Class
						else 
						{					
							if ( rDocHeaderClass == null )
							{
								if ( in.available() < 72 )
								{
									return false;
								}
								
								rDocHeaderClass = new pnfDocCommon.PNFMSG_DocHeader();
								byte[] temp = new byte[ rDocHeaderClass.getSize() ];
								in.read(temp);							
								rDocHeaderClass.setByte( temp );
							}						
							
							// 파일이 아직 Recv 완료되지 않았을경우 
							if ( in.available() < rDocHeaderClass.dtSize )
							{
								return false;
							}
							// 파일이 완전히 Recv 받았을 경우 RevData에 넣는다
							else
							{
								byte[] bufData = new byte[ rDocHeaderClass.dtSize   ];
								in.read(bufData);								

								rHeaderClass.dtSize -= rDocHeaderClass.dtSize + rDocHeaderClass.getSize();
								if (  rHeaderClass.dtSize <= 0 )
								{
									DoReceivePacketRead readPacket = new DoReceivePacketRead( rHeaderClass, rDocHeaderClass, bufData, true, false );
									StreamDefine.revBufList.add( readPacket ); 

									rDocHeaderClass = null;
									rHeaderClass = null;
								}
								else
								{
									DoReceivePacketRead readPacket = new DoReceivePacketRead( rHeaderClass, rDocHeaderClass, bufData, false, false );
									StreamDefine.revBufList.add( readPacket); 	

									rDocHeaderClass = null;
								}						
							}
						}
					}	
					else if ( rHeaderClass.Cmd == '\u0001' )
					{					
						if ( rHeaderClass.dtSize > in.available() )
						{
							return false;
						}
															
						// 들어온 데이타를 Buffer read하기
						byte[] bufData = new byte[ (int) rHeaderClass.dtSize   ];
						in.read(bufData);
												
						rHeaderClass = null;
						rDocHeaderClass = null;
					}	
					else
					{
						if ( rHeaderClass.dtSize > in.available() )
						{
							return false;
						}
						else
						{
							byte[] bufData = new byte[ (int) rHeaderClass.dtSize   ];
							in.read(bufData);
						
							DoReceivePacketRead readPacket = new DoReceivePacketRead( rHeaderClass, null, bufData, false, false );
							StreamDefine.revBufList.add( readPacket ); 
							
							rHeaderClass = null;
							rDocHeaderClass = null;
						}
					}
					
				} catch (Exception e) {
					Log.e("error", "makeReadPNFDocHeader error 000~"  );	
					
					rHeaderClass = null;
					rDocHeaderClass = null;
					return false;
				}
			}
			
			nonReadPacketCnt = 0;
			nonSendPacketCnt = 0;
			
			return true;
		} 
		
		public void cancel() {
			state = STOPPED;
		}
			
		public void start() {
			thread.start();
		}
	}
	
	/**
	 * @FileName 	: SocketClient.java 
	 * @Description	: Socket Connect
	 */
	public class ConnectThread extends Thread {

		@Override
		public void run()
		{
			boolean flag = false;
			try
			{				
				cancel();
				
				if(  Define.isProxy )
				{
					StreamDefine.setProxyAuthenticator();
					
					mSocket = new Socket(); 
					mSocket.connect( new InetSocketAddress( Define.PROXY_IP, Define.PROXY_PORT ), 10000);
				}
				else
				{
					mSocket = new Socket(); 
					mSocket.connect( new InetSocketAddress( StreamDefine.SERVER_IP, StreamDefine.SERVER_PORT_SVC ), 10000);
				}
				
				if ( mSocket != null )
				{
					flag = mSocket.isConnected();
				}
			}
			catch (IOException e ) 
			{
				Log.e( "error", "ConnectThread run IOException2 : ", e );
			}
			
			if ( flag )
			{
				connected();
			}
			else
			{
				connectionFailed();
			}
		}
		
		public void cancel() {
			socketDealloc();
		}
	}
	
	
}
