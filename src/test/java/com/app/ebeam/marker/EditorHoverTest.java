/*
 * Connects a pen through PenRun, opens the first page, and checks the hover marker. Lifted-pen
 * packets make hoveringView appear centred near the middle of the page. A stroke then adds a
 * figure and hides the marker again.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.*;

import android.view.View;

import com.nortenix.app.Common.Define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.pen.StandInPen;

/** Job 1's hover marker: the connected pen held over the board shows where it would draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorHoverTest {

	@Test
	public void penOverTheBoardShowsTheMarkerWhereItWouldDrawAndDrawingHidesIt() throws Exception {
		PenRun pr = new PenRun();
		pr.startConnected();
		MainActivity m = EditorUi.openPageFromNotebook(pr.run, 0);
		// Hover mode is on in the settings the app starts with.
		assertTrue(Define.settingData.setting_HoveringMode);
		assertEquals(View.GONE, m.hoveringView.getVisibility());

		// lifted over the middle of the default board (1450..20620 x 44100..56150)
		int[] middle = { 11035, 50125 };
		// Three lifted-pen packets at one point, passed as both of the packet's coordinates.
		for (int i = 0; i < 3; i++)
			pr.link.send(pr.pen.penPacket(middle, middle, StandInPen.MARKER_UP));
		pr.drainPen();
		pr.run.shot(m);
		assertEquals(View.VISIBLE, m.hoveringView.getVisibility());
		int[] page = new int[2], marker = new int[2];
		m.drawingView.getLocationInWindow(page);
		m.hoveringView.getLocationInWindow(marker);
		// The marker's centre, taken relative to drawingView's top-left in window coordinates.
		float cx = marker[0] + m.hoveringView.getWidth() / 2f - page[0];
		float cy = marker[1] + m.hoveringView.getHeight() / 2f - page[1];
		// Allowed off-centre by a twentieth of the page in each direction.
		assertEquals(m.pageSize.x / 2f, cx, m.pageSize.x / 20f);
		assertEquals(m.pageSize.y / 2f, cy, m.pageSize.y / 20f);

		// A stroke across the board at height 48000 draws one figure.
		pr.link.draw(new int[] { 4000, 48000 }, new int[] { 12000, 48000 });
		pr.drainPen();
		assertEquals(1, m.drawingView.m_Drawings.FigBuf.size());
		assertEquals(View.GONE, m.hoveringView.getVisibility());
	}
}
