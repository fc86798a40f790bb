package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.*;

import android.graphics.RectF;
import android.view.View;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the editor's jobs rest on: eraser cut geometry, selection hit tests, the undo limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

	AppRunner run = new AppRunner();

	static List<PNFFigure> figs(MainActivity m) {
		return m.drawingView.m_Drawings.FigBuf;
	}

	static RectF bounds(PNFFigure f) {
		RectF r = null;
		for (PNFStrokePoint p : f.m_Stroke) {
			if (r == null)
				r = new RectF(p.pt.x, p.pt.y, p.pt.x, p.pt.y);
			else
				r.union(p.pt.x, p.pt.y);
		}
		return r;
	}

	@Test
	public void cutEraserLeavesWhatItMissesShortensAtAnEndSplitsInTheMiddle() throws Exception {
		MainActivity m = openPage(run);
		View page = m.drawingView;
		float w = page.getWidth(), h = page.getHeight();
		line(run, page, 0.1f, 0.5f, 0.9f, 0.5f, 20);
		RectF whole = bounds(figs(m).get(0));
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_ERASER_BIG);
		float half = BizCom.gEraserThickArr[0] / 2;

		// beside the stroke, a little more than half the eraser's width away: untouched
		float y = 0.5f + (half + 4) / h;
		line(run, m.drawingSubView, 0.2f, y, 0.8f, y, 16);
		assertEquals(1, figs(m).size());
		assertEquals(whole, bounds(figs(m).get(0)));

		// across its right end: shorter, still one piece
		line(run, m.drawingSubView, 0.9f, 0.3f, 0.9f, 0.7f, 16);
		assertEquals(1, figs(m).size());
		RectF shortened = bounds(figs(m).get(0));
		assertEquals(whole.left, shortened.left, 1);
		assertEquals(0.9f * w - half, shortened.right, 3);

		// across the middle: two pieces with a gap as wide as the eraser
		line(run, m.drawingSubView, 0.5f, 0.3f, 0.5f, 0.7f, 16);
		assertEquals(2, figs(m).size());
		RectF a = bounds(figs(m).get(0)), b = bounds(figs(m).get(1));
		RectF left = a.left < b.left ? a : b, right = a.left < b.left ? b : a;
		assertEquals(0.5f * w - half, left.right, 3);
		assertEquals(0.5f * w + half, right.left, 3);
	}

	@Test
	public void strokeEraserTakesOnlyStrokesItTouches() throws Exception {
		MainActivity m = openPage(run);
		View page = m.drawingView;
		line(run, page, 0.1f, 0.3f, 0.9f, 0.3f, 20);
		line(run, page, 0.1f, 0.7f, 0.9f, 0.7f, 20);
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_ERASER_STROKE);
		// along the upper stroke, 20 px below it: nothing
		float y = 0.3f + 20f / page.getHeight();
		line(run, m.drawingSubView, 0.2f, y, 0.8f, y, 16);
		assertEquals(2, figs(m).size());
		// over its end only: it goes whole, the other stays
		line(run, m.drawingSubView, 0.88f, 0.2f, 0.88f, 0.4f, 16);
		assertEquals(1, figs(m).size());
		assertEquals(0.7f * page.getHeight(), bounds(figs(m).get(0)).centerY(), 2);
	}

	@Test
	public void rectangleSelectsWhatItOverlapsLassoOnlyWhatItsInkCrosses() throws Exception {
		MainActivity m = openPage(run);
		View page = m.drawingView;
		// a diagonal stroke from top left to the middle
		line(run, page, 0.1f, 0.1f, 0.5f, 0.5f, 20);

		// a rectangle beside it selects nothing
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
		drag(run, m.drawingSubView, 0.6f, 0.1f, 0.9f, 0.4f);
		assertFalse(m.isEditView);
		// one over its lower end only selects it
		drag(run, m.drawingSubView, 0.45f, 0.45f, 0.6f, 0.6f);
		assertTrue(m.isEditView);
		assertEquals(1, m.drawingView.m_SelFig.size());
		drag(run, page, 0.95f, 0.95f, 0.95f, 0.95f);
		assertFalse(m.isEditView);

		// a lasso inside its bounds but off its ink (the corner below the diagonal) selects nothing
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_LASSO);
		drag(run, m.drawingSubView, 0.12f, 0.35f, 0.25f, 0.35f, 0.25f, 0.48f, 0.12f, 0.48f, 0.12f, 0.36f);
		assertFalse(m.isEditView);
		// one round a piece of its ink selects it
		drag(run, m.drawingSubView, 0.2f, 0.25f, 0.35f, 0.25f, 0.35f, 0.4f, 0.2f, 0.4f, 0.2f, 0.26f);
		assertTrue(m.isEditView);
		assertEquals(1, m.drawingView.m_SelFig.size());
	}

	@Test
	public void undoGoesBack19StepsOlderStrokesStayAndRedoBringsAllBack() throws Exception {
		MainActivity m = openPage(run);
		View page = m.drawingView, undo = m.findViewById(R.id.mainUndoBtn);
		for (int i = 0; i < 55; i++) {
			float y = 0.05f + i * 0.016f;
			line(run, page, 0.1f, y, 0.3f + (i % 5) * 0.1f, y, 3);
		}
		assertEquals(55, figs(m).size());
		int undone = 0;
		while (undo.isEnabled() && undone < 100) {
			tapView(run, undo);
			undone++;
		}
		// the editor's buffer holds 20 steps: the first keeps what fell out of it
		assertEquals(19, undone);
		assertEquals(36, figs(m).size());
		View redo = m.findViewById(R.id.mainRedoBtn);
		while (redo.isEnabled())
			tapView(run, redo);
		assertEquals(55, figs(m).size());
	}
}
