/*
 * Checks that a figure a writer draws on her second page comes back on that page after she
 * rejoins. Writer.draw has Cara join Ben's meeting and runs the lambda, which draws on page one,
 * adds a page and draws a short line there. It then returns the bounds of the page the editor is
 * on, so onSecond holds only that short line. rejoin opens a fresh editor, whose stream layer is
 * then checked page by page.
 */
package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.line;
import static com.app.ebeam.marker.EditorUi.tap;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 4: a member's figure shows on the page it was drawn on (the records' page number). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingPageTest {

	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	@Test
	public void figureShowsOnThePageItWasDrawnOn() throws Exception {
		AppRunner run = cara.run;
		List<RectF> onSecond = cara.draw(editor -> {
			line(run, editor.drawingView, 0.1f, 0.3f, 0.9f, 0.3f, 20);
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_ADD_PAGE);
			line(run, editor.drawingView, 0.2f, 0.8f, 0.4f, 0.8f, 10);
		});
		MainActivity editor = cara.rejoin();
		// The rejoined editor starts on page one. Its one figure must be the wide line at 0.3 of
		// the view height, within 2 pixels: a 1000-pixel view puts its center near 300.
		assertEquals(0.3f * editor.drawingView.getHeight(), cara.shown(1).get(0).centerY(), 2);
		// Tapping add page in the rejoined editor brings it to the second page. The stream layer
		// must then show one figure matching onSecond.
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_ADD_PAGE);
		MeetingSupport.Writer.assertSame(onSecond, cara.shown(1));
	}
}
