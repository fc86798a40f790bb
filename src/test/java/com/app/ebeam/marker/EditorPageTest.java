/*
 * Drives the editor's page handling: fit and pinch-zoom, adding pages and moving between them,
 * saving on Home, on the timer and on back, and quitting. The checks read the in-memory figure
 * buffer, the global board BizCom.gBoard, and the page's stroke files and thumbnail on disk.
 * Comparing the buffer with the files tells a figure that was drawn from one that was saved.
 */
package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.notebook.NoteBookViewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 9-12 of the editor: fit, zoom and pan; pages; saving; quitting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPageTest {

	AppRunner run = new AppRunner();

	static List<PNFFigure> figs(MainActivity m) {
		return m.drawingView.m_Drawings.FigBuf;
	}

	static RectF bounds(PNFFigure f) {
		// Bounding box of a figure's points; null if the figure has no points.
		RectF r = null;
		for (PNFStrokePoint p : f.m_Stroke) {
			if (r == null)
				r = new RectF(p.pt.x, p.pt.y, p.pt.x, p.pt.y);
			else
				r.union(p.pt.x, p.pt.y);
		}
		return r;
	}

	/** Figures written in the six stroke files of page sheetId. */
	static int figuresOnDisk(long sheetId) throws Exception {
		int n = 0;
		// Each existing, non-empty file is JSON whose FigBuf array counts its figures. Missing or
		// empty files add nothing.
		for (int k = 0; k < 6; k++) {
			File f = PathDefine.getWorkSheetStrokeLolFile(BizCom.gBoard.bookId, sheetId, k, false);
			if (f.exists() && f.length() > 0)
				n += new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getJSONArray("FigBuf").length();
		}
		return n;
	}

	/** Pixels of the picture at path that are not near white. */
	static int marked(String path) {
		// Only the low byte, the blue channel, is tested; below 200 counts as marked. decodeFile's
		// null on an unreadable file ends in a NullPointerException.
		Bitmap b = BitmapFactory.decodeFile(path);
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if ((b.getPixel(x, y) & 0xff) < 200)
					n++;
		return n;
	}

	@Test
	public void fitToPageThenPinchZoomAndPan() throws Exception {
		MainActivity m = openPage(run);
		line(run, m.drawingView, 0.4f, 0.5f, 0.6f, 0.5f, 10);
		// The line spans 0.2 of the width, and fit-to-page stretches it to the page's width within
		// 5%.
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_FIT_PAGE);
		RectF fit = bounds(figs(m).get(0));
		assertEquals(m.pageSize.x, fit.width(), m.pageSize.x * 0.05f);

		// two fingers spread: the page grows, and one finger then moves it
		twoFingers(run, m.mainScrollView, new float[] { 0.4f, 0.3f }, new float[] { 0.6f, 0.3f },
				new float[] { 0.2f, 0.3f }, new float[] { 0.8f, 0.3f }, 0);
		// The fingers move from 0.2 apart to 0.6 apart, so the scale is 0.6 / 0.2 = 3.
		assertEquals(3f, m.mainDrawLayer.getScaleX(), 0.1f);
		assertTrue(Define.isZoomMode);
		assertEquals(1, figs(m).size());
		// In zoom mode one finger pans the page and adds no figure.
		line(run, m.mainScrollView, 0.5f, 0.3f, 0.55f, 0.35f, 10);
		assertEquals(1, figs(m).size());
		assertNotEquals(0f, m.mainDrawLayer.getTranslationX());
		assertNotEquals(0f, m.mainDrawLayer.getTranslationY());
		run.shot(m);

		// pinched back, the finger draws again
		twoFingers(run, m.mainScrollView, new float[] { 0.3f, 0.3f }, new float[] { 0.7f, 0.3f },
				new float[] { 0.45f, 0.3f }, new float[] { 0.55f, 0.3f }, 0);
		// Pinching from 0.4 apart to 0.1 apart leaves zoom mode.
		assertFalse(Define.isZoomMode);
		line(run, m.drawingView, 0.2f, 0.2f, 0.4f, 0.2f, 10);
		assertEquals(2, figs(m).size());
	}

	@Test
	public void addPageThenGoBetweenPagesEachWithItsFigures() throws Exception {
		MainActivity m = openPage(run);
		line(run, m.drawingView, 0.2f, 0.3f, 0.4f, 0.3f, 10);
		long first = BizCom.gBoard.GetCurrentWorkSheet().workSheetId;

		// a new page after this one; this one is saved
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_ADD_PAGE);
		assertEquals(2, BizCom.gBoard.Cnt());
		// OffSet counts pages from 0, while the page text counts from 1, so OffSet 1 shows "2 /
		// 2".
		assertEquals(1, BizCom.gBoard.OffSet);
		assertNotEquals(first, BizCom.gBoard.GetCurrentWorkSheet().workSheetId);
		assertEquals("2 / 2", m.mainPageText.getText().toString());
		assertEquals(0, figs(m).size());
		// Adding a page wrote the first page's figure to disk.
		assertEquals(1, figuresOnDisk(first));
		line(run, m.drawingView, 0.2f, 0.6f, 0.4f, 0.8f, 10);
		line(run, m.drawingView, 0.5f, 0.6f, 0.7f, 0.8f, 10);

		tap(run, R.integer.MAIN_MENU_BUTTON_ID_PREV_PAGE);
		assertEquals("1 / 2", m.mainPageText.getText().toString());
		assertEquals(1, figs(m).size());
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_PREV_PAGE);	// no page before the first
		assertEquals(0, BizCom.gBoard.OffSet);
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_NEXT_PAGE);
		// Next goes back to the second page with both of its figures.
		assertEquals(2, figs(m).size());
		run.shot(m);
	}

	@Test
	public void backHomeAndTheTimerSaveThePageWhichReopensAsItWasWithItsThumbnail() throws Exception {
		MainActivity m = openPage(run);
		long sheet = BizCom.gBoard.GetCurrentWorkSheet().workSheetId;
		// A new page's thumbnail has no marked pixels.
		assertEquals(0, marked(BizCom.gBoard.GetCurrentWorkSheet().thumbnailPath));
		line(run, m.drawingView, 0.1f, 0.5f, 0.9f, 0.5f, 10);

		// Home: the system tells the app it is leaving
		run.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// A few steps are enough for the home save, with no wait for the timer.
		steps(run, 3);
		assertEquals(1, figuresOnDisk(sheet));

		// the timer, Define.AutoSaveTime after the last change
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SHAPE_RECT);
		drag(run, m.drawingSubView, 0.2f, 0.1f, 0.4f, 0.3f);
		// The rectangle is only in memory until the timer fires.
		assertEquals(1, figuresOnDisk(sheet));
		// Each step advances 100 ms, so AutoSaveTime / 100 steps reach the timer, plus 5 to spare;
		// a 3000 ms setting gives 35 steps.
		steps(run, Define.AutoSaveTime / 100 + 5);
		assertEquals(2, figuresOnDisk(sheet));

		// back to the notebook: saved, and the thumbnail shows the line
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_PEN);
		line(run, m.drawingView, 0.1f, 0.8f, 0.9f, 0.8f, 10);
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_BACK);
		NoteBookViewActivity nb = run.runUntil(NoteBookViewActivity.class, 20000);
		// Going back saves the last line too, making three figures.
		assertEquals(3, figuresOnDisk(sheet));
		// More than 4 marked pixels show that the thumbnail was redrawn with the figures.
		assertTrue("figures in the thumbnail", marked(BizCom.gBoard.GetCurrentWorkSheet().thumbnailPath) > 4);
		run.shot(nb);

		MainActivity again = openPageFromNotebook(run, 0);
		assertEquals(3, figs(again).size());
		// The reopened page keeps the order and kinds of its figures: the second is the rectangle,
		// mode 6.
		assertEquals(6, figs(again).get(1).m_nMode);
		// The last line is centred within 3 px of 0.8 of the height, so positions survive saving
		// and reopening.
		assertEquals(0.8f * again.drawingView.getHeight(), bounds(figs(again).get(2)).centerY(), 3);
		run.shot(again);
	}

	@Test
	public void quitAsksThenEndsTheApp() throws Exception {
		MainActivity m = openPage(run);
		line(run, m.drawingView, 0.1f, 0.5f, 0.9f, 0.5f, 10);
		long sheet = BizCom.gBoard.GetCurrentWorkSheet().workSheetId;
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_QUIT);
		// Cancelling keeps the editor open.
		tapDialog(run, m.getString(R.string.COMMON_CANCEL));
		assertFalse(m.isFinishing());
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_QUIT);
		tapDialog(run, m.getString(R.string.COMMON_OK));
		// Steps the app until the process is recorded as killed or 20 s pass.
		long end = System.currentTimeMillis() + 20000;
		while (!ShadowProcess.wasKilled(android.os.Process.myPid()) && System.currentTimeMillis() < end)
			run.step();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Quitting saved the page's one figure before the app ended.
		assertEquals(1, figuresOnDisk(sheet));
	}
}
