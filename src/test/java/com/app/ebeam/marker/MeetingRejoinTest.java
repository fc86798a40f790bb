/*
 * Checks that a writer's rejoin shows her earlier stroke exactly once. Cara draws one line and
 * rejoins. The stream layer must then show one figure matching it, while the new editor's own
 * figure buffer stays empty.
 */
package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.line;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: a writer's rejoin brings its new meetings book the meeting's page once, its own strokes with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingRejoinTest {

	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	@Test
	public void rejoinShowsTheMeetingsPageOnce() throws Exception {
		List<RectF> drawn = cara.draw(editor -> line(cara.run, editor.drawingView, 0.1f, 0.3f, 0.9f, 0.3f, 20));
		MainActivity editor = cara.rejoin();
		MeetingSupport.Writer.assertSame(drawn, cara.shown(1));
		assertEquals(0, editor.drawingView.m_Drawings.FigBuf.size());
	}
}
