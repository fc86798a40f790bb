/*
 * Hosts a meeting, then uses each invite route from the live screen. The SMS and share intents are
 * read from the activity's started-intent queue and must carry the code, plus the password for the
 * SMS text. The mail route adds two addresses and sends them; the server must record one mail with
 * the meeting code and both addresses in order. Reopening the mail screen must offer the saved
 * addresses.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.nortenix.app.stream.NetUILiveViewActivity;
import com.nortenix.app.stream.mail.InviteMailViewActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;
import standin.server.MeetingStore;

/** Job 6: invite by mail (the server records the list), by SMS and by share with the code's text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingInviteTest {

	MeetingServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	@Test
	public void inviteByMailSmsAndShare() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		AppRunner run = new AppRunner();
		// The password "1357" is the one the invitation text must contain.
		NetUILiveViewActivity live = MeetingSupport.hostToLive(run, "Anna", "Review", "1357");
		MeetingStore.Meeting m = server.store.latest();

		// SMS and share carry the invitation text with the meeting code and password.
		MeetingSupport.text(live, live.getString(R.string.meet_invite_text)).performClick();
		// getNextStartedActivity removes intents from the queue in start order, so each click's
		// intent is read exactly once.
		Intent sms = shadowOf(live).getNextStartedActivity();
		// The text invite is accepted with or without a chooser around it, and its body is read
		// from sms_body or EXTRA_TEXT.
		Intent text = Intent.ACTION_CHOOSER.equals(sms.getAction()) ? (Intent) sms.getParcelableExtra(Intent.EXTRA_INTENT) : sms;
		String body = text.hasExtra("sms_body") ? text.getStringExtra("sms_body") : text.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains(m.code) && body.contains("1357"));
		MeetingSupport.text(live, live.getString(R.string.meet_invite_share)).performClick();
		Intent share = shadowOf(live).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains(m.code));

		// Mail: two addresses (kept for next time, the screen's default), sent through the server.
		MeetingSupport.text(live, live.getString(R.string.meet_invite_mail)).performClick();
		InviteMailViewActivity mail = run.runUntil(InviteMailViewActivity.class, 10000);
		// Each address is typed, then added, with a step in between so the add completes before
		// the field is overwritten.
		for (String a : new String[] { "ben@example.com", "cara@example.com" }) {
			((EditText) mail.findViewById(R.id.inviteMailAddressEditText)).setText(a);
			MeetingSupport.tag(mail, R.integer.INVITE_MAIL_MENU_BUTTON_ID_MAIL_ADD).performClick();
			run.step();
		}
		run.shot(mail);
		MeetingSupport.tag(mail, R.integer.INVITE_MAIL_MENU_BUTTON_ID_MAIL_SEND).performClick();
		// Sending the mail returns to the live screen, waiting up to 20 seconds.
		run.runUntil(NetUILiveViewActivity.class, 20000);
		assertEquals(1, server.store.mails.size());
		// The mail's group id must be the meeting code, and the addresses must be in the order
		// they were added.
		assertEquals(m.code, server.store.mails.get(0).grupId);
		assertEquals(Arrays.asList("ben@example.com", "cara@example.com"), server.store.mails.get(0).addresses);

		// The saved addresses are offered when the mail screen opens again (invitedata.db).
		MeetingSupport.text(live, live.getString(R.string.meet_invite_mail)).performClick();
		InviteMailViewActivity again = run.runUntil(InviteMailViewActivity.class, 10000);
		// Polls for up to 5 seconds for the reopened screen to show the second saved address.
		MeetingSupport.runUntil(run, 5000, () -> MeetingSupport.shows(again, "cara@example.com"));
	}
}
