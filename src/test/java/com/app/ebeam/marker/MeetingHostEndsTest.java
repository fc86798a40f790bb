package com.app.ebeam.marker;

import static org.junit.Assert.assertFalse;

import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.stream.StreamDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;

/** Job 7: when the host ends the meeting, the server's LogoutOwner ends it for a participant too. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingHostEndsTest {

	MeetingServer server;
	MeetingSupport.Member host;

	@After
	public void stop() throws Exception {
		if (host != null)
			host.close();
		if (server != null)
			server.stop();
	}

	@Test
	public void participantLeavesWhenTheHostEnds() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		host = new MeetingSupport.Member(server, "Ben");
		host.host("Design", "2468");
		host.connect(0);
		AppRunner run = new AppRunner();
		MeetingSupport.joinByCode(run, host, "Cara");

		// The host's end, as the app's own end does it: the end call, then its socket closes.
		host.get("Web_Stream/getData.php?grupid=" + host.code + "&pgId=0&mode=endMeeting");
		host.close();
		run.shot(run.runUntil(NoteBookViewActivity.class, 30000));
		assertFalse(StreamDefine.isPNFSocketConnect());
	}
}
