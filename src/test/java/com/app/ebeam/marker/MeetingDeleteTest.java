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
 * Of two strokes, the one taken with the rectangle selection and deleted with the
 * selection's Delete button is gone from the member's page too, and the other stays where it was
 * (MeetingSupport.Writer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingDeleteTest {

	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	@Test
	public void deletedSelectionIsGoneForTheOthers() throws Exception {
		AppRunner run = cara.run;
		List<RectF> drawn = cara.draw(editor -> {
			line(run, editor.drawingView, 0.2f, 0.3f, 0.6f, 0.3f, 12);
			line(run, editor.drawingView, 0.2f, 0.7f, 0.6f, 0.7f, 12);
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
			drag(run, editor.drawingSubView, 0.1f, 0.2f, 0.7f, 0.4f);
			assertEquals(1, editor.drawingView.m_SelFig.size());
			tapTag(run, editor.editViewGestureLayout, "3");
			assertEquals(1, editor.drawingView.m_Drawings.FigBuf.size());
		});
		cara.rejoin();
		MeetingSupport.Writer.assertSame(drawn, cara.shown(1));
	}
}
