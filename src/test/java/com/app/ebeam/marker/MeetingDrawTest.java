/*
 * Draws on a meeting editor through the writer helper, rejoins, and compares what the member page
 * shows with what was drawn. The first test mixes strokes, a cutting eraser, a stroke eraser and a
 * moved selection, then compares figure bounds. The second draws a rectangle, an oval and an
 * arrow, then compares each figure's sub mode in order. The writer is closed after each test.
 */
package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.line;
import static com.app.ebeam.marker.EditorUi.tap;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.nortenix.app.dataModel.PNFFigure;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 4: a stroke, a cut erase, a whole-figure erase and a moved selection reach the meeting as
 * DrawingView's own records, and the member's page shows the same (MeetingSupport.Writer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingDrawTest {

	/**
	 * JUnit 4 creates a new instance for each test, so each test gets its own writer.
	 */
	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	@Test
	public void cutEraseWholeEraseAndMovedSelectionShowTheSame() throws Exception {
		AppRunner run = cara.run;
		List<RectF> drawn = cara.draw(editor -> {
			line(run, editor.drawingView, 0.1f, 0.3f, 0.9f, 0.3f, 20);
			line(run, editor.drawingView, 0.1f, 0.7f, 0.9f, 0.7f, 20);
			line(run, editor.drawingView, 0.2f, 0.5f, 0.4f, 0.5f, 10);
			// The cutting stroke at x 0.5 runs from y 0.15 to 0.45. It crosses only the top line
			// at y 0.3, because the short line spans x 0.2 to 0.4.
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_ERASER_MIDDLE);
			line(run, editor.drawingSubView, 0.5f, 0.15f, 0.5f, 0.45f, 16);
			// The stroke eraser's path at x 0.5, from y 0.6 to 0.8, crosses the bottom line at y
			// 0.7.
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_ERASER_STROKE);
			line(run, editor.drawingSubView, 0.5f, 0.6f, 0.5f, 0.8f, 12);
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
			// The rectangle from 0.15,0.45 to 0.45,0.55 encloses only the short line at y 0.5, and
			// the next drag moves it down.
			EditorUi.drag(run, editor.drawingSubView, 0.15f, 0.45f, 0.45f, 0.55f);
			line(run, editor.drawingView, 0.3f, 0.5f, 0.3f, 0.6f, 10);
			cara.endEdit();
			// The count is 3: the cut splits the top line into two pieces (4 figures), the stroke
			// eraser removes the bottom line (3), and the move leaves the count unchanged.
			assertEquals(3, editor.drawingView.m_Drawings.FigBuf.size());
		});
		cara.rejoin();
		MeetingSupport.Writer.assertSame(drawn, cara.shown(3));
	}

	@Test
	public void rectangleOvalAndArrowKeepTheirKind() throws Exception {
		AppRunner run = cara.run;
		List<Integer> drawn = new ArrayList<>(), shown = new ArrayList<>();
		cara.draw(editor -> {
			float x = 0.1f;
			// Each shape gets its own column. x starts at 0.1 and steps by 0.25, and each box is
			// 0.15 wide, so the boxes do not overlap.
			for (int shape : new int[] { R.integer.MAIN_MENU_BUTTON_ID_SHAPE_RECT, R.integer.MAIN_MENU_BUTTON_ID_SHAPE_OVAL, R.integer.MAIN_MENU_BUTTON_ID_SHAPE_ARROW }) {
				tap(run, shape);
				line(run, editor.drawingSubView, x, 0.2f, x + 0.15f, 0.6f, 5);
				x += 0.25f;
			}
			// Sub modes are collected in FigBuf order, and the list comparison is order-sensitive.
			for (PNFFigure f : editor.drawingView.m_Drawings.FigBuf) drawn.add(f.m_nSubMode);
		});
		cara.rejoin();
		for (PNFFigure f : cara.figures(3)) shown.add(f.m_nSubMode);
		assertEquals(drawn, shown);
	}
}
