package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.notebook.NoteBookViewActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 3: a pen-down in the notebook creates a book and opens the editor; there the stand-in pen's
 * strokes land where the calibration maps them and are saved with the page; a page opened after
 * it takes the pen's next stroke.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenWriteTest {

	@Test
	public void penDownInNotebookOpensEditorWhereStrokesLandByCalibrationAndAreSaved() throws Exception {
		PenRun pr = new PenRun();
		NoteBookViewActivity notebook = pr.startConnected();

		// the default board 1450..20620 x 44100..56150: a line along its top third
		pr.link.draw(new int[] { 4000, 48000 }, new int[] { 12000, 48000 });
		MainActivity editor = pr.run.runUntil(MainActivity.class, 30000);
		pr.drainPen();

		// a stroke from the board's top-left corner to its centre
		pr.link.draw(new int[] { 1450, 44100 }, new int[] { 11035, 50125 });
		pr.drainPen();
		pr.run.shot(editor);

		List<PNFFigure> figures = editor.drawingView.m_Drawings.FigBuf;
		assertEquals(2, figures.size());
		List<PNFStrokePoint> last = figures.get(1).m_Stroke;
		PointF first = last.get(0).pt;
		PointF end = last.get(last.size() - 1).pt;
		assertEquals(0, first.x, 2);
		assertEquals(0, first.y, 2);
		assertEquals(editor.pageSize.x / 2f, end.x, editor.pageSize.x / 50f);
		assertEquals(editor.pageSize.y / 2f, end.y, editor.pageSize.y / 50f);

		pr.steps(120);	// the editor's auto-save
		File saved = PathDefine.getWorkSheetStrokeLolFile(BizCom.gBoard.bookId, BizCom.gBoard.GetCurrentWorkSheet().workSheetId, 0, false);
		assertTrue(saved + " not saved", saved.length() > 0);

		// back on the book's page list, a new page 2 opened: a short stroke lands on it
		tap(pr.run, R.integer.MAIN_MENU_BUTTON_ID_BACK);
		pr.run.runUntil(NoteBookViewActivity.class, 20000);
		tap(pr.run, R.integer.NOTE_MENU_BUTTON_ID_ADD_NOTE);
		editor = pr.run.runUntil(MainActivity.class, 30000);
		pr.link.draw(new int[] { 4000, 50000 }, new int[] { 4300, 50000 });
		pr.drainPen();
		assertEquals(1, BizCom.gBoard.OffSet);
		assertEquals(1, editor.drawingView.m_Drawings.FigBuf.size());
	}
}
