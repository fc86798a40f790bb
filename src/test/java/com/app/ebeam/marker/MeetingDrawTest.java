package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.common.PNFColor;
import com.nortenix.app.stream.common.pnfDocCommon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;

/**
 * Job 4: the host's strokes, shapes and erases reach a participant's page, and a writer's strokes
 * reach the host. The host is the other device (MeetingSupport.Member; its record bodies are made
 * with the app's pnfDocCommon layouts), the participant is the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingDrawTest {

	MeetingServer server;
	MeetingSupport.Member host;

	@After
	public void stop() throws Exception {
		if (host != null)
			host.close();
		if (server != null)
			server.stop();
	}

	static int inked(DrawingStreamView v) {
		int n = 0;
		for (int x = 0; x < v.streamBitmap.getWidth(); x += 2)
			for (int y = 0; y < v.streamBitmap.getHeight(); y += 2)
				if ((v.streamBitmap.getPixel(x, y) >>> 24) != 0)
					n++;
		return n;
	}

	int hostFigures() {
		return StreamDefine.drawingData.getSocketPNFDrawings(host.id).FigBuf.size();
	}

	@Test
	public void hostDrawingReachesParticipantAndWriterStrokeReachesHost() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		host = new MeetingSupport.Member(server, "Ben");
		host.host("Design", "2468");
		host.connect(0);
		AppRunner run = new AppRunner();
		MainActivity editor = MeetingSupport.joinByCode(run, host, "Cara");
		String caraId = StreamDefine.loadStreamLoginAfterData(editor).id;

		// A red pen stroke: select, ten moving points, the last two points.
		int pen = 80;
		pnfDocCommon.PNFOBJ_PenMov move = new pnfDocCommon.PNFOBJ_PenMov();
		for (int i = 0; i < move.pos.length; i++) {
			move.pos[i].x = (100 + i * 20) * 1000;
			move.pos[i].y = (100 + i * 20) * 1000;
			move.pos[i].p = 1;
		}
		pnfDocCommon.PNFOBJ_PenEnd end = new pnfDocCommon.PNFOBJ_PenEnd();
		end.pos[0].x = 320000;
		end.pos[0].y = 320000;
		end.pos[1].x = 340000;
		end.pos[1].y = 340000;
		host.send(MeetingSupport.Member.DOC, MeetingSupport.Member.docRecord(pen, pen, 4, 4, 0, 400, 400, host.id,
				new pnfDocCommon.PNFOBJ_PenSelect(new PNFColor(255, 220, 0, 0), 4).getByte()));
		host.send(MeetingSupport.Member.DOC, MeetingSupport.Member.docRecord(pen, pen, 2, 10, 500, 400, 400, host.id, move.getByte()));
		host.send(MeetingSupport.Member.DOC, MeetingSupport.Member.docRecord(pen, pen, 3, 2, 500, 400, 400, host.id, end.getByte()));
		MeetingSupport.runUntil(run, 20000, () -> StreamDefine.drawingData != null && hostFigures() == 1);
		run.step();
		assertTrue("stroke drawn on the stream layer", inked(editor.drawingStreamView) > 0);

		// An oval (shape type 64), then the stroke erased by its object id.
		pnfDocCommon.PNFOBJ_FigureBase rect = new pnfDocCommon.PNFOBJ_FigureBase();
		rect.posSt.x = 50000;
		rect.posSt.y = 250000;
		rect.posEd.x = 150000;
		rect.posEd.y = 350000;
		rect.l_color.setColor(255, 0, 0, 200);
		rect.l_thick = 3;
		host.send(MeetingSupport.Member.DOC, MeetingSupport.Member.docRecord(64, 1, 0, 0, 501, 400, 400, host.id, rect.getByte()));
		MeetingSupport.runUntil(run, 20000, () -> hostFigures() == 2);
		host.send(MeetingSupport.Member.DOC, MeetingSupport.Member.docRecord(0, 0, 0, 0, 500, 400, 400, host.id, new byte[0]));
		MeetingSupport.runUntil(run, 20000, () -> hostFigures() == 1);
		assertEquals(5, StreamDefine.drawingData.getSocketPNFDrawings(host.id).FigBuf.get(0).m_nMode);
		run.shot(editor);

		// The host makes Cara a writer; her stroke comes to the host through the server's log.
		byte[] type = new byte[48];
		byte[] id = caraId.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(id, 0, type, 0, id.length);
		type[40] = 0x12;
		type[41] = (byte) 0xFE;
		host.send(MeetingSupport.Member.CHANGE_USR_TYPE, type);
		MeetingSupport.runUntil(run, 20000, () -> StreamDefine.loginUsrType == 0x12);
		android.view.View page = editor.drawingView;
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 60, 0));
		for (int i = 1; i <= 5; i++)
			page.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 60 + i * 10, 60 + i * 5, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 110, 85, 0));
		int seq = 0;
		while (seq < 7) {
			byte[] noti = host.expect(run, MeetingSupport.Member.NOTI_NEW_DOC);
			seq = ByteBuffer.wrap(noti).order(ByteOrder.LITTLE_ENDIAN).getInt(16 + 80);
		}
		byte[] req = new byte[16];
		ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN).putInt(0, 6).putInt(4, seq - 5);
		host.send(MeetingSupport.Member.DOC_REQ, req);
		byte[] doc = host.expect(run, MeetingSupport.Member.DOC);
		assertEquals(pen, doc[16 + 9] & 0xFF);
		assertEquals(4, doc[16 + 11]);
		assertEquals(caraId, new String(doc, 16 + 32, 32, StandardCharsets.ISO_8859_1));
	}
}
