/*
 * Walks the meeting server settings from the notebook through options and network. The test adds a
 * server by hand, edits it, adds a second one, deletes the first from the list, and finally adds a
 * server found by the local search. saveManual and clickLabel carry the form filling and label
 * taps the steps share. Each step waits for the expected activity with run.runUntil before
 * touching its views.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.option.OptionBroadcastsViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.option.server.LocalServerViewActivity;
import com.nortenix.app.option.server.ManualServerViewActivity;
import com.nortenix.app.option.server.ServerSettingViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MeetingServer;

/**
 * Job 1: add a meeting server by hand (checked against the stand-in, private toggle), edit it,
 * delete it, and find the stand-in with the local search (its broadcast pointed here by
 * -Dpnf.search.address / -Dpnf.search.port).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingServerSettingTest {

	MeetingServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	/** Fills the manual server screen, saves, and confirms the check's OK box. */
	static void saveManual(AppRunner run, ManualServerViewActivity manual, String title, String address, int port, boolean togglePrivate) throws Exception {
		((EditText) manual.findViewById(R.id.serverSettingManuaTitleEditText)).setText(title);
		((EditText) manual.findViewById(R.id.serverSettingManuaIPEditText)).setText(address);
		((EditText) manual.findViewById(R.id.serverSettingManuaPortEditText)).setText(String.valueOf(port));
		// The private control is a tap, so true flips its current state rather than setting it.
		// The edit step passes false to leave the state the first save set.
		if (togglePrivate)
			MeetingSupport.tag(manual, R.integer.SERVER_SETTING_MANUAL_MENU_BUTTON_ID_PRIVATE).performClick();
		// A step lets the main looper handle the text and toggle changes before Save is tapped.
		run.step();
		MeetingSupport.tag(manual, R.integer.SERVER_SETTING_MANUAL_MENU_BUTTON_ID_SAVE).performClick();
		// The dialog showing before Save is kept, so the wait only ends on a new dialog, the
		// result of the server check.
		Dialog before = ShadowDialog.getLatestDialog();
		MeetingSupport.runUntil(run, 20000, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog box = ShadowDialog.getLatestDialog();
		// The check's OK message must be in the box; if it is not, the box's texts become the
		// failure message.
		assertTrue(MeetingSupport.texts(box), MeetingSupport.texts(box).contains(manual.getString(R.string.EBEAM_LOCAL_SERVER_OK)));
		MeetingSupport.clickBox(box, manual.getString(R.string.COMMON_OK));
	}

	/**
	 * Labels here are often plain text inside a clickable row, so it walks up from the shown text
	 * to the first ancestor that has a click listener or is clickable. The text view itself counts
	 * when it qualifies.
	 */
	static void clickLabel(Activity a, String label) {
		View v = MeetingSupport.text(a, label);
		while (!v.hasOnClickListeners() && !v.isClickable())
			v = (View) v.getParent();
		v.performClick();
	}

	@Test
	public void addEditDeleteAndSearchServers() throws Exception {
		server = MeetingSupport.startServer();
		// These properties point the local search's broadcast at the test server's UDP port, which
		// the last step relies on.
		System.setProperty("pnf.search.address", "127.0.0.1");
		System.setProperty("pnf.search.port", String.valueOf(server.getUdpPort()));
		AppRunner run = new AppRunner();
		NoteBookViewActivity notebook = run.startToNotebook();

		MeetingSupport.tag(notebook, R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING).performClick();
		OptionViewActivity options = run.runUntil(OptionViewActivity.class, 10000);
		MeetingSupport.tag(options, R.integer.OPTION_MAIN_MENU_BUTTON_ID_NETWORK).performClick();
		OptionBroadcastsViewActivity broadcasts = run.runUntil(OptionBroadcastsViewActivity.class, 10000);
		clickLabel(broadcasts, broadcasts.getString(R.string.PEN_MEETING_SERVER));
		ServerSettingViewActivity servers = run.runUntil(ServerSettingViewActivity.class, 10000);

		// Add: the check fetches /mintWeb/index.html from the stand-in.
		clickLabel(servers, servers.getString(R.string.meet_server_add));
		// The form takes the server's HTTP port. Saving runs the check against it, and the OK box
		// must appear before the screen closes.
		saveManual(run, run.runUntil(ManualServerViewActivity.class, 10000), "Office", "127.0.0.1", server.getHttpPort(), true);
		run.runUntil(ServerSettingViewActivity.class, 10000);
		assertTrue(MeetingSupport.shows(servers, "Office"));

		// Edit the current server.
		servers.findViewById(R.id.serverSettingSvrChangeLayer).performClick();
		ManualServerViewActivity edit = run.runUntil(ManualServerViewActivity.class, 10000);
		saveManual(run, edit, "Office 2", "127.0.0.1", server.getHttpPort(), false);
		run.runUntil(ServerSettingViewActivity.class, 10000);
		assertTrue(MeetingSupport.shows(servers, "Office 2"));
		run.shot(servers);
		// The edit left the private toggle alone, so the server is still private.
		servers.findViewById(R.id.serverSettingSvrChangeLayer).performClick();
		edit = run.runUntil(ManualServerViewActivity.class, 10000);
		// The private state set by the first save must survive the edit. The intent's type extra
		// must be 2, and back leaves without saving.
		assertEquals(2, edit.getIntent().getIntExtra("type", 0));
		edit.onBackPressed();
		run.runUntil(ServerSettingViewActivity.class, 10000);

		// A second server (rows are kept by address) becomes current; the first moves to the list
		// and is deleted from there.
		clickLabel(servers, servers.getString(R.string.meet_server_add));
		// A different address makes a new row, so Lab becomes current and Office 2 moves down into
		// the list view.
		saveManual(run, run.runUntil(ManualServerViewActivity.class, 10000), "Lab", "server.example", server.getHttpPort(), false);
		run.runUntil(ServerSettingViewActivity.class, 10000);
		assertTrue(AppRunner.texts(servers.findViewById(R.id.serverSettingListView)).contains("Office 2"));
		MeetingSupport.tag(servers, R.integer.SERVER_SETTING_MENU_BUTTON_ID_EDIT).performClick();
		run.step();
		ListView list = servers.findViewById(R.id.serverSettingListView);
		// In edit mode a row click selects the row. Every shown row whose texts contain Office 2
		// is clicked, and then Delete removes the selection.
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppRunner.texts(list.getChildAt(i)).contains("Office 2"))
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
		run.step();
		MeetingSupport.tag(servers, R.integer.SERVER_SETTING_MENU_BUTTON_ID_EDIT_DELETE).performClick();
		// Five steps let the deletion update the list before the checks.
		for (int i = 0; i < 5; i++)
			run.step();
		assertFalse(MeetingSupport.shows(servers, "Office 2"));
		assertTrue(MeetingSupport.shows(servers, "Lab"));

		// The local search finds the stand-in by its UDP answer, with its web port.
		clickLabel(servers, servers.getString(R.string.meet_server_search));
		LocalServerViewActivity local = run.runUntil(LocalServerViewActivity.class, 10000);
		// The search result is named by the server's configured name, taken from its UDP answer.
		MeetingSupport.runUntil(run, 20000, () -> MeetingSupport.shows(local, "Test meeting server"));
		run.shot(local);
		ListView found = local.findViewById(R.id.serverSettingLocalListView);
		// The first found row is the server. Saving it returns to the settings, where it must show
		// as its address and HTTP port.
		found.performItemClick(found.getChildAt(0), 0, found.getItemIdAtPosition(0));
		MeetingSupport.tag(local, R.integer.SERVER_SETTING_LOCAL_MENU_BUTTON_ID_SAVE).performClick();
		run.runUntil(ServerSettingViewActivity.class, 10000);
		assertTrue(MeetingSupport.shows(servers, "127.0.0.1:" + server.getHttpPort()));
	}
}
