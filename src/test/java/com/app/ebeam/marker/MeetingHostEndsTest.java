package com.app.ebeam.marker;

import static org.junit.Assert.assertFalse;

import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.stream.StreamDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: when the host ends the meeting, the server's LogoutOwner ends it for a participant too. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingHostEndsTest {

	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	@Test
	public void participantLeavesWhenTheHostEnds() throws Exception {
		cara.draw(editor -> { });

		// The host's end, as the app's own end does it: the end call, then its socket closes.
		cara.host.get("Web_Stream/getData.php?grupid=" + cara.host.code + "&pgId=0&mode=endMeeting");
		cara.host.close();
		cara.run.shot(cara.run.runUntil(NoteBookViewActivity.class, 30000));
		assertFalse(StreamDefine.isPNFSocketConnect());
	}
}
