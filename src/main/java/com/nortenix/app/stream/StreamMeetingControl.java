package com.nortenix.app.stream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.StreamMemberData;
import com.nortenix.app.stream.common.StreamConvertData;
import com.nortenix.app.stream.common.StreamDrawingData;
import com.nortenix.app.stream.common.pnfDocCommon;
import com.nortenix.app.stream.common.pnfSend;
import com.nortenix.app.stream.common.pnfSvrCommon;
import com.nortenix.app.stream.file.StreamBookFileReadActivity;
import com.nortenix.app.stream.file.StreamWebBookFileReadActivity;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import com.nortenix.app.stream.socket.DoReceivePacketRead;
import com.nortenix.app.stream.socket.DoSendPacketWrite;
import com.nortenix.app.stream.web.WebEndMeetingApi;
import com.nortenix.app.stream.web.WebEndMeetingPageParserData;
import com.nortenix.app.stream.web.WebMemberListApi;
import com.nortenix.app.stream.web.WebMemberParserData;
import com.nortenix.app.url.MakeUrlFileThread;

import java.util.List;

/**
 * Runs a meeting inside the editor once StreamConnectViewActivity has logged in: takes the
 * socket's packets, draws the other members' figures into StreamDefine.drawingData, keeps
 * BizCom.gBoard.streamMemberArr current and tells the participant screens through the
 * "com.app.ebeam.marker.participant" broadcast, and starts the meeting screens.
 */
public class StreamMeetingControl {

	public interface OnDataListener {
		/** Figures in StreamDefine.drawingData changed: redraw the stream layer. */
		void onStreamFigureChanged();
		/** The host's book was imported into the current book: reload the page. */
		void onStreamBookImported();
		/** The meeting is over for this device: leave the editor. */
		void onStreamEnd();
	}

	public static final String ACTION_PARTICIPANT = "com.app.ebeam.marker.participant";

	/** Participant broadcast modes. */
	public static final int PARTICIPANT_MODE_MY_TYPE = 0;
	public static final int PARTICIPANT_MODE_LIST = 1;
	public static final int PARTICIPANT_MODE_OWNER_LEFT = 2;
	public static final int PARTICIPANT_MODE_BANISHED = 3;
	public static final int PARTICIPANT_MODE_TYPE_ACK = 4;
	public static final int PARTICIPANT_MODE_DISCONNECT = 7;

	public static final int REQUEST_PARTICIPANT = 40;
	public static final int REQUEST_LIVE = 41;
	public static final int REQUEST_BOOK_READ = 42;

	/** SendGrup commands the server sends when a member joins or leaves. */
	static final char GRUP_JOIN = 0xD0;
	static final char GRUP_LEAVE = 0xD1;

	Activity mActivity;
	boolean isHost;
	OnDataListener mListener;

	int lastDocSeq = 0;
	int notiDocSeq = 0;
	// One DocReq at a time: the next goes out once the answer's last record is in.
	boolean isDocReq = false;
	boolean isEnd = false;
	MakeUrlFileThread bookDownload = null;

	public StreamMeetingControl(Activity activity, boolean host, OnDataListener listener) {
		mActivity = activity;
		isHost = host;
		mListener = listener;
	}

	/**
	 * Takes over the socket the connect screen logged in with. Packets that came meanwhile wait in
	 * StreamDefine.revBufList and are handled now.
	 */
	public void start() {
		if (StreamDefine.drawingData == null) StreamDefine.drawingData = new StreamDrawingData();
		if (BizCom.gBoard.streamMemberArr == null) BizCom.gBoard.streamMemberArr_Clear();
		if (StreamDefine.mSoketClient != null) StreamDefine.mSoketClient.setMessageHandler(socketHandler);
		StreamDefine.isReadHandlerPause = false;
		// The meetings book keeps its meeting, so RestartParticipantViewActivity can restart or rejoin it.
		if (BizCom.gBoard.isMeetingsBook) {
			StreamLoginAfterData after = StreamDefine.loadStreamLoginAfterData(mActivity.getApplicationContext());
			BizCom.gBoard.meetingID = after.id;
			BizCom.gBoard.meetingCode = after.mc;
			BizCom.gBoard.password = after.mp;
			BizCom.gBoard.cookie = after.c;
			BizCom.gBoard.isUserTypeOwner = isHost;
			BizCom.SaveBookData();
		}
		loadMemberList();
		if (isHost) startLive();
	}

	public void dealloc() {
		if (StreamDefine.mSoketClient != null) StreamDefine.mSoketClient.setMessageHandler(null);
		if (bookDownload != null) bookDownload.cancel();
	}

	public boolean isMeeting() {
		return !isEnd && StreamDefine.isPNFSocketConnect();
	}

	//============= Screens

	/** The meeting's invite screen, shown to the host as the meeting starts. */
	void startLive() {
		StreamLoginAfterData after = StreamDefine.loadStreamLoginAfterData(mActivity.getApplicationContext());
		Intent intent = new Intent(mActivity, NetUILiveViewActivity.class);
		intent.putExtra("meetingCode", after.mc);
		intent.putExtra("meetingPW", after.mp);
		intent.putExtra("meetingTitle", after.mt);
		intent.putExtra("showAnimMode", 1);
		mActivity.startActivityForResult(intent, REQUEST_LIVE);
	}

	/** The host's or a participant's list of members. */
	public void showParticipants() {
		Class<?> cls = (StreamDefine.loginUsrType == '\0') ? ParticipantOwnerViewActivity.class : ParticipantMemberViewActivity.class;
		Intent intent = new Intent(mActivity, cls);
		intent.putExtra("showAnimMode", 1);
		mActivity.startActivityForResult(intent, REQUEST_PARTICIPANT);
	}

	/**
	 * Results of the screens started here; false for any other request.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PARTICIPANT) {
			if (resultCode == Activity.RESULT_OK) {
				// The owner's screen returns OK to end the meeting; a participant's returns mode 0
				// (leave), 1 (the host left) or 2 (banished).
				int mode = Define.getIntExtras(data, "mode", 0);
				if (isHost) endMeeting();
				else if (mode != 1) leaveMeeting();
			}
			return true;
		}
		if (requestCode == REQUEST_LIVE) {
			return true;
		}
		if (requestCode == REQUEST_BOOK_READ) {
			if (mListener != null) mListener.onStreamBookImported();
			return true;
		}
		return false;
	}

	/** The host ends the meeting: the server keeps it as finished and the socket closes. */
	void endMeeting() {
		StreamLoginAfterData after = StreamDefine.loadStreamLoginAfterData(mActivity.getApplicationContext());
		WebEndMeetingApi api = new WebEndMeetingApi(mActivity.getApplicationContext(), after.id, after.mc,
				Define.getVersionName(mActivity.getApplicationContext()), Define.getCountry(mActivity.getApplicationContext()));
		api.setOnDataListener(new WebEndMeetingApi.OnDataListener() {
			@Override
			public void onResultParserResult(List<WebEndMeetingPageParserData> list) {
				BizCom.gBoard.isEndMeetingFail = false;
				leaveMeeting();
			}

			@Override
			public void onResultError(String details) {
				// A later restart uploads the book again.
				BizCom.gBoard.isEndMeetingFail = true;
				leaveMeeting();
			}
		});
	}

	void leaveMeeting() {
		if (isEnd) return;
		isEnd = true;
		if (StreamDefine.mSoketClient != null) StreamDefine.mSoketClient.setMessageHandler(null);
		StreamDefine.closeSocketTask();
		if (mListener != null) mListener.onStreamEnd();
	}

	//============= Members

	void loadMemberList() {
		StreamLoginAfterData after = StreamDefine.loadStreamLoginAfterData(mActivity.getApplicationContext());
		WebMemberListApi api = new WebMemberListApi(mActivity.getApplicationContext(), after);
		api.setOnDataListener(new WebMemberListApi.OnDataListener() {
			@Override
			public void onResultParserResult(List<WebMemberParserData> list) {
				Log.e("stream", "member list : " + list.size());
				synchronized (BizCom.gBoard.streamMemberArr) {
					BizCom.gBoard.streamMemberArr.clear();
					for (WebMemberParserData web : list) {
						StreamMemberData mem = new StreamMemberData();
						mem.usrId = web.usrId;
						mem.usrName = web.usrName;
						mem.usrImgUrl = web.usrImgPath;
						if (web.usrType.equals("O")) mem.usrType = 0;
						else if (web.usrType.equals("MW")) mem.usrType = 18;
						else mem.usrType = 17;
						mem.bLocked = (mem.usrType == 17);
						BizCom.gBoard.streamMemberArr.add(mem);
					}
				}
				sendParticipantBroadcast(PARTICIPANT_MODE_LIST, "");
			}

			@Override
			public void onResultError(String desc) {
				Log.e("stream", "member list error : " + desc);
			}
		});
	}

	void setMemberType(String id, int type) {
		synchronized (BizCom.gBoard.streamMemberArr) {
			for (StreamMemberData mem : BizCom.gBoard.streamMemberArr) {
				if (mem.usrId.equals(id)) {
					mem.usrType = type;
					mem.bLocked = (type != 18);
				}
			}
		}
	}

	void sendParticipantBroadcast(int mode, String id) {
		Log.e("stream", "participant broadcast mode " + mode + " id " + id);
		Intent intent = new Intent(ACTION_PARTICIPANT);
		intent.putExtra("mode", mode);
		intent.putExtra("id", id);
		mActivity.getApplicationContext().sendBroadcast(intent);
	}

	//============= Packets

	@SuppressLint("HandlerLeak")
	Handler socketHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DoReceivePacketRead packet = (DoReceivePacketRead) msg.obj;
			try {
				if (!isEnd && packet.sockHeader != null) resultSocketMsg(packet);
			} catch (Exception e) {
				Log.e("error", "StreamMeetingControl packet Exception : ", e);
			}
			// Lets SocketClient hand over the next packet.
			StreamDefine.isReadHandlerPause = false;
		}
	};

	void resultSocketMsg(DoReceivePacketRead packet) {
		switch (packet.sockHeader.Cmd) {
		case ' ': {
			// NotiNewDoc: fetch what this device has not seen yet.
			pnfSvrCommon.PNFMSG_NotiNewDoc noti = packet.getPNFMSG_NotiNewDoc();
			if (noti.dtSeq > notiDocSeq) notiDocSeq = noti.dtSeq;
			requestDoc();
			break;
		}
		case '0':
			// Records carry the server's sequence; one seen before is not applied again.
			if (packet.docHeader != null && packet.docHeader.seq > lastDocSeq) {
				applyDoc(packet);
				lastDocSeq = packet.docHeader.seq;
			}
			if (packet.isAckReady) {
				isDocReq = false;
				DoSendPacketWrite.sendPacket_DocAck(lastDocSeq);
				requestDoc();
			}
			break;
		case ':':
			// DocAck: the server stored this many of the sent document packets.
			StreamDefine.mSoketClient.delSendPacket(packet.getPNFMSG_DocAck().recvSeq);
			break;
		case '+': {
			pnfSend.PNFMSG_SendGrup grup = packet.getPNFMSG_SendGrup();
			if (grup.Cmd == GRUP_JOIN || grup.Cmd == GRUP_LEAVE) loadMemberList();
			break;
		}
		case '\u001e':
			loadMemberList();
			if (!isHost) sendParticipantBroadcast(PARTICIPANT_MODE_OWNER_LEFT, "");
			break;
		case '\u001f':
			loadMemberList();
			break;
		case '@': {
			pnfSvrCommon.PNFMSG_UsrType usrType = packet.getPNFMSG_UsrType();
			String trgId = StreamDefine.charToString(usrType.trgId).trim();
			if (isHost) {
				// The server's echo: the member has its new type.
				if (usrType.usrType != 19) setMemberType(trgId, usrType.usrType);
				sendParticipantBroadcast(PARTICIPANT_MODE_TYPE_ACK, trgId);
				loadMemberList();
			} else if (trgId.equals(StreamDefine.streamSendID.trim())) {
				if (usrType.usrType == 19) {
					sendParticipantBroadcast(PARTICIPANT_MODE_BANISHED, trgId);
					leaveMeeting();
				} else {
					StreamDefine.loginUsrType = usrType.usrType;
					setMemberType(trgId, usrType.usrType);
					sendParticipantBroadcast(PARTICIPANT_MODE_MY_TYPE, trgId);
				}
			} else {
				setMemberType(trgId, usrType.usrType);
				sendParticipantBroadcast(PARTICIPANT_MODE_LIST, trgId);
			}
			break;
		}
		case '?':
			// DocReset: the page starts over.
			StreamDefine.drawingData.initData();
			if (mListener != null) mListener.onStreamFigureChanged();
			break;
		case '\u0011':
		case '\u0015':
		case '\u00a0':
		case '\u00a2':
		case '\u00c0':
		case '\u00c1':
			sendParticipantBroadcast(PARTICIPANT_MODE_DISCONNECT, "");
			leaveMeeting();
			break;
		default:
			break;
		}
	}

	void requestDoc() {
		if (isDocReq || notiDocSeq <= lastDocSeq) return;
		isDocReq = true;
		pnfSvrCommon.PNFMSG_NotiNewDoc noti = new pnfSvrCommon.PNFMSG_NotiNewDoc();
		noti.dtSeq = notiDocSeq;
		DoSendPacketWrite.sendPacket_DocReq(noti, '\0', lastDocSeq);
	}

	//============= Figures of the other members

	void applyDoc(DoReceivePacketRead packet) {
		pnfDocCommon.PNFMSG_DocHeader header = packet.docHeader;
		String userID = StreamDefine.charToString(header.usrId).trim();
		// Only this device's own packets come back in a replay from the log; they are on its page already.
		if (userID.equals(StreamDefine.streamSendID.trim())) return;

		if (header.objType == '\u00a0') {
			// The host's uploaded book: download it and import it into this meetings book.
			if (!isHost && packet.bufData != null) downloadBook(StreamDefine.charToString(packet.getPNFOBJ_File().fileName).trim());
			return;
		}

		StreamDrawingData data = StreamDefine.drawingData;
		int mode = StreamConvertData.getSOCKETTYPEtoFIGUREMODE(header.objType);
		PointF workArea = new PointF(header.canvasSize.x, header.canvasSize.y);

		if (mode == 1 || mode == 2 || mode == 3) {
			if (header.objCmd == '\u0004') {
				pnfDocCommon.PNFOBJ_PenSelect select = packet.getPNFOBJ_PenSelect();
				PNFFigure figure = data.createSocketPNFFigure(userID);
				figure.m_nMode = mode;
				figure.m_nSubMode = StreamConvertData.getSOCKETSUBTYPEtoFIGURESUBMODE(header.objType, header.objTypeSub);
				figure.m_WorkAreaOrg = workArea;
				figure.m_WorkAreaCur = new PointF(workArea.x, workArea.y);
				figure.m_AlphaVal = (mode == 2) ? select.l_color.getAlpha() / 255.0f : 1.0f;
				figure.SetProperty(select.l_thick, select.l_color.getARGB());
				data.setSocketFigureDrawing(true, userID);
			} else if (header.objCmd == '\u0002') {
				pnfDocCommon.PNFOBJ_PenMov move = packet.getPNFOBJ_PenMov();
				PNFFigure figure = data.getSocketPNFFigure(userID);
				for (pnfDocCommon.PNFOBJ_Pen pen : move.pos) {
					figure.AddStrokePoint(new PointF(pen.x / 1000.0f, pen.y / 1000.0f), pen.p);
				}
			} else if (header.objCmd == '\u0003') {
				// objCmdSub holds how many of the end points are used.
				pnfDocCommon.PNFOBJ_PenEnd end = packet.getPNFOBJ_PenEnd();
				PNFFigure figure = data.getSocketPNFFigure(userID);
				for (int i = 0; i < header.objCmdSub && i < end.pos.length; i++) {
					figure.AddStrokePoint(new PointF(end.pos[i].x / 1000.0f, end.pos[i].y / 1000.0f), end.pos[i].p);
				}
				figure.objId = header.objSeq;
				finishFigure(userID, figure);
			}
		} else if (mode >= 4 && mode <= 7) {
			pnfDocCommon.PNFOBJ_FigureBase shape = packet.getPNFOBJ_FigureBase();
			PNFFigure figure = data.createSocketPNFFigure(userID);
			figure.m_nMode = mode;
			figure.m_nSubMode = StreamConvertData.getSOCKETSUBTYPEtoFIGURESUBMODE(header.objType, header.objTypeSub);
			figure.m_WorkAreaOrg = workArea;
			figure.m_WorkAreaCur = new PointF(workArea.x, workArea.y);
			figure.m_bFilled = (shape.f_Fill != '\0');
			figure.SetProperty(shape.l_thick, figure.m_bFilled ? shape.f_color.getARGB() : shape.l_color.getARGB());
			figure.m_ptStart = new PointF(shape.posSt.x / 1000.0f, shape.posSt.y / 1000.0f);
			figure.m_ptEnd = new PointF(shape.posEd.x / 1000.0f, shape.posEd.y / 1000.0f);
			figure.setShapeModePoint();
			figure.objId = header.objSeq;
			finishFigure(userID, figure);
		} else if (mode == 12 && header.objCmd == '\0') {
			// An erased figure, named by the sender's object id.
			removeFigure(header.objSeq);
			if (mListener != null) mListener.onStreamFigureChanged();
		}
	}

	void finishFigure(String userID, PNFFigure figure) {
		StreamDrawingData data = StreamDefine.drawingData;
		figure.SetDrawConfig();
		figure.MakeFigure();
		figure.orderKey = StreamDefine.fgFrontOrderCnt;
		StreamDefine.fgFrontOrderCnt++;
		PNFDrawings drawings = data.getSocketPNFDrawings(userID);
		drawings.FigBuf_Add(figure);
		data.setSocketFigureDrawing(false, userID);
		data.createSocketPNFFigure(userID);
		if (mListener != null) mListener.onStreamFigureChanged();
	}

	void removeFigure(long objId) {
		StreamDrawingData data = StreamDefine.drawingData;
		synchronized (data.drawingsList) {
			for (PNFDrawings drawings : data.drawingsList) {
				synchronized (drawings.FigBuf) {
					for (int i = drawings.FigBuf.size() - 1; i >= 0; i--) {
						if (drawings.FigBuf.get(i).objId == objId) drawings.FigBuf.remove(i);
					}
				}
			}
		}
	}

	//============= The host's book

	void downloadBook(String url) {
		if (Define.IsEmpty(url)) return;
		bookDownload = new MakeUrlFileThread(mActivity.getApplicationContext(), false, url, PathDefine.getPNFTempImportStreamFile().toString());
		bookDownload.setOnDataListener(new MakeUrlFileThread.OnDataListener() {
			@Override
			public void onResultMakeUrlStreamOk(String localPath) {
				bookDownload = null;
				startBookRead(StreamBookFileReadActivity.class);
			}

			@Override
			public void onResultMakeUrlWebOk(String localPath) {
				bookDownload = null;
				startBookRead(StreamWebBookFileReadActivity.class);
			}

			@Override
			public void onResultMakeUrlError() {
				bookDownload = null;
			}

			@Override
			public void onResultMakeUrlStop() {
				bookDownload = null;
			}

			@Override
			public void onResultDownloadPercent(int percent) {
			}

			@Override
			public void onResultSDCardUnAvailable() {
				bookDownload = null;
			}
		});
		bookDownload.start();
	}

	void startBookRead(Class<?> cls) {
		if (isEnd) return;
		Intent intent = new Intent(mActivity, cls);
		intent.putExtra("showAnimMode", 1);
		mActivity.startActivityForResult(intent, REQUEST_BOOK_READ);
	}
}
