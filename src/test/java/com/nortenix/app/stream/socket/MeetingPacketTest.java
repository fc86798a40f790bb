package com.nortenix.app.stream.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.common.PNFColor;
import com.nortenix.app.stream.common.pnfDocCommon;
import com.nortenix.app.stream.common.pnfSvrCommon;
import com.nortenix.app.stream.header.MakePNFSockHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The meeting socket's framing: headers made by MakePNFSockHeader, packets written by
 * DoSendPacketWrite through SocketClient onto a real socket, and read back by SocketClient's reader
 * into DoReceivePacketRead.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingPacketTest {

	ServerSocket server;
	Socket peer;

	@After
	public void close() throws Exception {
		if (StreamDefine.mSoketClient != null)
			StreamDefine.mSoketClient.dealloc();
		StreamDefine.mSoketClient = null;
		if (peer != null)
			peer.close();
		if (server != null)
			server.close();
	}

	@Test
	public void sockHeaderIsSixteenBytesLittleEndian() {
		byte[] b = new MakePNFSockHeader(0x30, 0x01020304).getSendPacketPNFSockHeader().getByte();
		assertArrayEquals(new byte[] { 0x02, '_', 'p', 'n', 'f', '_', 0, 0x30, 0x04, 0x03, 0x02, 0x01, 0, 0, 0, 0 }, b);
	}

	/** Connects a SocketClient the way a meeting does, to a peer socket the test holds. */
	void connect() throws Exception {
		server = new ServerSocket(0);
		StreamDefine.streamInitData();
		StreamDefine.SERVER_IP = "127.0.0.1";
		StreamDefine.SERVER_PORT_SVC = server.getLocalPort();
		StreamDefine.mSoketClient = new SocketClient();
		StreamDefine.mSoketClient.connect();
		peer = server.accept();
		run(() -> StreamDefine.isPNFSocketConnect());
	}

	static void run(BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not reached");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	/** Reads the next whole packet the client wrote, past its Alive packets. */
	static byte[] readPacket(DataInputStream in) throws Exception {
		byte[] p;
		do {
			p = readAny(in);
		} while (p[7] == 0x01);
		return p;
	}

	static byte[] readAny(DataInputStream in) throws Exception {
		// The client writes from its main-looper timer, so the looper runs while this waits.
		run(() -> {
			try {
				return in.available() >= 16;
			} catch (Exception e) {
				return true;
			}
		});
		byte[] head = new byte[16];
		in.readFully(head);
		int size = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt(8);
		byte[] p = new byte[16 + size];
		System.arraycopy(head, 0, p, 0, 16);
		in.readFully(p, 16, size);
		return p;
	}

	@Test
	public void loginGoesOutAsLoginForceAndTheOwnerAckIsRead() throws Exception {
		connect();
		DoSendPacketWrite.sendPacket_ProcLogin("user-1", "123456789", "2468", '\u0011');
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] p = readPacket(in);
		assertEquals(0x15, p[7]);
		assertEquals(16 + 128, p.length);
		pnfSvrCommon.PNFMSG_Login login = new pnfSvrCommon.PNFMSG_Login();
		byte[] body = new byte[128];
		System.arraycopy(p, 16, body, 0, 128);
		login.setByte(body);
		assertEquals("user-1", StreamDefine.charToString(login.usrId).trim());
		assertEquals("123456789", StreamDefine.charToString(login.grupId).trim());
		assertEquals("2468", StreamDefine.charToString(login.grupPw).trim());
		assertEquals('\u0011', login.type);

		// The server's answer: a writer's ack.
		login.type = '\u0012';
		OutputStream out = peer.getOutputStream();
		out.write(new MakePNFSockHeader(0x13, 128).getSendPacketPNFSockHeader().getByte());
		out.write(login.getByte());
		run(() -> StreamDefine.revBufList.size() == 1);
		DoReceivePacketRead read = StreamDefine.revBufList.get(0);
		assertEquals('\u0013', read.sockHeader.Cmd);
		assertEquals('\u0012', read.getPNFMSG_Login().type);
		assertEquals("user-1", StreamDefine.charToString(read.getPNFMSG_Login().usrId).trim());
	}

	@Test
	public void penPacketsRoundTripAndAMultiRecordDocIsSplit() throws Exception {
		connect();
		StreamDefine.streamSendID = "writer-7";
		pnfDocCommon.PNFOBJ_PenSelect select = new pnfDocCommon.PNFOBJ_PenSelect(new PNFColor(255, 10, 20, 30), 3);
		DoSendPacketWrite.sendDocPacket_PenSelect('P', '\u0001', '\u0004', '\u0004', 2, 0, 800, 600, select, "writer-7", 9L);
		pnfDocCommon.PNFOBJ_PenEnd end = new pnfDocCommon.PNFOBJ_PenEnd();
		end.pos[0].x = 12000;
		end.pos[0].y = 34000;
		end.pos[0].p = 1;
		DoSendPacketWrite.sendDocPacket_PenEnd('P', '\u0001', '\u0003', '\u0001', 2, 77, 800, 600, end, "writer-7", 9L);

		// The write timer sends the queued packets one by one.
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] p1 = readPacket(in);
		byte[] p2 = readPacket(in);
		assertEquals('0', p1[7]);
		assertEquals(72 + select.getSize(), ByteBuffer.wrap(p1).order(ByteOrder.LITTLE_ENDIAN).getInt(8));
		assertEquals(2, StreamDefine.sendAckBufList.size());

		// Echoed back: each alone, then both records in one Doc packet as a server sends a log range.
		OutputStream out = peer.getOutputStream();
		out.write(p1);
		out.write(p2);
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(new MakePNFSockHeader('0', p1.length - 16 + p2.length - 16).getSendPacketPNFSockHeader().getByte());
		both.write(p1, 16, p1.length - 16);
		both.write(p2, 16, p2.length - 16);
		out.write(both.toByteArray());
		run(() -> StreamDefine.revBufList.size() == 4);

		DoReceivePacketRead r1 = StreamDefine.revBufList.get(0);
		assertTrue(r1.isAckReady);
		assertEquals('P', r1.docHeader.objType);
		assertEquals('\u0004', r1.docHeader.objCmd);
		assertEquals(800, r1.docHeader.canvasSize.x);
		assertEquals(600, r1.docHeader.canvasSize.y);
		assertEquals(2, r1.docHeader.pgNum);
		assertEquals("writer-7", StreamDefine.charToString(r1.docHeader.usrId).trim());
		assertEquals(3, r1.getPNFOBJ_PenSelect().l_thick);
		assertTrue(r1.getPNFOBJ_PenSelect().l_color.isEquals(new PNFColor(255, 10, 20, 30)));

		DoReceivePacketRead r2 = StreamDefine.revBufList.get(1);
		assertEquals(77, r2.docHeader.objSeq);
		assertEquals(12000, r2.getPNFOBJ_PenEnd().pos[0].x);
		assertEquals(34000, r2.getPNFOBJ_PenEnd().pos[0].y);

		// The combined packet gives two records; only the last is marked ready for the ack.
		DoReceivePacketRead c1 = StreamDefine.revBufList.get(2);
		DoReceivePacketRead c2 = StreamDefine.revBufList.get(3);
		assertFalse(c1.isAckReady);
		assertTrue(c2.isAckReady);
		assertEquals('\u0004', c1.docHeader.objCmd);
		assertEquals('\u0003', c2.docHeader.objCmd);
		assertEquals(12000, c2.getPNFOBJ_PenEnd().pos[0].x);
	}
}
