/*
 * Checks that a participant's member list follows joins while it stays open. Ben hosts through the
 * protocol-level Member client, and Cara joins by code in the app and opens the list from the
 * meeting button. Dan joins later as a second Member. Because the list is never reopened, only the
 * server's "participant" broadcast can add him. The @After method closes Dan's socket and stops
 * the server even when an assertion fails.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertFalse;

import com.nortenix.app.stream.ParticipantMemberViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;

/** Job 5: a participant's list, kept current by the "participant" broadcast. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingParticipantListTest {

	MeetingServer server;
	MeetingSupport.Member other;

	@After
	public void stop() throws Exception {
		if (other != null)
			other.close();
		if (server != null)
			server.stop();
	}

	@Test
	public void participantListFollowsJoins() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		MeetingSupport.Member host = new MeetingSupport.Member(server, "Ben");
		host.host("Design", "2468");
		host.connect(0);
		AppRunner run = new AppRunner();
		MainActivity editor = MeetingSupport.joinByCode(run, host, "Cara");

		MeetingSupport.tag(editor, R.integer.MAIN_MENU_BUTTON_ID_MEETING).performClick();
		ParticipantMemberViewActivity list = run.runUntil(ParticipantMemberViewActivity.class, 10000);
		MeetingSupport.runUntil(run, 10000, () -> MeetingSupport.shows(list, "Ben") && MeetingSupport.shows(list, "Cara"));
		// Dan has not joined yet, so this shows that his later appearance comes from the
		// broadcast.
		assertFalse(MeetingSupport.shows(list, "Dan"));

		other = new MeetingSupport.Member(server, "Dan");
		other.join(host.code, "2468");
		other.connect(0x11);
		MeetingSupport.runUntil(run, 10000, () -> MeetingSupport.shows(list, "Dan"));
		run.shot(list);
		// Ben's socket is closed here because the @After method only closes other.
		host.close();
	}
}
