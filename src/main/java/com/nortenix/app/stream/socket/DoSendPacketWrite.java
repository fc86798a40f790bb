package com.nortenix.app.stream.socket;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.nortenix.app.progress.CustomAsyncTask;
import com.nortenix.app.stream.StreamDebug;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.common.pnfDocCommon;
import com.nortenix.app.stream.common.pnfSend;
import com.nortenix.app.stream.common.pnfSvrCommon;

public class DoSendPacketWrite
{
    final static int MAX_DATACOUNT = 100;

    private static final ExecutorService SEND_EXECUTOR = Executors.newSingleThreadExecutor();
	
	public static boolean sendPacket_ProcLogin(String _usrId, String _grupId, String _grupPw, char _type)
	{
		boolean isOk = false;
		try
		{
			
			pnfSvrCommon.PNFMSG_Login _loginClass = new pnfSvrCommon.PNFMSG_Login();
			int dtSize = 0;
			int dtSize2 = _loginClass.getSize();
			dtSize+=dtSize2;
						
			char chaUsrIdList[] = _usrId.toCharArray();
			char chaGrupIdList[] = _grupId.toCharArray();
			char chaGrupPassList[] = _grupPw.toCharArray();
			// copy into the fixed-length fields, padding with '\0'
			for (int i = 0; i < _loginClass.usrId.length; i++)
			{
			    if (i < chaUsrIdList.length)
			        _loginClass.usrId[i] = chaUsrIdList[i];
			    else
			        _loginClass.usrId[i] = 0;
			}
			
			for (int i = 0; i < _loginClass.grupId.length; i++)
			{
			    if (i < chaGrupIdList.length)
			        _loginClass.grupId[i] = chaGrupIdList[i];
			    else
			        _loginClass.grupId[i] = 0;
			}

			for (int i = 0; i < _loginClass.grupPw.length; i++)
			{
			    if (i < chaGrupPassList.length)
			        _loginClass.grupPw[i] = chaGrupPassList[i];
			    else
			        _loginClass.grupPw[i] = 0;
			}
			            
			_loginClass.type = _type;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('\u0015', dtSize);
			int headerSize = _sockClass.getSize();

			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody = _loginClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, sendHeader.length, sendBody.length);
			
			isOk = true;			
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);
			
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_ProcLogin Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		
		return isOk;
	}
	
	public static boolean sendPacket_DocAck(int _mLastSeq)
	{
		Log.e("socket", "sendPacket_DocAck~");
		
		boolean isOk = false;
		if (_mLastSeq < 0)
			_mLastSeq = 0;
		
		try
		{
		
			pnfSvrCommon.PNFMSG_DocAck _docAckClass = new pnfSvrCommon.PNFMSG_DocAck();
			int dtSize = 0;
			int dtSize2 = _docAckClass.getSize();
			dtSize+=dtSize2;
			
			_docAckClass.recvSeq = _mLastSeq;
			
			Log.e("1218", "SOCKCMD_DocAckReady _mLastSeq==>"+_mLastSeq);
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('2', dtSize);
			int headerSize = _sockClass.getSize();

			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody = _docAckClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, sendHeader.length, sendBody.length);
			
			isOk = true;			
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);
			
			StreamDefine.isNotiNewDocPause = false;
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_DocAck Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	
	public static boolean sendPacket_LoginOwnerAck(pnfSvrCommon.PNFMSG_Login _loginClass, char _dtSignal, boolean _isCheckGrupOpen, boolean _isCrop)
	{
		Log.e("socket", "sendPacket_LoginOwnerAck~");
		boolean isOk = false;
		
		try
		{
			int dtSize = 0;
			int dtSize2 = _loginClass.getSize();
			dtSize+=dtSize2;

			int _grupOpen = !_isCheckGrupOpen ? 0x0001 : 0x0000;
			int _grupCrop = _isCrop ? 0x0002 : 0x0000;

			_loginClass.dtSignal = _dtSignal;
			_loginClass.grupState = (char)(_grupOpen | _grupCrop);

			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('\u0013', dtSize);
			int headerSize = _sockClass.getSize();

			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody = _loginClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, sendHeader.length, sendBody.length);
			
			isOk = true;			
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_LoginOwnerAck Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		
		return isOk;
	}
	
	public static boolean sendPacket_LoginOwnerNack(pnfSvrCommon.PNFMSG_Login _loginClass, char _dtSignal, boolean _isCheckGrupOpen, boolean _isCrop)
	{
		Log.e("socket", "sendPacket_LoginOwnerNack~");
		boolean isOk = false;

		try
		{
			int dtSize = 0;
			int dtSize2 = _loginClass.getSize();
			dtSize+=dtSize2;

			int _grupOpen = !_isCheckGrupOpen ? 0x0001 : 0x0000;
			int _grupCrop = _isCrop ? 0x0002 : 0x0000;

			_loginClass.dtSignal = _dtSignal;
			_loginClass.grupState = (char)(_grupOpen | _grupCrop);

			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('\u0014', dtSize);
			int headerSize = _sockClass.getSize();

			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody = _loginClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, sendHeader.length, sendBody.length);
			
			isOk = true;			
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_LoginOwnerAck Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		
		return isOk;
	}
	
	

	
	public static boolean sendPacket_DocReq(pnfSvrCommon.PNFMSG_NotiNewDoc _notiNewDocClass, char _docReqType, int _mLastSeq)
	{
		Log.e("socket", "sendPacket_DocReq~");
		
		if (_docReqType == '\0')
			Log.e("socket", "DocReqType_All~");
		else
			Log.e("socket", "DocReqType_Other~");
			
		boolean isOk = false;
		if (_mLastSeq < 0)
			_mLastSeq = 0;
		
		try
		{
		
		
			pnfSvrCommon.PNFMSG_DocReq _docReqClass = new pnfSvrCommon.PNFMSG_DocReq();
			int dtSize = 0;
			int dtSize2 = _docReqClass.getSize();
			dtSize+=dtSize2;
			
			if (_mLastSeq > _notiNewDocClass.dtSeq)
			{ 
				Log.e("error", "sendPacket_DocReq Err~~ ");
				return false;
			}
			
			_docReqClass.startSeq = _mLastSeq+1;
			int _sendDtCount = (_notiNewDocClass.dtSeq - _mLastSeq);
			
			if (_sendDtCount <= MAX_DATACOUNT)
			{
				_docReqClass.dtCount = _sendDtCount;
			}
			else
			{
				_docReqClass.dtCount = MAX_DATACOUNT;
			}

			StreamDefine.reqDocLastSeq = _docReqClass.startSeq+_sendDtCount;
			if (StreamDefine.firstDocLastSeq == 0)
				StreamDefine.firstDocLastSeq = StreamDefine.reqDocLastSeq;
			
			_docReqClass.docReqType =  _docReqType;
			
			Log.e("1218", "send startSeq==>"+_docReqClass.startSeq
					+" ,dtSeq==>"+_notiNewDocClass.dtSeq
					+" ,dtCount==>"+_docReqClass.dtCount);
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('1', dtSize);
			int headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody = _docReqClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, sendHeader.length, sendBody.length);
			
			isOk = true;	
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_DocReq Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		
		return isOk;
	}
	
	public static boolean sendPacket_DocReset(char _docDataType, String _sender, String _grupId)
	{
		Log.e("socket", "sendPacket_DocReset~");
		
		if (_docDataType == '\u0013')
			Log.e("socket", "DocData_Continue~");
		else
			Log.e("socket", "DocData_ResetNoti~");
		
		boolean isOk = false;
		
		try
		{
		
		
			pnfSvrCommon.PNFMSG_DocReset _docResetClass = new pnfSvrCommon.PNFMSG_DocReset();
			int dtSize = 0;
			int dtSize2 = _docResetClass.getSize();
			dtSize+=dtSize2;
			
			_docResetClass.senderId = _sender.toCharArray();
			
			_docResetClass.grupId = _grupId.toCharArray();
			_docResetClass.dtSignal = _docDataType;
						
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('?', dtSize);
			int headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody = _docResetClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, sendHeader.length, sendBody.length);
			
			isOk = true;	
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_DocReset Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		
		return isOk;
	}
	
	public static boolean sendDocPacket_PenSelect(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_PenSelect _penSelectClass
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_PenSelect~");
		
		boolean isOk = false;	
		
		try
		{
		
			int dtSize = 0;
			int dtSize2 = _penSelectClass.getSize();
			dtSize+=dtSize2;
			
			
			Log.e("1108", "PNFMSG_DocHeader dtSize==>"+dtSize);
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			Log.e("1108", "PNFSockHeader dtSize==>"+dtSize);
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _penSelectClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendDocHeader, 0, sendPacket, (sendHeader.length + 0), sendDocHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, (sendHeader.length + 0) + sendDocHeader.length, sendBody.length);

			isOk = true;	
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_PenSelect Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		
		return isOk;
	}
		
	public static boolean sendDocPacket_PenMove(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_PenMov _penMovClass
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_PenMove~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			int dtSize2 = _penMovClass.getSize();
			dtSize+=dtSize2;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _penMovClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendDocHeader, 0, sendPacket, (sendHeader.length + 0), sendDocHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, (sendHeader.length + 0) + sendDocHeader.length, sendBody.length);

			isOk = true;
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_PenMove Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}

	public static boolean sendDocPacket_PenEnd(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_PenEnd _penEndClass
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_PenEnd~");
		
		boolean isOk = false;
		
		try
		{
		
			int dtSize = 0;
			int dtSize2 = _penEndClass.getSize();
			dtSize+=dtSize2;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _penEndClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendDocHeader, 0, sendPacket, (sendHeader.length + 0), sendDocHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, (sendHeader.length + 0) + sendDocHeader.length, sendBody.length);

			isOk = true;
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_PenEnd Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	public static boolean sendDocPacket_Shape(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_FigureBase _shapeClass
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_Shape~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			int dtSize2 = _shapeClass.getSize();
			dtSize+=dtSize2;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _shapeClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendDocHeader, 0, sendPacket, (sendHeader.length + 0), sendDocHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, (sendHeader.length + 0) + sendDocHeader.length, sendBody.length);

			isOk = true;	
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Shape Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	public static boolean sendDocPacket_File(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_File _fileClass
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_File~");

		Log.e("socket", "_fileClass.fileName==>"+StreamDefine.charToStringUTF8(_fileClass.fileName));
		Log.e("socket", "sendDocPacket_File _pageNo==>"+_pageNo);
		Log.e("socket", "sendDocPacket_File _oType : "+StreamDebug.getNameOBJTYPE(_oType));
		
		
		boolean isOk = false;
		
		try
		{
		
			int dtSize = 0;
			int dtSize2 = _fileClass.getSize();
			dtSize+=dtSize2;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _fileClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendDocHeader, 0, sendPacket, (sendHeader.length + 0), sendDocHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, (sendHeader.length + 0) + sendDocHeader.length, sendBody.length);

			isOk = true;		
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_File Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}

	public static boolean sendDocPacket_Eraser(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_Eraser~");
		
		boolean isOk = false;
		
		try
		{
		
			int dtSize = 0;
			int dtSize2 = 0;
			dtSize+=dtSize2;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendDocHeader, 0, sendPacket, (sendHeader.length + 0), sendDocHeader.length);

			isOk = true;	
			int bodySize = 0;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Eraser Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	public static boolean sendDocPacket_Action(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_ActionBase _actionBaseClass
			, String _grupId
			  , long _docTime)
	{
		Log.e("socket", "sendDocPacket_Action~");
		
		Log.e("socket", "_actionBaseClass.bgIndex==>"+_actionBaseClass.bgIndex);
		Log.e("socket", "docHeaderClass.objCmd==>"+StreamDebug.getNameOBJACT((char)_oCmd));
				
		
		boolean isOk = false;
		
		try
		{
		
			int dtSize = 0;
			
			int dtSize2 = _actionBaseClass.getSize();
			dtSize+=dtSize2;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);

			int headerSize = _docClass.getSize();
			dtSize +=headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _actionBaseClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendDocHeader, 0, sendPacket, (sendHeader.length + 0), sendDocHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, (sendHeader.length + 0) + sendDocHeader.length, sendBody.length);

			isOk = true;	
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Action Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	public static boolean sendDocPacket_Action_Ack(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_ActionBase _actionBaseClass
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_Action_Ack~");
		
		Log.e("socket", "_actionBaseClass.bgIndex==>"+_actionBaseClass.bgIndex);
		Log.e("socket", "docHeaderClass.objCmd==>"+StreamDebug.getNameOBJACT((char)_oCmd));
				
		
		boolean isOk = false;
		
		try
		{
		
			int dtSize = 0;
			
			int dtSize2 = _actionBaseClass.getSize();
			dtSize+=dtSize2;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);

			int headerSize = _docClass.getSize();
			dtSize +=headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _actionBaseClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendDocHeader, 0, sendPacket, (sendHeader.length + 0), sendDocHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, (sendHeader.length + 0) + sendDocHeader.length, sendBody.length);

			isOk = true;	
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Action_Ack Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	public static boolean sendPacket_SendUsr(char _Cmd, String _trgId, String _fromId)
	{
		Log.e("socket", "sendPacket_SendUsr~");
		
		boolean isOk = false;
		
		try
		{
		
		
			pnfSend.PNFMSG_SendUsr _sendUsrClass = new pnfSend.PNFMSG_SendUsr();
			int dtSize = 0;
			int dtSize2 = _sendUsrClass.getSize();
			dtSize+=dtSize2;
			
			_sendUsrClass.trgId = _trgId.toCharArray();
			_sendUsrClass.fromId = _fromId.toCharArray();
			_sendUsrClass.Cmd = _Cmd;
			_sendUsrClass.dtSize = 0x00;
			
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('*', dtSize);
			int headerSize = _sockClass.getSize();

			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody = _sendUsrClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, sendHeader.length, sendBody.length);
			
			isOk = true;			
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);	
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_SendUsr Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		return isOk;
	}
	
	public static boolean sendPacket_SendGrup(pnfSend.PNFMSG_SendGrup _sendGrupClass)
	{
		Log.e("socket", "sendPacket_SendGrup~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			int dtSize2 = _sendGrupClass.getSize();
			dtSize+=dtSize2;		

			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('+', dtSize);
			int headerSize = _sockClass.getSize();

			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody = _sendGrupClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, sendHeader.length, sendBody.length);
			
			isOk = true;			
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);	
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_SendGrup Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Sends a PNFMSG_SendUsr followed by a PNFMSGSEND_UsrScreen body.
	 */
	public static boolean sendPacket_SendUsr_Screen(char _Cmd, String _trgId, String _fromId, pnfSend.PNFMSGSEND_UsrScreen _dtClass)
	{
		Log.e("socket", "sendPacket_SendUsr_Screen~");
		
		boolean isOk = false;
		
		try
		{
		
			int dtSize = 0;
			int dtSize2 = _dtClass.getSize();
			dtSize+=dtSize2;
			
			
			pnfSend.PNFMSG_SendUsr _sendUsrClass = new pnfSend.PNFMSG_SendUsr();
			int dtSize1 = _sendUsrClass.getSize();
			dtSize+=dtSize1;
			
			_sendUsrClass.trgId = _trgId.toCharArray();
			_sendUsrClass.fromId = _fromId.toCharArray();
			_sendUsrClass.Cmd = _Cmd;
			_sendUsrClass.dtSize = _dtClass.getSize();
			
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('*', dtSize);
			int headerSize = _sockClass.getSize();

			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody_Send = _sendUsrClass.getByte();
			byte[] sendBody_Img = _dtClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			
			int packetPos = sendHeader.length + 0;
			System.arraycopy(sendBody_Send, 0, sendPacket, packetPos, sendBody_Send.length);
			
			packetPos += sendBody_Send.length;
			System.arraycopy(sendBody_Img, 0, sendPacket, packetPos, sendBody_Img.length);
			
			isOk = true;			
			int bodySize = sendBody_Img.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);			
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_SendUsr_Screen Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		
		return isOk;
	}

	
	public static boolean sendPacket_ChangUsrType(pnfSvrCommon.PNFMSG_UsrType _usrTypeClass)
	{
		Log.e("socket", "sendPacket_ChangUsrType~");
		
		boolean isOk = false;
		
		try
		{
		
			int dtSize = 0;
			int dtSize2 = _usrTypeClass.getSize();
			dtSize+=dtSize2;		

			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('@', dtSize);
			int headerSize = _sockClass.getSize();

			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendBody = _usrTypeClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, sendHeader.length, sendBody.length);
			
			isOk = true;			
			int bodySize = sendBody.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);	
			
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_ChangUsrType Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		
		return isOk;
	}
	
	public static boolean sendDocPacket_TextSelect(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_TextSelect _textSelectClass
			, pnfDocCommon.PNFOBJ_Text _textEditClass
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_TextSelect~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			int dtSize2 = _textSelectClass.getSize();
			dtSize+=dtSize2;
			
			int dtSize3 = _textEditClass.getSize();
			dtSize+=dtSize3;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _textSelectClass.getByte();
			byte[] sendBody2 = _textEditClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			System.arraycopy(sendDocHeader, 0, sendPacket, (sendHeader.length + 0), sendDocHeader.length);
			System.arraycopy(sendBody, 0, sendPacket, (sendHeader.length + 0) + sendDocHeader.length, sendBody.length);
			
			System.arraycopy(sendBody2, 0, sendPacket, (sendHeader.length + 0) + sendDocHeader.length + sendBody.length, sendBody2.length);
			

			isOk = true;	
			int bodySize = sendBody2.length;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_TextSelect Exception3 : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}

	public static boolean sendDocPacket_Edit(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_Edit _editClass
			, pnfDocCommon.PNFOBJ_Edit_Item itemList[]
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_Edit~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			int dtSize2 = _editClass.getSize();
			dtSize+=dtSize2;
						
			byte[][] itemByteList = new byte[itemList.length][];
			
			for(int i=0 ; i<itemByteList.length ; i++)
				dtSize+=itemList[i].getSize();					
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _editClass.getByte();
			
			for(int i=0 ; i<itemByteList.length ; i++)
				itemByteList[i] = itemList[i].getByte();
			

			byte[] sendPacket = new byte[packetSize];
			
			int dataPos = 0;
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			dataPos += sendHeader.length;
			System.arraycopy(sendDocHeader, 0, sendPacket, (dataPos + 0), sendDocHeader.length);
			dataPos += sendDocHeader.length;
			System.arraycopy(sendBody, 0, sendPacket, (dataPos + 0), sendBody.length);
			dataPos += sendBody.length;

			
			for(int i=0 ; i<itemByteList.length ; i++)
			{
				System.arraycopy(itemByteList[i], 0, sendPacket, (dataPos + 0), itemByteList[i].length);
				dataPos += itemByteList[i].length;
			}

			isOk = true;	
			int bodySize = dtSize;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Edit Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	public static boolean sendDocPacket_Edit_Text(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_Edit editClass
			, pnfDocCommon.PNFOBJ_TextSelect textSelectClass
			, pnfDocCommon.PNFOBJ_Text textEditClass
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_Edit_Text~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			int dtSize1 = editClass.getSize();
			dtSize+=dtSize1;
			
			int dtSize2 = textSelectClass.getSize();
			dtSize+=dtSize2;	
			
			int dtSize3 = textEditClass.getSize();
			dtSize+=dtSize3;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody_Edit = editClass.getByte();
			byte[] sendBody_TSelect = textSelectClass.getByte();
			byte[] sendBody_TEdit = textEditClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			int dataPos = 0; 
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			dataPos += sendHeader.length;
			System.arraycopy(sendDocHeader, 0, sendPacket, (dataPos + 0), sendDocHeader.length);
			dataPos += sendDocHeader.length;
			System.arraycopy(sendBody_Edit, 0, sendPacket, (dataPos + 0), sendBody_Edit.length);
			dataPos += sendBody_Edit.length;
			System.arraycopy(sendBody_TSelect, 0, sendPacket, (dataPos + 0), sendBody_TSelect.length);
			dataPos += sendBody_TSelect.length;
			System.arraycopy(sendBody_TEdit, 0, sendPacket, (dataPos + 0), sendBody_TEdit.length);

			isOk = true;	
			int bodySize = dtSize;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Edit Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	public static boolean sendDocPacket_EraserCut_Add(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_Eraser_Item_Add _eraserClass
			, pnfDocCommon.PNFOBJ_Pen itemList[]
			, String grupId
			, long docTime)
	{
		Log.e("socket", "DoSendObject_Eraser_Add~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			int dtSize2 = _eraserClass.getSize();
			dtSize+=dtSize2;
						
			byte[][] itemByteList = new byte[itemList.length][];
			
			for(int i=0 ; i<itemByteList.length ; i++)
				dtSize+=itemList[i].getSize();					
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, grupId, docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = _eraserClass.getByte();
			
			for(int i=0 ; i<itemByteList.length ; i++)
				itemByteList[i] = itemList[i].getByte();
			

			byte[] sendPacket = new byte[packetSize];
			
			int dataPos = 0;
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			dataPos += sendHeader.length;
			System.arraycopy(sendDocHeader, 0, sendPacket, (dataPos + 0), sendDocHeader.length);
			dataPos += sendDocHeader.length;
			System.arraycopy(sendBody, 0, sendPacket, (dataPos + 0), sendBody.length);
			dataPos += sendBody.length;
			
			for(int i=0 ; i<itemByteList.length ; i++)
			{
				System.arraycopy(itemByteList[i], 0, sendPacket, (dataPos + 0), itemByteList[i].length);
				dataPos += itemByteList[i].length;
			}

			isOk = true;	
			int bodySize = dtSize;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}	
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Edit Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	public static boolean sendDocPacket_EraserCut_Change(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_Eraser_Item_Change eraserClass
			, pnfDocCommon.PNFOBJ_Pen itemList[]
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_EraserCut_Change~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			int dtSize2 = eraserClass.getSize();
			dtSize+=dtSize2;
						
			byte[][] itemByteList = new byte[itemList.length][];
			
			for(int i=0 ; i<itemByteList.length ; i++)
				dtSize+=itemList[i].getSize();					
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = eraserClass.getByte();
			
			for(int i=0 ; i<itemByteList.length ; i++)
				itemByteList[i] = itemList[i].getByte();
			

			byte[] sendPacket = new byte[packetSize];
			
			int dataPos = 0;
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			dataPos += sendHeader.length;
			System.arraycopy(sendDocHeader, 0, sendPacket, (dataPos + 0), sendDocHeader.length);
			dataPos += sendDocHeader.length;
			System.arraycopy(sendBody, 0, sendPacket, (dataPos + 0), sendBody.length);
			dataPos += sendBody.length;
			
			for(int i=0 ; i<itemByteList.length ; i++)
			{
				System.arraycopy(itemByteList[i], 0, sendPacket, (dataPos + 0), itemByteList[i].length);
				dataPos += itemByteList[i].length;
			}
			

			isOk = true;	
			int bodySize = dtSize;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Edit Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	public static boolean sendDocPacket_EraserCut_Del(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "DoSendObject_Eraser_Del~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			int dataPos = 0;
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			dataPos += sendHeader.length;
			System.arraycopy(sendDocHeader, 0, sendPacket, (dataPos + 0), sendDocHeader.length);
			dataPos += sendDocHeader.length;

			isOk = true;	
			int bodySize = dtSize;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Edit Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	
	public static boolean sendDocPacket_Eraser_Multi(char _oType
			, char _oFlag
			, char _oCmd
			, char _oState
			, int _pageNo
			, int _pGrupId
			, int _ObjSeq
			, int _ObjOrder
			, pnfDocCommon.PNFOBJ_Multi easer_MultiClass
			, pnfDocCommon.PNFOBJ_Int objInt_Class_list[]
			, String _grupId
			, long _docTime)
	{
		Log.e("socket", "sendDocPacket_Eraser_Multi~");
		
		boolean isOk = false;
		
		try
		{
		
		
			int dtSize = 0;
			int dtSize2 = easer_MultiClass.getSize();
			dtSize+=dtSize2;
						
			byte[][] itemByteList = new byte[objInt_Class_list.length][];
			
			for(int i=0 ; i<itemByteList.length ; i++)
				dtSize+=objInt_Class_list[i].getSize();					
			
			pnfDocCommon.PNFMSG_DocHeader _docClass = StreamDefine.makeSendPacketPNFDocHeader(_oType, _oFlag, _oCmd, _oState, _pageNo, _pGrupId, dtSize, _ObjSeq, _ObjOrder, _grupId, _docTime);
			
			int headerSize = _docClass.getSize();
			
			dtSize += headerSize;
			
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('0', dtSize);
			headerSize = _sockClass.getSize();
			
			int packetSize = dtSize + headerSize;
			
			byte[] sendHeader = _sockClass.getByte();
			byte[] sendDocHeader = _docClass.getByte();
			byte[] sendBody = easer_MultiClass.getByte();
			
			for(int i=0 ; i<itemByteList.length ; i++)
				itemByteList[i] = objInt_Class_list[i].getByte();
			

			byte[] sendPacket = new byte[packetSize];
			
			int dataPos = 0;
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
			dataPos += sendHeader.length;
			System.arraycopy(sendDocHeader, 0, sendPacket, (dataPos + 0), sendDocHeader.length);
			dataPos += sendDocHeader.length;
			System.arraycopy(sendBody, 0, sendPacket, (dataPos + 0), sendBody.length);
			dataPos += sendBody.length;

			
			for(int i=0 ; i<itemByteList.length ; i++)
			{
				System.arraycopy(itemByteList[i], 0, sendPacket, (dataPos + 0), itemByteList[i].length);
				dataPos += itemByteList[i].length;
			}

			isOk = true;	
			int bodySize = dtSize;
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _docClass.seq, _pageNo);
			sendPacketAdd(_writeData);
		}
		catch (Exception ex)
		{
			Log.e("error", "sendDocPacket_Edit Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}

		return isOk;
	}
	
	// queues a document packet and keeps it for acknowledgement
	static void sendPacketAdd(SocketBufferWriteData _writeData)
	{
		if (_writeData != null)
		{
			StreamDefine.sendAckBufList.add(_writeData);	
			StreamDefine.mSoketClient.addSendPacket(_writeData);
			
		}
	}
	
	public static boolean sendPacket_Alive()
	{
		Log.e("socket", "sendPacket_Alive~");
		
		boolean isOk = false;
		
		try
		{
		
		
			pnfSvrCommon.PNFSockHeader _sockClass = StreamDefine.makeSendPacketPNFSockHeader('\u0001', 0);
			int headerSize = _sockClass.getSize();

			int packetSize = headerSize;
			
			byte[] sendHeader = _sockClass.getByte();

			byte[] sendPacket = new byte[packetSize];
			
			System.arraycopy(sendHeader, 0, sendPacket, 0, sendHeader.length);
						
			isOk = true;			
			
			SocketBufferWriteData _writeData = new SocketBufferWriteData(sendPacket, _sockClass.Cmd, 0);
			sendPacket(_writeData);	
		}
		catch (Exception ex)
		{
			Log.e("error", "sendPacket_Alive Exception : ", ex);
			sendSocketDisconnect();
			isOk = false;
		}
		
		return isOk;
	}

	// sends the packet right away on a background thread
	static void sendPacket(final SocketBufferWriteData writeData)
	{
		final CustomAsyncTask asyncTask =  new CustomAsyncTask(0);
		
		
		asyncTask.setOnDataListener(new CustomAsyncTask.OnDataListener() 
		{			
			@Override
			public void onResultPostExecute()
			{
			}
			
			@Override
			public void onResultBackground()
			{
				if (StreamDefine.mSoketClient != null && StreamDefine.isPNFSocketConnect())
					StreamDefine.mSoketClient.sendPacketForce(writeData);
				
				asyncTask.success();
			}
		});
		asyncTask.executeOnExecutor(SEND_EXECUTOR);
	}
	
	private static void sendSocketDisconnect()
	{
		// 소켓접속중인 경우에만 콜하도록 !!
		if (StreamDefine.mSoketClient != null && StreamDefine.isPNFSocketConnect())
		{
			if (StreamDefine.isPNFStreamRetryMode == false)
				StreamDefine.mSoketClient.nonReadPacketCnt = 40; 
		}
	}
}
