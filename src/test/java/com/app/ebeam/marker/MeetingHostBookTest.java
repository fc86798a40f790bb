package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import com.nortenix.app.notebook.BookGridView;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.stream.NetUIHostViewActivity;
import com.nortenix.app.stream.NetUILiveViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;
import standin.server.MeetingStore;

/** Job 2: host a meeting with the current book: it is zipped, uploaded and its URL sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingHostBookTest {

	MeetingServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	@Test
	public void hostFromCurrentBookUploadsItAndSendsItsUrl() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		AppRunner run = new AppRunner();
		NoteBookViewActivity notebook = run.startToNotebook();
		// Opens "Notebook 1": the notebook screen shows its pages.
		GridView books = MeetingSupport.findByClass(notebook.getWindow().getDecorView(), BookGridView.class);
		books.performItemClick(books.getChildAt(0), 0, books.getItemIdAtPosition(0));
		MeetingSupport.runUntil(run, 20000, () -> MeetingSupport.findByText(notebook.getWindow().getDecorView(), "+ Page") != null);
		for (int i = 0; i < 10; i++)
			run.step();
		// The page list's meeting button is laid out but kept INVISIBLE for a book that is not a
		// meetings book; its handler opens the meeting popup for such a book, so it is clicked as is.
		MeetingSupport.openMeetingPopup(run, notebook, R.integer.NOTE_MENU_BUTTON_ID_MEETING_POPUP_OPEN);
		MeetingSupport.tag(notebook, R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_CREATE).performClick();
		NetUIHostViewActivity host = run.runUntil(NetUIHostViewActivity.class, 10000);
		((EditText) host.findViewById(R.id.netuiHostNameEditText)).setText("Anna");
		MeetingSupport.text(host, host.getString(R.string.meet_host_start)).performClick();

		run.runUntil(NetUILiveViewActivity.class, 60000);
		MeetingStore.Meeting m = server.store.latest();
		MeetingSupport.runUntil(run, 10000, () -> m.docLog.size() > 0);
		assertEquals(1, m.uploads.size());
		// The File doc record (type 0xA0) carries the URL the upload returned; it serves the zip.
		byte[] rec = m.docLog.get(0);
		assertEquals((byte) 0xA0, rec[9]);
		String url = new String(rec, 72, 252, "UTF-8").trim();
		assertTrue(url, url.endsWith(m.uploads.get(0)));
		byte[] zip = new java.net.URL(url).openStream().readAllBytes();
		assertEquals('P', zip[0]);
		assertEquals('K', zip[1]);
	}
}
