package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.nortenix.app.stream.NetUIJoinViewActivity;
import com.nortenix.app.stream.StreamDefine;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MeetingServer;

/** Job 3: a wrong code or password shows the code's message; a socket that refuses shows the join failure. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingJoinErrorTest {
	MeetingServer server;
	MeetingSupport.Member host;

	@After
	public void stop() throws Exception {
		if (host != null)
			host.close();
		if (server != null)
			server.stop();
	}

	/** Starts the stand-in, a host that opened "Design" with password 2468, and the app. */
	AppRunner startWithHost() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		host = new MeetingSupport.Member(server, "Ben");
		assertEquals("ok", host.host("Design", "2468"));
		assertEquals(MeetingSupport.Member.LOGIN_OWNER_ACK, host.connect(0));
		return new AppRunner();
	}

	/** Runs until the join screen shows a message box again, and returns its texts. */
	String message(AppRunner run, NetUIJoinViewActivity join) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		MeetingSupport.runUntil(run, 30000, () -> run.top() == join && ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog box = ShadowDialog.getLatestDialog();
		String texts = AppRunner.texts(box.getWindow().getDecorView()).toString();
		MeetingSupport.clickBox(box, join.getString(R.string.COMMON_OK));
		run.step();
		return texts;
	}

	@Test
	public void wrongPasswordOrCodeShowsTheMessageAndSocketFailureShowsJoinFailed() throws Exception {
		AppRunner run = startWithHost();
		NetUIJoinViewActivity join = MeetingSupport.openJoin(run);

		MeetingSupport.fillJoin(run, join, "Cara", host.code, "1111");
		assertTrue(message(run, join).contains(join.getString(R.string.EQUIL_STREAMING_PASS_WRONG)));

		String wrongCode = host.code.startsWith("9") ? "1" + host.code.substring(1) : "9" + host.code.substring(1);
		MeetingSupport.fillJoin(run, join, "Cara", wrongCode, "2468");
		assertTrue(message(run, join).contains(join.getString(R.string.EQUIL_SERVER_ERROR_MEETINGCODE)));

		// The web login works but the socket refuses the connection.
		server.relay.stopAccepting();
		MeetingSupport.fillJoin(run, join, "Cara", host.code, "2468");
		String texts = message(run, join);
		assertTrue(texts, texts.contains(join.getString(R.string.EBEAM_MEETING_GUEST_FAIL_MSG)));
	}
}
