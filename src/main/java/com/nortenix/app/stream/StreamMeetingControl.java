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
import com.nortenix.app.stream.connect.StreamAutoConnect;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a meeting inside the editor once StreamConnectViewActivity has logged in: takes the
 * socket's packets, draws the other members' figures of the open page into
 * StreamDefine.drawingData, logs in again through StreamAutoConnect when the link drops, keeps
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
	StreamAutoConnect autoConnect = null;
	// The log's last seq when this device logged in (the server's first NotiNewDoc); -1 until known.
	int historySeq = -1;
	// The other members' figures by page (the records' pgNum); the stream layer holds the open page's.
	final Map<Integer, List<PNFFigure>> pageFigures = new HashMap<Integer, List<PNFFigure>>();
	int shownPage = 0;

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
		shownPage = BizCom.gBoard.OffSet & 0xFF;
		takeLoginNotice();
		loadMemberList();
		if (isHost) startLive();
	}

	/** The server's NotiNewDoc at login, when the connect screen took it: the log to replay. */
	void takeLoginNotice() {
		if (!StreamDefine.isAckNotiNewDoc) return;
		StreamDefine.isAckNotiNewDoc = false;
		onNotiNewDoc(StreamDefine.ackNotiNewDocDtSeq);
	}

	void onNotiNewDoc(int dtSeq) {
		if (historySeq < 0) historySeq = dtSeq;
		if (dtSeq > notiDocSeq) notiDocSeq = dtSeq;
		requestDoc();
	}

	public void dealloc() {
		if (StreamDefine.mSoketClient != null) StreamDefine.mSoketClient.setMessageHandler(null);
		if (bookDownload != null) bookDownload.cancel();
		if (autoConnect != null) autoConnect.setOnDataListener(null);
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

	/**
	 * The socket dropped: StreamAutoConnect logs in again with this device's type (writers stay
	 * writers) and the log is read on from where it was; the meeting ends only if that fails.
	 */
	void reconnect() {
		if (autoConnect != null) return;
		StreamDefine.isPNFStreamRetryMode = true;
		StreamDefine.PNFStreamRetryModeUsrType = StreamDefine.loginUsrType;
		isDocReq = false;
		autoConnect = new StreamAutoConnect(mActivity.getApplicationContext());
		autoConnect.setOnDataListener(new StreamAutoConnect.OnDataListener() {
			@Override
			public void onResultAutoConnectSuccess() {
				autoConnect = null;
				StreamDefine.isPNFStreamRetryMode = false;
				StreamDefine.mSoketClient.setMessageHandler(socketHandler);
				takeLoginNotice();
			}

			@Override
			public void onResultAutoConnectFail() {
				autoConnect = null;
				sendParticipantBroadcast(PARTICIPANT_MODE_DISCONNECT, "");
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
			onNotiNewDoc(packet.getPNFMSG_NotiNewDoc().dtSeq);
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
			if (isHost) {
				loadMemberList();
			} else {
				// The host ended or left the meeting: it is over here too, as the connect screens take it.
				sendParticipantBroadcast(PARTICIPANT_MODE_OWNER_LEFT, "");
				leaveMeeting();
			}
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
			pageFigures.clear();
			if (mListener != null) mListener.onStreamFigureChanged();
			break;
		case '\u00a2':
		case '\u00c1':
			// SocketClient's own notice that the link dropped or timed out.
			reconnect();
			break;
		case '\u0011':
		case '\u0015':
		case '\u00a0':
		case '\u00c0':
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

	/** The editor opened page index: the stream layer shows that page's figures. */
	public void showPage(int page) {
		shownPage = page & 0xFF;
		StreamDrawingData data = StreamDefine.drawingData;
		if (data == null) return;
		synchronized (data.drawingsList) {
			for (PNFDrawings drawings : data.drawingsList) drawings.FigBuf_Clear();
		}
		for (PNFFigure figure : figuresOf(shownPage)) data.getSocketPNFDrawings(figure.streamId).FigBuf_Add(figure);
	}

	List<PNFFigure> figuresOf(int page) {
		List<PNFFigure> list = pageFigures.get(page);
		if (list == null) {
			list = new ArrayList<PNFFigure>();
			pageFigures.put(page, list);
		}
		return list;
	}

	void applyDoc(DoReceivePacketRead packet) {
		pnfDocCommon.PNFMSG_DocHeader header = packet.docHeader;
		String userID = StreamDefine.charToString(header.usrId).trim();
		// This device's own records are on its page already, but for a participant's rejoin: its
		// new meetings book gets them back from the log it had written before this login.
		if (userID.equals(StreamDefine.streamSendID.trim()) && (isHost || header.seq > historySeq)) return;

		if (header.objType == '\u00a0') {
			// The host's uploaded book: download it and import it into this meetings book.
			if (!isHost && packet.bufData != null) downloadBook(StreamDefine.charToString(packet.getPNFOBJ_File().fileName).trim());
			return;
		}

		StreamDrawingData data = StreamDefine.drawingData;
		int page = header.pgNum & 0xFF;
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
				// A stroke on another page is kept, not drawn.
				data.setSocketFigureDrawing(page == shownPage, userID);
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
				finishFigure(userID, page, figure);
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
			finishFigure(userID, page, figure);
		} else if (mode == 9) {
			// A text box (MainActivity.sendText): its place, font and colour, then its text.
			pnfDocCommon.PNFOBJ_TextSelect select = packet.getPNFOBJ_TextSelect();
			PNFFigure figure = new PNFFigure();
			figure.m_nMode = 9;
			figure.m_nSubMode = 9;
			figure.m_WorkAreaOrg = workArea;
			figure.m_WorkAreaCur = new PointF(workArea.x, workArea.y);
			setText(figure, select, textOf(packet, select.getSize()));
			Define.makeTextViewBitmap(mActivity, figure);
			figure.m_ptStart = new PointF(select.posSt.x / 1000.0f, select.posSt.y / 1000.0f);
			figure.m_ptEnd = new PointF(select.posEd.x / 1000.0f, select.posEd.y / 1000.0f);
			figure.setShapeTextModeStartEndToPTArrPoint();
			figure.setShapeTextModeEndPTAndPTArrPoint();
			figure.objId = header.objSeq;
			finishFigure(userID, page, figure);
		} else if (header.objType == '\u00d0') {
			applyEdit(userID, page, packet);
		} else if (mode == 12) {
			// DrawingView's erase-cut records, named by the sender's object id (objSeq): 10 adds a
			// piece or a changed figure, 9 gives a cut figure its points left, 0 deletes.
			if (header.objCmd == '\n') {
				pnfDocCommon.PNFOBJ_Eraser_Item_Add add = packet.getPNFOBJ_Eraser_Item_Add();
				PNFFigure figure = new PNFFigure();
				figure.m_nMode = StreamConvertData.getSOCKETTYPEtoFIGUREMODE(add.mode);
				figure.m_nSubMode = StreamConvertData.getSOCKETSUBTYPEtoFIGURESUBMODE(add.mode, 0);
				figure.m_WorkAreaOrg = workArea;
				figure.m_WorkAreaCur = new PointF(workArea.x, workArea.y);
				figure.m_AlphaVal = (figure.m_nMode == 2) ? add.figurebase.f_alpha / 1000.0f : 1.0f;
				figure.SetProperty(add.figurebase.l_thick, add.figurebase.f_color.getARGB());
				figure.m_ptStart = new PointF(add.figurebase.posSt.x / 1000.0f, add.figurebase.posSt.y / 1000.0f);
				figure.m_ptEnd = new PointF(add.figurebase.posEd.x / 1000.0f, add.figurebase.posEd.y / 1000.0f);
				addPoints(figure, packet, add.getSize(), add.pointCnt);
				if (figure.isShapeFigure()) figure.setShapeModePoint();
				figure.objId = header.objSeq;
				finishFigure(userID, page, figure);
			} else if (header.objCmd == '\t') {
				pnfDocCommon.PNFOBJ_Eraser_Item_Change change = packet.getPNFOBJ_Eraser_Item_Change();
				for (PNFFigure figure : findFigures(userID, page, header.objSeq)) {
					figure.m_Stroke.clear();
					addPoints(figure, packet, change.getSize(), change.pointCnt);
					figure.MakeFigure();
				}
				if (mListener != null) mListener.onStreamFigureChanged();
			} else if (header.objCmd == '\0') {
				List<PNFFigure> gone = findFigures(userID, page, header.objSeq);
				figuresOf(page).removeAll(gone);
				PNFDrawings drawings = data.getSocketPNFDrawings(userID);
				synchronized (drawings.FigBuf) {
					drawings.FigBuf.removeAll(gone);
				}
				if (mListener != null) mListener.onStreamFigureChanged();
			}
		}
	}

	/**
	 * An Edit record (MainActivity.sendEdit): each figure it names changes as the sender's did, and
	 * is put to the back or the front of the drawing order as handleTapGesture_ASync does it.
	 */
	void applyEdit(String userID, int page, DoReceivePacketRead packet) {
		pnfDocCommon.PNFOBJ_Edit edit = packet.getPNFOBJ_Edit();
		PointF canvas = new PointF(packet.docHeader.canvasSize.x, packet.docHeader.canvasSize.y);
		List<PNFFigure> edited = new ArrayList<PNFFigure>();
		if (edit.nextStep == Define.EditNextStep.TextChange.ordinal()) {
			pnfDocCommon.PNFOBJ_TextSelect select = packet.getPNFOBJ_TextSelect(edit.getSize());
			String text = textOf(packet, edit.getSize() + select.getSize());
			PointF center = new PointF((select.posSt.x + select.posEd.x) / 2000.0f, (select.posSt.y + select.posEd.y) / 2000.0f);
			for (PNFFigure figure : findFigures(userID, page, packet.docHeader.objSeq)) {
				editFigure(figure, edit, onPage(figure, center, canvas), select, text);
				edited.add(figure);
			}
		} else {
			for (int i = 0; i < edit.figureCnt; i++) {
				pnfDocCommon.PNFOBJ_Edit_Item item = packet.getPNFOBJ_Edit_Item(edit.getSize() + i * 16);
				PointF center = new PointF(item.moveX / 1000.0f, item.moveY / 1000.0f);
				for (PNFFigure figure : findFigures(userID, page, item.objId)) {
					editFigure(figure, edit, onPage(figure, center, canvas), null, null);
					edited.add(figure);
				}
			}
		}
		if (edit.zOrder == 1) {
			StreamDefine.fgBackOrderCnt -= edited.size();
			for (int pos = 0; pos < edited.size(); pos++) edited.get(pos).orderKey = StreamDefine.fgBackOrderCnt + pos;
		} else if (edit.zOrder == 2) {
			for (PNFFigure figure : edited) figure.orderKey = StreamDefine.fgFrontOrderCnt++;
		}
		if (mListener != null) mListener.onStreamFigureChanged();
	}

	/** A point of the sender's canvas on the figure's work area. */
	static PointF onPage(PNFFigure figure, PointF pt, PointF canvas) {
		return new PointF(pt.x * figure.m_WorkAreaOrg.x / canvas.x, pt.y * figure.m_WorkAreaOrg.y / canvas.y);
	}

	/**
	 * One figure's change in DrawingView.handleTapGesture_ASync's steps: the changed property, the
	 * scale about its centre, a text box's font (or new text), the turn, then the move of its
	 * centre.
	 */
	void editFigure(PNFFigure f, pnfDocCommon.PNFOBJ_Edit edit, PointF center, pnfDocCommon.PNFOBJ_TextSelect select, String text) {
		if (edit.nextStep == Define.EditNextStep.ColorChange.ordinal()) f.m_Color = edit.color.getARGB();
		if (edit.nextStep == Define.EditNextStep.SizeChange.ordinal()) f.m_nThick = edit.figureSize;
		if (edit.nextStep == Define.EditNextStep.OpacityChange.ordinal() && f.m_nMode == 2) f.m_AlphaVal = edit.opacity / 1000.0f;
		float scale = edit.lastScaleW / 1000.0f;
		if (scale != 1.0f) {
			PointF pt = f.GetCenterPoint();
			float w = f.isShapeFigure() ? f.GetPtArrWidth() : f.GetWidth();
			float h = f.isShapeFigure() ? f.GetPtArrHeight() : f.GetHeight();
			float offX = (w * scale - w) / 2.0f;
			float offY = (h * scale - h) / 2.0f;
			f.MoveFigure(58, new PointF(pt.x - offX, pt.y + offY), pt);
			f.setMinMaxPt();
			pt = f.GetCenterPoint();
			f.MoveFigure(56, new PointF(pt.x + offX, pt.y - offY), pt);
			f.setMinMaxPt();
		}
		if (f.m_nMode == 9) {
			if (select == null) f.m_Font_Size = (int) (f.m_Font_Size * scale);
			else setText(f, select, text);
			Define.makeTextViewBitmap(mActivity, f);
			f.m_ptStart = new PointF(f.m_ptArr[0].x, f.m_ptArr[0].y);
			f.setShapeTextModeEndPTAndPTArrPoint();
		}
		float angle = (float) Math.toRadians(edit.lastAngle / 1000.0);
		PointF pt2 = f.GetCenterPoint();
		if (!f.isShapeFigure()) {
			f.FixStrokeByRotate(angle, pt2);
		} else if (!f.isShapeLineFigure()) {
			f.m_dFigAngle += angle;
		} else {
			f.FixPtArrByRotate(angle, pt2);
			if (f.m_nSubMode == 34 && f.m_ptArr[0].x < f.m_ptArr[1].x) f.m_nSubMode = 35;
			else if (f.m_nSubMode == 35 && f.m_ptArr[0].x > f.m_ptArr[1].x) f.m_nSubMode = 34;
		}
		f.MoveFigure(60, center, pt2);
		f.MakeFigure();
	}

	/** A text box's text, font and colour from its TextSelect record. */
	void setText(PNFFigure figure, pnfDocCommon.PNFOBJ_TextSelect select, String text) {
		figure.m_Text = text;
		figure.m_Font_Size = (int) select.fontSize;
		figure.m_Font_Font = StreamDefine.charToString(select.fontName);
		figure.m_nTextStyle = (byte) select.style;
		figure.m_nTextAlign = (byte) select.align;
		figure.m_nTextAutoLine = 0;
		figure.m_Color = select.fontColor.getARGB();
	}

	/** The record's text from offset to its end: UTF-8 bytes, one to a char. */
	static String textOf(DoReceivePacketRead packet, int offset) {
		return StreamDefine.charToStringUTF8(Arrays.copyOf(packet.getPNFOBJ_Text(offset).text, packet.bufData.length - offset));
	}

	/** The record's points after its fixed part: PNFOBJ_Pen each, the pressure in thousandths. */
	void addPoints(PNFFigure figure, DoReceivePacketRead packet, int offset, int count) {
		for (int i = 0; i < count; i++) {
			pnfDocCommon.PNFOBJ_Pen pen = packet.getPNFOBJ_Pen(offset + i * 16);
			figure.AddStrokePoint(new PointF(pen.x / 1000.0f, pen.y / 1000.0f), pen.p / 1000.0f);
		}
	}

	List<PNFFigure> findFigures(String userID, int page, long objId) {
		List<PNFFigure> found = new ArrayList<PNFFigure>();
		for (PNFFigure figure : figuresOf(page)) {
			if (figure.objId == objId && userID.equals(figure.streamId)) found.add(figure);
		}
		return found;
	}

	void finishFigure(String userID, int page, PNFFigure figure) {
		StreamDrawingData data = StreamDefine.drawingData;
		figure.SetDrawConfig();
		figure.MakeFigure();
		figure.orderKey = StreamDefine.fgFrontOrderCnt;
		StreamDefine.fgFrontOrderCnt++;
		figure.streamId = userID;
		figuresOf(page).add(figure);
		if (page == shownPage) data.getSocketPNFDrawings(userID).FigBuf_Add(figure);
		data.setSocketFigureDrawing(false, userID);
		data.createSocketPNFFigure(userID);
		if (mListener != null) mListener.onStreamFigureChanged();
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
