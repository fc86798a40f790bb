package com.nortenix.bt.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.pen.StandInPen;

/**
 * The coordinate packet as PNFParsePenPacket reads it (marker model), and the station packets as
 * PNFBLEFreeCore reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class PenPacketTest {

	static class Event {
		int status, x, y;
		PenDataClass data;

		Event(int status, int x, int y, PenDataClass data) {
			this.status = status;
			this.x = x;
			this.y = y;
			this.data = data;
		}

		@Override
		public String toString() {
			return status + "(" + x + "," + y + (data.bRight ? ",R" : ",L") + ")";
		}
	}

	final List<Event> events = new ArrayList<>();
	final PNFParsePenPacket parser = new PNFParsePenPacket();

	@Before
	public void setUp() {
		PNFDefine.penModelCode = 6;
		PNFDefine.isUPCountMode = false;
		parser.setOnDataListener(new PNFParsePenPacket.OnDataListener() {
			@Override
			public void onResultPenEvent(int penStatus, int penX, int penY, PenDataClass pdc) {
				events.add(new Event(penStatus, penX, penY, pdc));
			}

			@Override
			public void onResultPenRmdErrorEvent() {
			}
		});
	}

	// one packet of two samples {lenR, lenL, flag, state}
	static byte[] packet(int[] a, int[] b) {
		byte[] d = new byte[14];
		d[0] = 0x50;
		put(d, 1, a);
		put(d, 7, b);
		return d;
	}

	static void put(byte[] d, int i, int[] s) {
		d[i] = (byte) s[0];
		d[i + 1] = (byte) (s[0] >> 8);
		d[i + 2] = (byte) s[1];
		d[i + 3] = (byte) (s[1] >> 8);
		d[i + 4] = (byte) s[2];
		d[i + 5] = (byte) s[3];
	}

	void parse(int[] a, int[] b) {
		parser.parse_packet(packet(a, b), 0, 6, 0, 0, 0, 0);
	}

	@Test
	public void downMoveUpThenHoverWithSmoothingAtTheLastPoint() {
		parse(new int[] { 3000, 16000, 1, 0x51 }, new int[] { 3300, 16000, 1, 0x51 });
		parse(new int[] { 3300, 16000, 1, 0x0F }, new int[] { 3300, 16000, 1, 0x0F });
		assertEquals(events.toString(), 4, events.size());
		// x = Len_R, y = 66535 - Len_L; the move is (2 new + previous) / 3
		assertEquals("1(3000,50535,R)", events.get(0).toString());
		assertEquals("2(3200,50535,R)", events.get(1).toString());
		assertEquals(0x51, events.get(1).data.MakerPenStatus);
		// the lift is the up, the next lifted sample a hover
		assertEquals(3, events.get(2).status);
		assertEquals(4, events.get(3).status);
	}

	@Test
	public void jumpInStepLengthOver600IsDroppedAndNewMarkerStateStartsANewStroke() {
		parse(new int[] { 3000, 16000, 1, 0x51 }, new int[] { 3000, 16000, 1, 0x51 });
		parse(new int[] { 5000, 16000, 1, 0x51 }, new int[] { 3100, 16000, 1, 0x51 });
		// the 2000-unit jump sends nothing; the next sample is taken from the last accepted point
		assertEquals(events.toString(), 3, events.size());
		assertEquals("2(3066,50535,R)", events.get(2).toString());

		events.clear();
		parse(new int[] { 3150, 16000, 1, 0x54 }, new int[] { 3200, 16000, 1, 0x54 });
		// another sleeve: the stroke so far ends, a new one starts in the new state
		assertEquals(3, events.get(0).status);
		assertEquals(1, events.get(1).status);
		assertEquals(0x54, events.get(1).data.MakerPenStatus);
	}

	@Test
	public void sideChangeCountsOnlyWhileDownAndMovedAndEndsTheStroke() {
		// hovering on the right, a left flag while lifted is not taken
		parse(new int[] { 3000, 16000, 1, 0x0F }, new int[] { 3000, 16000, 0, 0x0F });
		assertTrue(events.get(1).data.bRight);

		events.clear();
		parse(new int[] { 3000, 16000, 1, 0x51 }, new int[] { 3200, 16000, 0, 0x51 });
		// drawn and moved: the side switch sends an up at the last point on the right, then the left sample
		assertEquals(events.toString(), "[1(3000,50535,R), 3(3000,50535,R), 2(3133,50535,L)]", events.toString());
		assertFalse(events.get(2).data.bRight);
	}

	@Test
	public void state80CountsAs92() {
		parse(new int[] { 3000, 16000, 1, 80 }, new int[] { 3000, 16000, 1, 80 });
		assertEquals(1, events.get(0).status);
		assertEquals(92, events.get(0).data.MakerPenStatus);
	}

	@Test
	public void coreReadsInfoRawPointsByStationPositionAndAnswers() {
		PNFBLEFreeCore core = new PNFBLEFreeCore(RuntimeEnvironment.getApplication());
		final List<Message> pen = new ArrayList<>();
		final List<Integer> messages = new ArrayList<>();
		core.mPenHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				pen.add(Message.obtain(msg));
			}
		};
		core.mMessageHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		StandInPen station = new StandInPen();
		station.position = 1;
		station.language = 6;
		station.boardLeft = 11590;
		station.boardTop = 1450;
		station.boardRight = 21230;
		station.boardBottom = 15827;
		PNFDefine.mConnectionState = 4;
		core.setBLEDataRead(station.deviceInfo());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, PNFDefine.mConnectionState);
		assertEquals("[6]", messages.toString());
		assertEquals(1, core.hwSMPosition);
		assertEquals(6, core.langCode);
		assertEquals(21230, core.hwSMCalPoint[2].x, 0);
		assertEquals(15827, core.hwSMCalPoint[2].y, 0);

		// a top station: x = Len_L, y = Len_R, so the top board's points come back as sent
		for (byte[] p : station.stroke(StandInPen.MARKER_DOWN, new int[] { 12000, 2000 }))
			core.setBLEDataRead(p);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pen.get(0).what);
		assertEquals(12000, pen.get(0).arg1);
		assertEquals(2000, pen.get(0).arg2);
		// a bottom station: x = 66535 - Len_L, y = 66535 - Len_R (the bottom boards)
		station.position = 4;
		core.hwSMPosition = 4;
		pen.clear();
		for (byte[] p : station.stroke(StandInPen.MARKER_DOWN, new int[] { 50000, 60000 }))
			core.setBLEDataRead(p);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pen.get(0).what);
		assertEquals(50000, pen.get(0).arg1);
		assertEquals(60000, pen.get(0).arg2);

		// a refused language leaves the code; a done one takes it
		core.setAudioChangeData(1);
		core.setBLEDataRead(new byte[] { PNFBLEFreeCore.PACKET_ANSWER, PNFBLEFreeCore.CMD_LANGUAGE, 1 });
		assertEquals(6, core.langCode);
		core.setBLEDataRead(new byte[] { PNFBLEFreeCore.PACKET_ANSWER, PNFBLEFreeCore.CMD_LANGUAGE, 0 });
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[6, 33, 32]", messages.toString());
		assertEquals(1, core.langCode);
		PNFDefine.mConnectionState = 0;
	}
}
