/*
 * Checks that a rejoin fails visibly when the meeting's socket port stops taking connections. Cara
 * joins as a writer and draws nothing, then the relay stops accepting and restart tries to rejoin.
 * She must end on the notebook, with a showing dialog that contains the guest failure message.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.nortenix.app.notebook.NoteBookViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: a rejoin whose socket refuses shows the join failure, as the join screen does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingRejoinFailTest {

	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	@Test
	public void rejoinWhoseSocketRefusesShowsTheJoinFailure() throws Exception {
		// An empty drawing still runs Writer.draw's join and writer promotion, which restart
		// needs.
		cara.draw(editor -> { });
		cara.server.relay.stopAccepting();
		cara.restart();
		MeetingSupport.runUntil(cara.run, 30000, () -> cara.run.top() instanceof NoteBookViewActivity
				&& ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The dialog's texts are the assertion message, so a failure shows what the box said.
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(MeetingSupport.texts(box), MeetingSupport.texts(box).contains(box.getContext().getString(R.string.EBEAM_MEETING_GUEST_FAIL_MSG)));
	}
}
