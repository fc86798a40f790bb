/*
 * Checks that the host's editor recovers when its meeting socket drops. The test closes the app's
 * socket and waits for three things: StreamDefine holds a new client, retry mode is off, and the
 * server sees the owner online. It then draws a line and expects the server's document log to
 * grow, while the same editor stays on top.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertSame;

import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.stream.socket.SocketClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;
import standin.server.MeetingStore;

/** Job 4: when the meeting's socket drops, the editor logs in again through StreamAutoConnect and goes on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingReconnectTest {

	MeetingServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	@Test
	public void droppedLinkLogsInAgainAndStrokesGoOut() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		AppRunner run = new AppRunner();
		MainActivity editor = MeetingSupport.hostFromNotebook(run, "Anna", "Review", "1357");
		MeetingStore.Meeting m = server.store.latest();

		// The old client is kept so the wait can tell a replaced client from the one that was
		// closed.
		SocketClient dropped = StreamDefine.mSoketClient;
		dropped.mSocket.close();
		MeetingSupport.runUntil(run, 30000, () -> StreamDefine.mSoketClient != dropped && !StreamDefine.isPNFStreamRetryMode
				&& m.owner().online);
		// Taking the log size before drawing means any growth comes from the stroke drawn after
		// the reconnect.
		int before = m.docLog.size();
		EditorUi.line(run, editor.drawingView, 0.1f, 0.3f, 0.9f, 0.3f, 20);
		MeetingSupport.runUntil(run, 20000, () -> m.docLog.size() > before);
		assertSame(editor, run.top());
	}
}
