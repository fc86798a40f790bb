/*
 * Hosts a new meeting from the notebook's meeting popup: it fills in name, title and password,
 * starts, and waits up to 60 seconds for the live screen. It then checks that the server's latest
 * meeting holds the title and password and that its owner is online. The app's saved login must
 * hold the meeting code, and the live screen's text must show that code.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.stream.NetUIHostViewActivity;
import com.nortenix.app.stream.NetUILiveViewActivity;
import com.nortenix.app.stream.StreamDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;
import standin.server.MeetingStore;

/** Job 2: host a meeting from the notebook; the editor opens as host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingHostTest {

	MeetingServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	@Test
	public void hostNewMeetingsBookOpensEditorAsHost() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		AppRunner run = new AppRunner();
		NoteBookViewActivity notebook = run.startToNotebook();

		// The create button is tagged inside the popup, so the popup is opened first.
		MeetingSupport.openMeetingPopup(run, notebook, R.integer.BOOK_MENU_BUTTON_ID_MEETING_POPUP_OPEN);
		MeetingSupport.tag(notebook, R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_CREATE).performClick();
		NetUIHostViewActivity host = run.runUntil(NetUIHostViewActivity.class, 10000);
		((EditText) host.findViewById(R.id.netuiHostNameEditText)).setText("Anna");
		((EditText) host.findViewById(R.id.netuiHostTitleEditText)).setText("Weekly review");
		((EditText) host.findViewById(R.id.netuiHostPasswordEditText)).setText("4321");
		run.shot(host);
		MeetingSupport.text(host, host.getString(R.string.meet_host_start)).performClick();

		NetUILiveViewActivity live = run.runUntil(NetUILiveViewActivity.class, 60000);
		run.shot(live);
		// The latest meeting is taken to be the one just created; the title and password checks
		// confirm it.
		MeetingStore.Meeting m = server.store.latest();
		assertEquals("Weekly review", m.title);
		assertEquals("4321", m.password);
		assertTrue("owner online", m.owner().online);
		assertEquals(m.code, StreamDefine.loadStreamLoginAfterData(live).mc);
		// Accepts the code either plain or in groups of three. For example, 123456789 becomes
		// 123-456-789. Everything after index 6 goes into the last group, and the code needs at
		// least six characters.
		String code = m.code.substring(0, 3) + "-" + m.code.substring(3, 6) + "-" + m.code.substring(6);
		assertTrue(AppRunner.texts(live.getWindow().getDecorView()).toString(),
				AppRunner.texts(live.getWindow().getDecorView()).toString().contains(m.code) || AppRunner.texts(live.getWindow().getDecorView()).toString().contains(code));
		// The saved user type for a host is checked against the zero char.
		assertEquals('\0', StreamDefine.loginUsrType);
	}
}
