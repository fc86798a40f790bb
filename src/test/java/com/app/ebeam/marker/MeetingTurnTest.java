package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.assertEquals;

import android.graphics.PointF;
import android.view.View;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.dataModel.PNFFigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A rectangle turned 45 degrees with two fingers on its selection reaches the member's
 * page with the same angle and the same turned corners as on Cara's page (MeetingSupport.Writer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingTurnTest {

	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	/** The corners as drawn: m_ptArr turned by m_dFigAngle round its centre. */
	static PointF[] corners(PNFFigure f) {
		PointF c = new PointF((f.m_ptArr[0].x + f.m_ptArr[2].x) / 2, (f.m_ptArr[0].y + f.m_ptArr[2].y) / 2);
		PointF[] p = new PointF[4];
		for (int i = 0; i < 4; i++)
			p[i] = BizCom.BizRotatePoint(f.m_ptArr[i], c, f.m_dFigAngle);
		return p;
	}

	@Test
	public void turnedRectangleReachesTheOthersTurned() throws Exception {
		AppRunner run = cara.run;
		PNFFigure[] rect = new PNFFigure[1];
		cara.draw(editor -> {
			View page = editor.drawingView;
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_SHAPE_RECT);
			drag(run, editor.drawingSubView, 0.3f, 0.3f, 0.5f, 0.5f);
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
			drag(run, editor.drawingSubView, 0.2f, 0.2f, 0.6f, 0.6f);
			assertEquals(1, editor.drawingView.m_SelFig.size());
			// two fingers 0.2 of the width apart round its centre, turned 45 degrees clockwise
			float dx = 0.1f, dy = 0.1f * page.getWidth() / page.getHeight(), c = (float) Math.cos(Math.PI / 4);
			twoFingers(run, page, new float[] { 0.4f - dx, 0.4f }, new float[] { 0.4f + dx, 0.4f },
					new float[] { 0.4f - dx * c, 0.4f - dy * c }, new float[] { 0.4f + dx * c, 0.4f + dy * c }, 400);
			cara.endEdit();
			assertEquals(1, editor.drawingView.m_Drawings.FigBuf.size());
			rect[0] = editor.drawingView.m_Drawings.FigBuf.get(0);
			assertEquals(Math.PI / 4, rect[0].m_dFigAngle, 0.03);
		});
		cara.rejoin();
		PNFFigure shown = cara.figures(1).get(0);
		assertEquals(rect[0].m_dFigAngle, shown.m_dFigAngle, 0.01);
		PointF[] mine = corners(rect[0]), theirs = corners(shown);
		for (int i = 0; i < 4; i++) {
			assertEquals("corner " + i, mine[i].x, theirs[i].x, 2);
			assertEquals("corner " + i, mine[i].y, theirs[i].y, 2);
		}
	}
}

