package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A pasted copy is a figure of its own. Cara copies a stroke, pastes it, moves the copy
 * away and later selects and deletes only the copy; the member's page keeps the source stroke
 * where it was (MeetingSupport.Writer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingPasteTest {

	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	@Test
	public void deletedCopyLeavesTheSourceForTheOthers() throws Exception {
		AppRunner run = cara.run;
		List<RectF> drawn = cara.draw(editor -> {
			line(run, editor.drawingView, 0.2f, 0.3f, 0.5f, 0.3f, 12);
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
			drag(run, editor.drawingSubView, 0.1f, 0.2f, 0.6f, 0.4f);
			tapTag(run, editor.editViewGestureLayout, "1");		// copy
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_SUB_POPUP);
			tapTag(run, editor.subPopupViewLayout, "0");		// paste: the copy comes selected
			assertEquals(2, editor.drawingView.m_Drawings.FigBuf.size());
			RectF copy = EditorSelectTest.bounds(editor.drawingView.m_SelFig.get(0));
			float x = copy.centerX() / editor.drawingView.getWidth(), y = copy.centerY() / editor.drawingView.getHeight();
			line(run, editor.drawingView, x, y, x, y + 0.4f, 10);	// the copy moved down
			cara.endEdit();
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
			drag(run, editor.drawingSubView, 0.1f, 0.55f, 0.7f, 0.85f);
			assertEquals(1, editor.drawingView.m_SelFig.size());
			tapTag(run, editor.editViewGestureLayout, "3");		// delete
			assertEquals(1, editor.drawingView.m_Drawings.FigBuf.size());
			assertEquals(0.3f * editor.drawingView.getHeight(), EditorSelectTest.bounds(editor.drawingView.m_Drawings.FigBuf.get(0)).centerY(), 3);
		});
		cara.rejoin();
		MeetingSupport.Writer.assertSame(drawn, cara.shown(1));
	}
}

