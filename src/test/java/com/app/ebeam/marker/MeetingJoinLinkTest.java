/*
 * Sets up a meeting whose host connected and then left, then opens an invite link in the app. The
 * link is delivered to the join-url screen and leads to the join screen with the code prefilled.
 * The test waits for the host-offline dialog and accepts the offline join. It then finds the app's
 * member on the server by its saved id and checks that it joined offline and is online while the
 * owner stays offline.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.nortenix.app.stream.NetUIJoinUrlNewViewActivity;
import com.nortenix.app.stream.NetUIJoinViewActivity;
import com.nortenix.app.stream.StreamDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MeetingServer;
import standin.server.MeetingStore;

/**
 * Job 3: join by an invite link (pnf-ebeamnote-stream:///?CODE+PW+SITE+PORT) after the host left:
 * the server answers OwnerNack, the app offers the offline join, and joins with ofl=Y.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingJoinLinkTest {

	MeetingServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	@Test
	public void inviteLinkJoinsOfflineAfterHostLeft() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.Member host = new MeetingSupport.Member(server, "Ben");
		host.host("Design", "2468");
		host.connect(0);
		host.close();
		MeetingStore.Meeting m = server.store.get(host.code);
		// Waits at most 50 × 100 ms = 5 seconds for the server to mark the owner offline. The loop
		// stops early once that happens and does not fail if it never does.
		for (int i = 0; i < 50 && m.owner().online; i++)
			Thread.sleep(100);

		AppRunner run = new AppRunner();
		run.startToNotebook();
		// After "?", the link carries the code, password, host address and HTTP port, joined by
		// '+'.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pnf-ebeamnote-stream:///?" + host.code + "+2468+127.0.0.1+" + server.getHttpPort()));
		// setClass sends the intent straight to the join-url activity instead of leaving it to
		// intent resolution.
		link.setClass(run.app, NetUIJoinUrlNewViewActivity.class);
		run.bringUp(link, -1);
		NetUIJoinViewActivity join = run.runUntil(NetUIJoinViewActivity.class, 60000);
		// Dashes are removed so the prefilled code matches whether the field shows it plain or
		// grouped.
		assertEquals(host.code, ((EditText) join.findViewById(R.id.netuiJoinIDEditText)).getText().toString().replace("-", ""));
		((EditText) join.findViewById(R.id.netuiJoinNameEditText)).setText("Cara");
		MeetingSupport.text(join, join.getString(R.string.meet_join_start)).performClick();

		// The host is away: the connect screen asks before joining offline.
		Dialog before = ShadowDialog.getLatestDialog();
		// The wait ends only on a dialog that differs from the one seen before the click and is
		// showing.
		MeetingSupport.runUntil(run, 30000, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(MeetingSupport.texts(box), MeetingSupport.texts(box).contains(join.getString(R.string.EQUIL_SERVER_ERROR_HOST_OFL)));
		// Choosing this button in the dialog accepts the offline join.
		MeetingSupport.clickBox(box, join.getString(R.string.T02_INAPP_034));

		run.runUntil(MainActivity.class, 60000);
		// The member record is found by the id the app saved after joining.
		MeetingStore.Member cara = m.members.get(StreamDefine.loadStreamLoginAfterData(run.top()).id);
		assertTrue(cara.offlineJoin);
		assertTrue(cara.online);
		assertFalse(m.owner().online);
	}
}
