/*
 * Drives the editor through Robolectric the way a user would, using the EditorUi helpers, and
 * checks the page's figures after each step. The tests cover selection by rectangle and by lasso
 * followed by move, pinch and rotate; the selection panel's colour, thickness and order buttons;
 * copy, paste, select all and delete; and undo and redo. Each test opens a fresh page and draws on
 * drawingView. It picks a tool by tapping a tagged menu button and reads results from
 * m_Drawings.FigBuf and m_SelFig. Selecting gestures go to drawingSubView. Edits of a selection go
 * to drawingView and are ended with tapOutside before bounds are compared.
 */
package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.*;

import android.graphics.RectF;
import android.view.View;

import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 4-6 of the editor: selection and its edits, copy/paste/delete/select all, undo/redo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSelectTest {

	AppRunner run = new AppRunner();

	/**
	 * Returns the editor's own figure list, so each call sees the current state; with two strokes
	 * drawn, index 0 holds the first.
	 */
	static List<PNFFigure> figs(MainActivity m) {
		return m.drawingView.m_Drawings.FigBuf;
	}

	/** Bounds of a stroke's points, page pixels. */
	static RectF bounds(PNFFigure f) {
		// Stays null until the first point, so a figure without stroke points yields null.
		RectF r = null;
		for (PNFStrokePoint p : f.m_Stroke) {
			if (r == null)
				r = new RectF(p.pt.x, p.pt.y, p.pt.x, p.pt.y);
			else
				r.union(p.pt.x, p.pt.y);
		}
		return r;
	}

	/** A tap on the page outside the selection ends the edit. */
	static void tapOutside(AppRunner run, MainActivity m) throws Exception {
		// With one point, drag sends a down and an up at the same spot, a tap near the
		// bottom-right corner, far from the strokes these tests draw.
		drag(run, m.drawingView, 0.95f, 0.95f, 0.95f, 0.95f);
		steps(run, 5);
	}

	@Test
	public void selectByRectangleAndLassoThenMoveScaleRotate() throws Exception {
		MainActivity m = openPage(run);
		View page = m.drawingView;
		line(run, page, 0.2f, 0.3f, 0.4f, 0.3f, 10);
		RectF before = bounds(figs(m).get(0));

		// rectangle round the stroke, then a drag moves it
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
		// The rectangle runs from (0.1, 0.1) to (0.5, 0.5), enclosing the stroke at y 0.3 from x
		// 0.2 to 0.4.
		drag(run, m.drawingSubView, 0.1f, 0.1f, 0.3f, 0.3f, 0.5f, 0.5f);
		assertTrue(m.isEditView);
		assertEquals(1, m.drawingView.m_SelFig.size());
		run.shot(m);
		// Starts on the selected stroke and moves down 0.3 of the page height, so its centre
		// should drop by 0.3 × height, checked within 6 px.
		line(run, page, 0.3f, 0.3f, 0.3f, 0.6f, 10);
		tapOutside(run, m);
		assertFalse(m.isEditView);
		RectF moved = bounds(figs(m).get(0));
		assertEquals(before.centerY() + 0.3f * page.getHeight(), moved.centerY(), 6);

		// lasso round it, then a pinch doubles it
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_LASSO);
		// A closed loop from x 0.1 to 0.5 and y 0.45 to 0.75, round the stroke now near y 0.6; the
		// last point stops just short of the first.
		drag(run, m.drawingSubView, 0.1f, 0.45f, 0.5f, 0.45f, 0.5f, 0.75f, 0.1f, 0.75f, 0.1f, 0.46f);
		assertTrue(m.isEditView);
		// The fingers start 0.1 of the width apart and end 0.2 apart, so the spread doubles and
		// the width should double within 30%.
		twoFingers(run, page, new float[] { 0.3f, 0.5f }, new float[] { 0.4f, 0.5f },
				new float[] { 0.25f, 0.5f }, new float[] { 0.45f, 0.5f }, 0);
		tapOutside(run, m);
		RectF scaled = bounds(figs(m).get(0));
		assertEquals(moved.width() * 2, scaled.width(), moved.width() * 0.3f);

		// select again and turn it a quarter
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
		// Covers x 0.02 to 0.7 and y 0.4 to 0.8, which holds the doubled stroke centred near (0.3,
		// 0.6).
		drag(run, m.drawingSubView, 0.02f, 0.4f, 0.6f, 0.8f, 0.7f, 0.8f);
		// After a 400 ms hold, the finger pair goes from horizontal to vertical: a quarter turn,
		// so the horizontal stroke should end up taller than wide.
		twoFingers(run, page, new float[] { 0.3f, 0.6f }, new float[] { 0.4f, 0.6f },
				new float[] { 0.35f, 0.5f }, new float[] { 0.35f, 0.7f }, 400);
		tapOutside(run, m);
		RectF turned = bounds(figs(m).get(0));
		run.shot(m);
		assertTrue(turned.height() > turned.width());
	}

	@Test
	public void selectionPanelRecoloursResizesAndBringsToFrontAndBack() throws Exception {
		MainActivity m = openPage(run);
		View page = m.drawingView;
		line(run, page, 0.2f, 0.3f, 0.4f, 0.3f, 10);
		line(run, page, 0.2f, 0.6f, 0.4f, 0.6f, 10);
		// Holds the figure object itself, so the colour check below still applies once the list is
		// reordered.
		PNFFigure second = figs(m).get(1);

		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
		// Spans y 0.2 to 0.4, so it catches the stroke at y 0.3 but not the one at 0.6.
		drag(run, m.drawingSubView, 0.1f, 0.2f, 0.5f, 0.4f);
		tapTag(run, m.editViewGestureLayout, "0");
		assertEquals(View.VISIBLE, m.editPopupViewLayout.getVisibility());
		run.shot(m);

		tapView(run, m.editPopupViewLayout.findViewById(R.id.editColor3ImgView));
		int red = m.getResources().getColor(R.color.edit_color_3);
		// Colours are compared without the alpha byte.
		assertEquals(red & 0xffffff, figs(m).get(0).m_Color & 0xffffff);
		assertNotEquals(red & 0xffffff, second.m_Color & 0xffffff);

		// the thickness slider, dragged to its end (progress 100 / 20 = size 5)
		int thick = figs(m).get(0).m_nThick;
		line(run, m.editPopupViewLayout.findViewById(R.id.slrEditThick), 0.5f, 0.5f, 1.0f, 0.5f, 5);
		assertNotEquals(thick, figs(m).get(0).m_nThick);

		// "Bring to front" (tag 0) puts it last, "Send to back" (tag 1) first again
		tapTag(run, m.editPopupViewLayout, "0");
		// With two figures, index 1 is the last, so the red one has moved to the end.
		assertEquals(red & 0xffffff, figs(m).get(1).m_Color & 0xffffff);
		tapTag(run, m.editPopupViewLayout, "1");
		assertEquals(red & 0xffffff, figs(m).get(0).m_Color & 0xffffff);
		tapOutside(run, m);
		assertFalse(m.isEditView);
		// Reordering changed neither figure's presence, so both are still on the page.
		assertEquals(2, figs(m).size());
	}

	@Test
	public void copyPasteSelectAllAndDelete() throws Exception {
		MainActivity m = openPage(run);
		line(run, m.drawingView, 0.2f, 0.3f, 0.4f, 0.3f, 10);

		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
		drag(run, m.drawingSubView, 0.1f, 0.2f, 0.5f, 0.4f);
		tapTag(run, m.editViewGestureLayout, "1");	// copy
		// The copy ends the edit.
		assertFalse(m.isEditView);

		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SUB_POPUP);
		tapTag(run, m.subPopupViewLayout, "0");		// paste: the copy comes selected
		// Pasting adds the copy next to the original.
		assertEquals(2, figs(m).size());
		assertTrue(m.isEditView);
		assertEquals(1, m.drawingView.m_SelFig.size());
		run.shot(m);
		tapOutside(run, m);

		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SUB_POPUP);
		tapTag(run, m.subPopupViewLayout, "1");		// select all
		assertEquals(2, m.drawingView.m_SelFig.size());
		tapTag(run, m.editViewGestureLayout, "3");	// delete
		// Deleting removes both selected figures, leaving the page empty.
		assertEquals(0, figs(m).size());
		assertFalse(m.isEditView);
	}

	@Test
	public void undoAndRedoStepThroughTheChanges() throws Exception {
		MainActivity m = openPage(run);
		View undo = m.findViewById(R.id.mainUndoBtn), redo = m.findViewById(R.id.mainRedoBtn);
		// A fresh page has nothing to undo.
		assertFalse(undo.isEnabled());
		line(run, m.drawingView, 0.2f, 0.3f, 0.4f, 0.3f, 10);
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SHAPE_RECT);
		drag(run, m.drawingSubView, 0.5f, 0.5f, 0.7f, 0.7f);
		assertEquals(2, figs(m).size());

		tapView(run, undo);
		assertEquals(1, figs(m).size());
		tapView(run, undo);
		assertEquals(0, figs(m).size());
		assertFalse(undo.isEnabled());
		tapView(run, redo);
		tapView(run, redo);
		assertEquals(2, figs(m).size());
		// The second figure, made by the rectangle shape tool, comes back from redo with m_nMode
		// 6.
		assertEquals(6, figs(m).get(1).m_nMode);
		assertFalse(redo.isEnabled());

		// a new change after an undo drops the redo
		tapView(run, undo);
		assertTrue(redo.isEnabled());
		// The shape tool is still chosen, so this drag adds a rectangle: the one figure left after
		// the undo plus the new one make two.
		drag(run, m.drawingSubView, 0.1f, 0.6f, 0.3f, 0.8f);
		assertFalse(redo.isEnabled());
		assertEquals(2, figs(m).size());
	}
}
