/*
 * Drives the host's participant list through promoting, demoting and banishing a second member,
 * and checks both sides of each change. Anna hosts from the notebook in the app, and Dan joins as
 * a protocol-level Member. Each row tap must send Dan a CHANGE_USR_TYPE packet carrying the
 * matching type byte. The server's MeetingStore record for Dan must show the new role. The steps
 * must run in this order, since each starts from the role the previous one left.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenix.app.stream.ParticipantOwnerViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;
import standin.server.MeetingStore;

/**
 * Job 5: the host's list (promote, demote, banish) and a participant's list, kept current by the
 * "participant" broadcast. Other devices are MeetingSupport.Member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingParticipantsTest {

	MeetingServer server;
	MeetingSupport.Member other;

	@After
	public void stop() throws Exception {
		if (other != null)
			other.close();
		if (server != null)
			server.stop();
	}

	/**
	 * Looks only inside the list's first child row, so it assumes the row to act on is the first
	 * one shown.
	 */
	static View rowView(ListView list, int id) {
		return list.getChildAt(0).findViewById(id);
	}

	@Test
	public void hostPromotesDemotesAndBanishes() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		AppRunner run = new AppRunner();
		MainActivity editor = MeetingSupport.hostFromNotebook(run, "Anna", "Review", "");
		MeetingStore.Meeting m = server.store.latest();

		MeetingSupport.tag(editor, R.integer.MAIN_MENU_BUTTON_ID_MEETING).performClick();
		ParticipantOwnerViewActivity list = run.runUntil(ParticipantOwnerViewActivity.class, 10000);
		assertTrue(MeetingSupport.shows(list, "Anna"));

		// Dan joins from another device; the broadcast brings him into the open list.
		other = new MeetingSupport.Member(server, "Dan");
		assertEquals("ok", other.join(m.code, ""));
		assertEquals(MeetingSupport.Member.LOGIN_OWNER_ACK, other.connect(0x11));
		MeetingSupport.runUntil(run, 10000, () -> MeetingSupport.shows(list, "Dan"));
		// The count label reads 2 once Anna and Dan are both in.
		assertEquals("2", ((TextView) list.findViewById(R.id.participantUserCountTextView)).getText().toString());
		run.shot(list);

		ListView rows = list.findViewById(R.id.participantOwnerListView);
		rowView(rows, R.id.ownerParticipantlistviewBadgeImgViewLay).performClick();
		// Index 16 + 40 is body offset 40 after the 16-byte header, the same slot where
		// Writer.draw puts the type. It holds 0x12 for a writer (stored as MW), 0x11 back to
		// reader (MR) and 0x13 for banishment.
		assertEquals(0x12, other.expect(run, MeetingSupport.Member.CHANGE_USR_TYPE)[16 + 40]);
		assertEquals("MW", m.members.get(other.id).role);

		// Demoting waits for the member's acknowledgement (broadcast mode 4) before it settles.
		MeetingSupport.runUntil(run, 15000, () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// The badge is tapped again only after the latest dialog has closed, so the promotion has
		// settled before the demotion starts.
		rowView(rows, R.id.ownerParticipantlistviewBadgeImgViewLay).performClick();
		assertEquals(0x11, other.expect(run, MeetingSupport.Member.CHANGE_USR_TYPE)[16 + 40]);
		assertEquals("MR", m.members.get(other.id).role);
		MeetingSupport.runUntil(run, 15000, () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

		// Edit mode brings out the rows' delete controls, and run.step lets the list lay them out
		// before the delete tap.
		MeetingSupport.tag(list, R.integer.PARTICIPANT_MENU_EDIT).performClick();
		run.step();
		rowView(rows, R.id.ownerParticipantlistviewDeleteLay).performClick();
		assertEquals(0x13, other.expect(run, MeetingSupport.Member.CHANGE_USR_TYPE)[16 + 40]);
		// Banishment is checked on the server first: the store must mark Dan banished and offline.
		// Only after that is his row expected to leave the list.
		MeetingSupport.runUntil(run, 10000, () -> m.members.get(other.id).banished && !m.members.get(other.id).online);
		MeetingSupport.runUntil(run, 10000, () -> !MeetingSupport.shows(list, "Dan"));
	}
}
