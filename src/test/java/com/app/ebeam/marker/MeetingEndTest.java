/*
 * Hosts a meeting from the notebook, ends it from the participant list menu after confirming the
 * dialog, then restarts it from the meetings book. The server's meeting record m is checked at
 * each stage. After the end, fin is "Y" and the owner is offline. After the restart, the owner is
 * online again, the same record is still the latest, and the app's saved login carries its code.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.stream.ParticipantOwnerViewActivity;
import com.nortenix.app.stream.RestartParticipantViewActivity;
import com.nortenix.app.stream.StreamDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MeetingServer;
import standin.server.MeetingStore;

/** Job 7: end the meeting from the participant list's menu, then restart it from its meetings book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingEndTest {

	/**
	 * Set inside the test, so stop only stops a server that was actually started.
	 */
	MeetingServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	@Test
	public void endMeetingThenRestartIt() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		AppRunner run = new AppRunner();
		MainActivity editor = MeetingSupport.hostFromNotebook(run, "Anna", "Review", "1357");
		// The later identity check against this record shows that the restart reuses the meeting
		// instead of creating a new one.
		MeetingStore.Meeting m = server.store.latest();

		MeetingSupport.tag(editor, R.integer.MAIN_MENU_BUTTON_ID_MEETING).performClick();
		ParticipantOwnerViewActivity list = run.runUntil(ParticipantOwnerViewActivity.class, 10000);
		MeetingSupport.tag(list, R.integer.PARTICIPANT_MENU_STREAM_END).performClick();
		// One step lets the confirmation dialog appear before it is read.
		run.step();
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(MeetingSupport.texts(box), MeetingSupport.texts(box).contains(list.getString(R.string.EQUIL_DO_YOU_WANT_TO_END_THE_MEETING)));
		MeetingSupport.clickBox(box, list.getString(R.string.COMMON_OK));

		NoteBookViewActivity notebook = run.runUntil(NoteBookViewActivity.class, 30000);
		// Polls for up to 10 seconds rather than checking once.
		MeetingSupport.runUntil(run, 10000, () -> "Y".equals(m.fin) && !m.owner().online);
		assertFalse(StreamDefine.isPNFSocketConnect());
		run.shot(notebook);

		// The meetings book's own meeting button opens the restart screen.
		MeetingSupport.runUntil(run, 10000, () -> MeetingSupport.tag(notebook, R.integer.NOTE_MENU_BUTTON_ID_MEETING_POPUP_OPEN).isShown());
		// The button is clicked only after the wait above has seen it shown.
		MeetingSupport.tag(notebook, R.integer.NOTE_MENU_BUTTON_ID_MEETING_POPUP_OPEN).performClick();
		RestartParticipantViewActivity restart = run.runUntil(RestartParticipantViewActivity.class, 10000);
		run.shot(restart);
		MeetingSupport.tag(restart, R.integer.PARTICIPANT_MENU_STREAM_RESTART).performClick();
		// The editor opens as host again and shows the invite screen.
		run.runUntil(com.nortenix.app.stream.NetUILiveViewActivity.class, 60000);
		MeetingSupport.runUntil(run, 10000, () -> m.owner().online);
		// The saved login must carry the same meeting code as before the end.
		assertEquals(m.code, StreamDefine.loadStreamLoginAfterData(restart).mc);
		assertTrue(server.store.latest() == m);
	}
}
