package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.RectF;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.dataModel.PNFFigure;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Of two crossing strokes, the later one sent to the back with the selection panel is
 * drawn first on the member's page too, by the orderKey DrawingStreamView sorts by
 * (MeetingSupport.Writer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingOrderTest {

	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	/** B is the upright stroke. */
	static boolean upright(PNFFigure f) {
		RectF r = EditorSelectTest.bounds(f);
		return r.height() > r.width();
	}

	@Test
	public void figureSentToBackIsBehindForTheOthers() throws Exception {
		AppRunner run = cara.run;
		cara.draw(editor -> {
			line(run, editor.drawingView, 0.2f, 0.4f, 0.6f, 0.4f, 12);	// A
			line(run, editor.drawingView, 0.4f, 0.2f, 0.4f, 0.6f, 12);	// B, across A
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_SELECT_RECT);
			drag(run, editor.drawingSubView, 0.3f, 0.15f, 0.5f, 0.3f);
			assertEquals(1, editor.drawingView.m_SelFig.size());
			tapTag(run, editor.editViewGestureLayout, "0");		// the selection's panel
			tapTag(run, editor.editPopupViewLayout, "1");		// send to back
			cara.endEdit();
			List<PNFFigure> figs = editor.drawingView.m_Drawings.FigBuf;
			assertEquals(2, figs.size());
			assertEquals(true, upright(figs.get(0)));
		});
		cara.rejoin();
		List<PNFFigure> shown = cara.figures(2);
		shown.sort(BizCom.figureComparator);
		String keys = "orderKey " + shown.get(0).orderKey + ", " + shown.get(1).orderKey + "; upright first: " + upright(shown.get(0));
		assertEquals(keys, true, upright(shown.get(0)));
		assertEquals(keys, false, upright(shown.get(1)));
	}
}

