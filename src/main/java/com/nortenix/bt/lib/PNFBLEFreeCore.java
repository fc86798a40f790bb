package com.nortenix.bt.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/*
 * BLE core of the pen station: link state, the read queue, commands and device info.
 *
 * Byte layout (all multi-byte numbers little-endian; u16 = unsigned 16 bit).
 * Every packet starts with one type byte. A station sends each packet as one notification
 * (at most 20 bytes) on the UART TX characteristic; the app writes each command as one write
 * to the RX characteristic.
 *
 * Station -> app
 *   'P' 0x50  coordinates, 14 bytes, two samples (read by PNFParsePenPacket):
 *             1-2 Len_R (signed 16), 3-4 Len_L (high byte & 0x7F), 5 flag (bit 0 set: right
 *             side), 6 marker state (0x0F lifted; down 81-84, 86, 88, 89, 92), 7-12 second
 *             sample, 13 pad index. Len_R is the pen's distance out from the station, Len_L its
 *             offset along it; the raw position follows the station position (the boards of
 *             Define.getPaperRect): top (1) x = Len_L, y = Len_R; bottom (4) x = 66535 - Len_L,
 *             y = 66535 - Len_R; the sides (2, 3, 5) x = Len_R, y = 66535 - Len_L.
 *   'I' 0x49  device info, 16 bytes, sent by the station as soon as TX notifications are on:
 *             1 MCU1 version, 2 MCU2 version, 3 HW version (the station's model code, 4-6 for
 *             markers; worksheets keep it as their calibration model), 4 voice language
 *             (0 English, 1 Korean, 6 Japanese), 5 audio mode (0 beep, 1 beep and voice),
 *             6 audio volume, 7 station position (1 top, 2 left, 3 right, 4 bottom, 5 both),
 *             8-9 board left, 10-11 top, 12-13 right, 14-15 bottom (u16, raw units).
 *             The first one after connecting completes the link (state 5, message 6).
 *   'A' 0x41  answer, 3 bytes: 1 the command byte answered, 2 result (0 done -> message 32,
 *             anything else refused -> message 33).
 *   'B' 0x42  battery, 3 bytes: 1 station battery (percent), 2 pen battery (0 high, 1 low).
 *
 * App -> station (every command but 'a' gets an answer)
 *   'a' 0x61  audio: 1 mode, 2 volume
 *   'l' 0x6C  voice language: 1 language code
 *   'd' 0x64  memory state: 1 state (15 formats the station memory)
 *   'n' 0x6E  station name: 1 length n (up to 8), 2.. n ASCII bytes; the station then calls
 *             itself "eSM-" + name
 *   's' 0x73  calibration mode start
 *   'e' 0x65  calibration mode stop
 *   'p' 0x70  station position: 1 position (1-5)
 *   '1' 0x31  board corners 0 and 3: 1-2 x0, 3-4 y0, 5-6 x3, 7-8 y3 (u16)
 *   '2' 0x32  board corners 2 and 1: 1-2 x2, 3-4 y2, 5-6 x1, 7-8 y1 (u16)
 *
 * Link messages: 6 connected, 1 link lost, 2 disconnected by the app, 3 connect failed.
 */
public class PNFBLEFreeCore {

	public static final byte PACKET_PEN = 0x50;
	public static final byte PACKET_INFO = 0x49;
	public static final byte PACKET_ANSWER = 0x41;
	public static final byte PACKET_BATTERY = 0x42;

	public static final byte CMD_AUDIO = 0x61;
	public static final byte CMD_LANGUAGE = 0x6C;
	public static final byte CMD_DI_STATE = 0x64;
	public static final byte CMD_NAME = 0x6E;
	public static final byte CMD_CALIB_START = 0x73;
	public static final byte CMD_CALIB_STOP = 0x65;
	public static final byte CMD_POSITION = 0x70;
	public static final byte CMD_CALIB1 = 0x31;
	public static final byte CMD_CALIB2 = 0x32;

	/**
	 * The parser's orientation for a station position: 1 for a top station, 4 for a bottom one,
	 * 0 (x = Len_R, y = 66535 - Len_L) at the sides.
	 */
	static int getPenIM(int stationPosition) {
		if (stationPosition == 1 || stationPosition == 4) {
			return stationPosition;
		}
		return 0;
	}

	Context mContext;

	public UartService mService = null;

	public Handler mPenHandler = null;
	public Handler mPenEnvHandler = null;
	public Handler mMessageHandler = null;
	public Handler mLogHandler = null;

	// while set, pen events are not sent: the screen that registered mPenHandler is not showing
	boolean isAppBackground = false;

	public boolean isLetterPaper = false;

	public int langCode = 0;
	public int mcu1Code = 0;
	public int mcu2Code = 0;
	public int hwVersion = 0;
	public String deviceName = "";
	public String deviceAddress = "";

	public byte SmartMakeraudiomode = 0;
	public byte SmartMakeraudiovolum = 0;

	// 1 top, 2 left, 3 right, 4 bottom, 5 both
	public int hwSMPosition = 2;
	public int hwSPPosition = 2;

	// board corners in raw units, clockwise from top-left; the default board until the station
	// reports its own
	public PointF[] hwSMCalPoint = new PointF[] { new PointF(1450, 44100), new PointF(20620, 44100),
			new PointF(20620, 56150), new PointF(1450, 56150) };
	public PointF[] hwSPCalPoint = new PointF[] { new PointF(1450, 44100), new PointF(20620, 44100),
			new PointF(20620, 56150), new PointF(1450, 56150) };

	PointF[] m_posPhysicalPen = null;

	final LinkedList<PNFBLEPacketReadData> mReadQueue = new LinkedList<PNFBLEPacketReadData>();

	PNFParsePenPacket mParsePenPacket;

	// values sent with a command, taken over when the station answers "done"
	int pendingLangCode = 0;
	String pendingName = "";

	public PNFBLEFreeCore(Context context) {
		mContext = context;
		mParsePenPacket = new PNFParsePenPacket();
		mParsePenPacket.setOnDataListener(mPenDataListener);
	}

	PNFParsePenPacket.OnDataListener mPenDataListener = new PNFParsePenPacket.OnDataListener() {
		@Override
		public void onResultPenEvent(int penStatus, int penX, int penY, PenDataClass _pPenData) {
			if (mPenHandler != null && !isAppBackground) {
				mPenHandler.obtainMessage(penStatus, penX, penY, _pPenData).sendToTarget();
			}
		}

		@Override
		public void onResultPenRmdErrorEvent() {
		}
	};

	//********** Link **********//

	/**
	 * Stores the station and asks the UART service for a link. False when the service is not
	 * bound yet or cannot connect (message 3).
	 */
	public boolean setForceBLEConnect(String address, String name) {
		deviceAddress = address;
		deviceName = name;

		boolean result = false;
		if (mService != null) {
			result = mService.connect(address);
		}
		if (!result) {
			PNFMessageHandler(3);
		}
		return result;
	}

	/**
	 * Services discovered: notifications on. The station answers with its device-info packet,
	 * which completes the link.
	 */
	public void connected() {
		if (mService != null) {
			mService.enableTXNotification();
		}
	}

	/**
	 * The link dropped: message 1 when it was up, 3 when it was still being made.
	 */
	public void connectionLost() {
		int oldState = PNFDefine.mConnectionState;
		PNFDefine.mConnectionState = 0;
		if (mService != null) {
			mService.close();
		}
		sendLinkDownMessage(oldState, 1);
	}

	/**
	 * Disconnect asked for by the app (or the station lacks the UART service): message 2 when the
	 * link was up, 3 when it was still being made. The GATT_DISCONNECTED that follows calls this
	 * again with the state already 0, which then closes the GATT.
	 */
	public void setForceBLEDisConnect() {
		int oldState = PNFDefine.mConnectionState;
		PNFDefine.mConnectionState = 0;
		if (mService != null) {
			if (oldState == 4 || oldState == 5) {
				mService.disconnect();
			}
			else {
				mService.close();
			}
		}
		sendLinkDownMessage(oldState, 2);
	}

	void sendLinkDownMessage(int oldState, int what) {
		synchronized (mReadQueue) {
			mReadQueue.clear();
		}
		if (oldState == 5) {
			PNFMessageHandler(what);
		}
		else if (oldState == 4) {
			PNFMessageHandler(3);
		}
	}

	public BluetoothAdapter getBluetoothAdapter() {
		BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager == null) {
			return null;
		}
		return manager.getAdapter();
	}

	public boolean isBluetoothAdapter() {
		return getBluetoothAdapter() != null;
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = getBluetoothAdapter();
		return adapter != null && adapter.isEnabled();
	}

	//********** Data **********//

	/**
	 * Queues a packet from the station and handles everything queued, in order.
	 */
	public void setBLEDataRead(byte[] data) {
		synchronized (mReadQueue) {
			mReadQueue.add(new PNFBLEPacketReadData(data));
		}
		PNFBLEPacketReadData packet;
		while ((packet = ReadQ()) != null) {
			readPacket(packet.bufData);
		}
	}

	/**
	 * Takes the oldest queued packet off, null when none is left.
	 */
	public PNFBLEPacketReadData ReadQ() {
		synchronized (mReadQueue) {
			return mReadQueue.poll();
		}
	}

	void readPacket(byte[] data) {
		if (data == null) {
			return;
		}
		switch (data[0]) {
			case PACKET_PEN:
				mParsePenPacket.parse_packet(data, getPenIM(hwSMPosition), PNFDefine.penModelCode, 0, 0, 0, 0);
				break;
			case PACKET_INFO:
				readDeviceInfo(data);
				break;
			case PACKET_ANSWER:
				readAnswer(data);
				break;
			case PACKET_BATTERY:
				if (mPenEnvHandler != null) {
					PenDataClass pdc = new PenDataClass();
					pdc.Pen_Station_Battery = data[1] & 0xff;
					pdc.Pen_Battery = data[2] & 0xff;
					mPenEnvHandler.obtainMessage(0, pdc).sendToTarget();
				}
				break;
			default:
				break;
		}
	}

	void readDeviceInfo(byte[] data) {
		mcu1Code = data[1] & 0xff;
		mcu2Code = data[2] & 0xff;
		hwVersion = data[3] & 0xff;
		langCode = data[4] & 0xff;
		SmartMakeraudiomode = data[5];
		SmartMakeraudiovolum = data[6];
		hwSMPosition = data[7] & 0xff;

		float left = readU16(data, 8);
		float top = readU16(data, 10);
		float right = readU16(data, 12);
		float bottom = readU16(data, 14);
		hwSMCalPoint[0] = new PointF(left, top);
		hwSMCalPoint[1] = new PointF(right, top);
		hwSMCalPoint[2] = new PointF(right, bottom);
		hwSMCalPoint[3] = new PointF(left, bottom);

		// only the first info of a link completes it
		if (PNFDefine.mConnectionState == 4) {
			PNFDefine.mConnectionState = 5;
			PNFMessageHandler(6);
		}
	}

	void readAnswer(byte[] data) {
		boolean isDone = (data[2] == 0);
		if (isDone) {
			if (data[1] == CMD_LANGUAGE) {
				langCode = pendingLangCode;
			}
			else if (data[1] == CMD_NAME) {
				deviceName = "eSM-" + pendingName;
			}
		}
		PNFMessageHandler(isDone ? 32 : 33);
	}

	static int readU16(byte[] data, int index) {
		return (data[index] & 0xff) | ((data[index + 1] & 0xff) << 8);
	}

	static void writeU16(byte[] data, int index, float value) {
		int v = (int) value;
		data[index] = (byte) v;
		data[index + 1] = (byte) (v >> 8);
	}

	/**
	 * Starts coordinate mode afresh: nothing queued, no stroke in progress.
	 */
	public void startPen() {
		synchronized (mReadQueue) {
			mReadQueue.clear();
		}
		mParsePenPacket.initData();
	}

	public void setLetterPaper(boolean letterPaper) {
		isLetterPaper = letterPaper;
	}

	public void setPosPhysical(PointF[] posPhysicalPen) {
		m_posPhysicalPen = posPhysicalPen;
	}

	public void PNFMessageHandler(int what) {
		if (mMessageHandler != null) {
			mMessageHandler.obtainMessage(what).sendToTarget();
		}
	}

	//********** Commands **********//

	/**
	 * Writes to the station only while the link is up (state 5).
	 */
	public void setBLEDataWrite(byte[] data) {
		if (PNFDefine.mConnectionState != 5 || mService == null) {
			return;
		}
		mService.writeRXCharacteristic(data);
	}

	public void setDIState(int state) {
		setBLEDataWrite(new byte[] { CMD_DI_STATE, (byte) state });
	}

	public void setAudio(byte audiomode, byte audiovolum) {
		SmartMakeraudiomode = audiomode;
		SmartMakeraudiovolum = audiovolum;
		setBLEDataWrite(new byte[] { CMD_AUDIO, audiomode, audiovolum });
	}

	public void startCalibMode() {
		setBLEDataWrite(new byte[] { CMD_CALIB_START });
	}

	public void stopCalibMode() {
		setBLEDataWrite(new byte[] { CMD_CALIB_STOP });
	}

	public void setDeviceDirectData(int position) {
		setBLEDataWrite(new byte[] { CMD_POSITION, (byte) position });
	}

	// corners 0 (top-left) and 3 (bottom-left)
	public void setCalib1Data(float x0, float y0, float x3, float y3) {
		byte[] data = new byte[9];
		data[0] = CMD_CALIB1;
		writeU16(data, 1, x0);
		writeU16(data, 3, y0);
		writeU16(data, 5, x3);
		writeU16(data, 7, y3);
		setBLEDataWrite(data);
	}

	// corners 2 (bottom-right) and 1 (top-right)
	public void setCalib2Data(float x2, float y2, float x1, float y1) {
		byte[] data = new byte[9];
		data[0] = CMD_CALIB2;
		writeU16(data, 1, x2);
		writeU16(data, 3, y2);
		writeU16(data, 5, x1);
		writeU16(data, 7, y1);
		setBLEDataWrite(data);
	}

	public void setAudioChangeData(int lang) {
		pendingLangCode = lang;
		setBLEDataWrite(new byte[] { CMD_LANGUAGE, (byte) lang });
	}

	public void setDeviceNameData(String aliasname) {
		pendingName = aliasname;
		byte[] name = aliasname.getBytes(StandardCharsets.US_ASCII);
		byte[] data = new byte[2 + name.length];
		data[0] = CMD_NAME;
		data[1] = (byte) name.length;
		System.arraycopy(name, 0, data, 2, name.length);
		setBLEDataWrite(data);
	}
}
