package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.calibration.CalibrationManualViewActivity;
import com.nortenix.app.calibration.CalibrationMaxViewActivity;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.option.DefaultPaperListViewActivity;
import com.nortenix.app.option.OptionViewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 4: Options → Board size → "Max size" for a station on the board's top edge, then manual
 * calibration by tapping two corners; the station and the pen controller get the new board, and a
 * stroke that follows lands inside it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenBoardSizeTest {

	@Test
	public void maxSizeForTopStationThenTwoCornerCalibrationReachStationAndPage() throws Exception {
		PenRun pr = new PenRun();
		NoteBookViewActivity notebook = pr.startConnected();

		PenRun.clickListRow(pr.openBoardList(notebook), R.id.defaultPaperListView, 0);
		CalibrationMaxViewActivity max = pr.run.runUntil(CalibrationMaxViewActivity.class, 20000);
		assertTrue(pr.pen.isCalibMode);
		PenRun.click(max.getWindow().getDecorView(), "Station top");
		pr.steps(2);
		PenRun.click(max.getWindow().getDecorView(), "Done");
		OptionViewActivity options = pr.run.runUntil(OptionViewActivity.class, 20000);
		assertEquals(1, pr.pen.position);
		assertEquals(false, pr.pen.isCalibMode);
		// the top station's largest board (Define.getPaperRect(12))
		assertEquals(new RectF(11590, 1450, 21230, 15827), board(pr));
		assertEquals(1, BizCom.penController.getSMStationPostion());
		// the screen hands back the board rebuilt from its centre and half sizes (odd height: 1 less)
		assertEquals(new RectF(11590, 1450, 21230, 15826), BizCom.penController.getSMStationCalRect());

		PenRun.clickTag(options, options.getResources().getInteger(R.integer.OPTION_MAIN_MENU_BUTTON_ID_BOARDSIZE));
		PenRun.clickListRow(pr.run.runUntil(DefaultPaperListViewActivity.class, 20000), R.id.defaultPaperListView, 1);
		CalibrationManualViewActivity manual = pr.run.runUntil(CalibrationManualViewActivity.class, 20000);
		pr.link.draw(new int[] { 12000, 2000 });
		pr.steps(15);
		pr.link.draw(new int[] { 20000, 14000 });
		pr.steps(30);
		pr.run.shot(manual);
		PenRun.clickInDialog("Apply");
		options = pr.run.runUntil(OptionViewActivity.class, 20000);
		assertEquals(new RectF(12000, 2000, 20000, 14000), board(pr));
		assertEquals(new RectF(12000, 2000, 20000, 14000), BizCom.penController.getSMStationCalRect());

		// a new page takes the new board: its corner and centre land on the page's
		PenRun.clickTag(options, options.getResources().getInteger(R.integer.OPTION_MAIN_MENU_BUTTON_ID_CLOSE));
		pr.run.runUntil(NoteBookViewActivity.class, 20000);
		pr.link.draw(new int[] { 12000, 2000 }, new int[] { 16000, 8000 });
		MainActivity editor = pr.run.runUntil(MainActivity.class, 30000);
		pr.drainPen();
		pr.run.shot(editor);
		List<PNFStrokePoint> stroke = editor.drawingView.m_Drawings.FigBuf.get(0).m_Stroke;
		PointF first = stroke.get(0).pt;
		PointF end = stroke.get(stroke.size() - 1).pt;
		assertEquals(0, first.x, 2);
		assertEquals(0, first.y, 2);
		assertEquals(editor.pageSize.x / 2f, end.x, editor.pageSize.x / 50f);
		assertEquals(editor.pageSize.y / 2f, end.y, editor.pageSize.y / 50f);
	}

	static RectF board(PenRun pr) {
		return new RectF(pr.pen.boardLeft, pr.pen.boardTop, pr.pen.boardRight, pr.pen.boardBottom);
	}
}
