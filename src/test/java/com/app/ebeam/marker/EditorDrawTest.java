/*
 * Drives the editor by touch from the app's start and reads what it drew from drawingView's figure
 * buffer. Each test opens a page and picks a tool through the menu buttons and the pen panel. It
 * then drags across a view with coordinates given as fractions of that view's size, and checks the
 * mode, sub-mode, colour and count of the figures. The eraser test measures the remaining strokes
 * in page pixels to see where each cut fell and how wide it is.
 */
package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;

import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 1-3 of the editor: drawing with the pens, shapes, erasing; from the app's start, by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorDrawTest {

	AppRunner run = new AppRunner();

	/**
	 * Newest figure. Throws IndexOutOfBoundsException when the buffer is empty.
	 */
	static PNFFigure last(MainActivity m) {
		return m.drawingView.m_Drawings.FigBuf.get(m.drawingView.m_Drawings.FigBuf.size() - 1);
	}

	/**
	 * An ARGB colour int from the resources, alpha included.
	 */
	static int color(MainActivity m, int res) {
		return m.getResources().getColor(res);
	}

	@Test
	public void highlighterBrushAndPenDrawInThePanelsColoursWhichAreSaved() throws Exception {
		MainActivity m = openPage(run);
		View panel = m.penProView;

		// panel type buttons are tagged 0 pen, 1 brush, 2 highlighter; colour buttons 0-17
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_PEN_SETTING);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// "2" picks the highlighter, and "3" picks the fourth colour button, brush_color_4: tags
		// count from 0 and the resource names from 1.
		tapTag(run, panel, "2");
		tapTag(run, panel, "3");
		run.shot(m);
		// The second tap on the pen-setting button toggles the panel off before the drag.
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_PEN_SETTING);
		line(run, m.drawingView, 0.1f, 0.2f, 0.9f, 0.2f, 10);
		// Stroke modes are 2 for the highlighter, 3 for the brush and 1 for the pen, as the three
		// blocks check.
		assertEquals(2, last(m).m_nMode);
		// Only the RGB bits are compared; the stored alpha is not checked.
		assertEquals(color(m, R.color.brush_color_4) & 0xffffff, last(m).m_Color & 0xffffff);

		tap(run, R.integer.MAIN_MENU_BUTTON_ID_PEN_SETTING);
		tapTag(run, panel, "1");
		// Tag "5" is the sixth colour, brush_color_6.
		tapTag(run, panel, "5");
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_PEN_SETTING);
		line(run, m.drawingView, 0.1f, 0.5f, 0.9f, 0.6f, 10);
		assertEquals(3, last(m).m_nMode);
		assertEquals(color(m, R.color.brush_color_6) & 0xffffff, last(m).m_Color & 0xffffff);

		tap(run, R.integer.MAIN_MENU_BUTTON_ID_PEN_SETTING);
		tapTag(run, panel, "0");
		// The pen's colour is chosen by view id rather than tag; color1ImgView gives
		// brush_color_1.
		tapView(run, panel.findViewById(R.id.color1ImgView));
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_PEN_SETTING);
		line(run, m.drawingView, 0.1f, 0.8f, 0.9f, 0.8f, 10);
		assertEquals(1, last(m).m_nMode);
		assertEquals(color(m, R.color.brush_color_1) & 0xffffff, last(m).m_Color & 0xffffff);
		run.shot(m);

		assertEquals(3, m.drawingView.m_Drawings.FigBuf.size());
		SharedPreferences pref = m.getSharedPreferences("PNFPenData", 0);
		// Each pen type saves its own colour under "PNFPenData". OR-ing 0xff000000 sets full
		// alpha, so the stored RGB can match the opaque resource colour.
		assertEquals(color(m, R.color.brush_color_4), pref.getInt("hpenColor", 0) | 0xff000000);
		assertEquals(color(m, R.color.brush_color_6), pref.getInt("bpenColor", 0) | 0xff000000);
		assertEquals(color(m, R.color.brush_color_1), pref.getInt("penColor", 0) | 0xff000000);
	}

	@Test
	public void rectangleOvalLineAndArrows() throws Exception {
		MainActivity m = openPage(run);
		// Each row holds the menu button, the expected m_nMode and the expected m_nSubMode.
		int[][] expected = {
				{ R.integer.MAIN_MENU_BUTTON_ID_SHAPE_RECT, 6, 30 },
				{ R.integer.MAIN_MENU_BUTTON_ID_SHAPE_OVAL, 5, 37 },
				{ R.integer.MAIN_MENU_BUTTON_ID_SHAPE_LINE, 4, 33 },
				{ R.integer.MAIN_MENU_BUTTON_ID_SHAPE_ARROW, 4, 35 },
				{ R.integer.MAIN_MENU_BUTTON_ID_SHAPE_ARROW_BOTH, 4, 36 } };
		// Each shape starts 0.18 further right and is 0.12 wide, so the five do not overlap:
		// 0.05–0.17, 0.23–0.35, … 0.77–0.89.
		float x = 0.05f;
		for (int[] e : expected) {
			tap(run, e[0]);
			// Shapes are dragged on drawingSubView, but they land in drawingView's buffer.
			line(run, m.drawingSubView, x, 0.2f, x + 0.12f, 0.6f, 5);
			assertEquals(e[1], last(m).m_nMode);
			assertEquals(e[2], last(m).m_nSubMode);
			x += 0.18f;
		}
		// the arrow points the way it was drawn
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SHAPE_ARROW);
		line(run, m.drawingSubView, 0.9f, 0.8f, 0.2f, 0.8f, 5);
		// Drawn right to left, the arrow gets sub-mode 34 instead of the 35 it gets when drawn
		// left to right.
		assertEquals(34, last(m).m_nSubMode);
		run.shot(m);
		// Five shapes plus the reversed arrow make 6.
		assertEquals(6, m.drawingView.m_Drawings.FigBuf.size());
	}

	/** x extents of the pieces of the strokes at height y (page pixels), left to right. */
	static List<float[]> piecesAt(MainActivity m, float y) {
		List<float[]> out = new ArrayList<>();
		for (PNFFigure f : m.drawingView.m_Drawings.FigBuf) {
			// The span covers all of a figure's points, not only those near y. A figure with no
			// points keeps MAX_VALUE bounds, but it is never added because on stays false.
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			boolean on = false;
			for (PNFStrokePoint p : f.m_Stroke) {
				min = Math.min(min, p.pt.x);
				max = Math.max(max, p.pt.x);
				// A figure counts as crossing y if any of its points lies within 3 px of it.
				on |= Math.abs(p.pt.y - y) < 3;
			}
			if (on)
				out.add(new float[] { min, max });
		}
		// Sorted by left edge so that neighbouring pieces bound each gap.
		Collections.sort(out, (a, b) -> Float.compare(a[0], b[0]));
		return out;
	}

	@Test
	public void strokeEraserTakesWholeStrokesAndCutErasersCutGapsOfTheirSize() throws Exception {
		MainActivity m = openPage(run);
		line(run, m.drawingView, 0.05f, 0.3f, 0.95f, 0.3f, 20);
		line(run, m.drawingView, 0.05f, 0.7f, 0.95f, 0.7f, 20);
		// Read after drawing, to turn the fractions into page pixels.
		float h = m.drawingView.getHeight(), w = m.drawingView.getWidth();

		// the stroke eraser crosses the upper stroke only: it goes whole
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_ERASER_STROKE);
		// A vertical drag from 0.15 to 0.45 crosses the stroke at 0.3 and misses the one at 0.7.
		line(run, m.drawingSubView, 0.5f, 0.15f, 0.5f, 0.45f, 12);
		assertEquals(1, m.drawingView.m_Drawings.FigBuf.size());
		assertEquals(1, piecesAt(m, 0.7f * h).size());

		// small, medium and big cut erasers cut the lower stroke at 0.2, 0.5 and 0.8 of its width
		int[] erasers = { R.integer.MAIN_MENU_BUTTON_ID_ERASER_SMALL, R.integer.MAIN_MENU_BUTTON_ID_ERASER_MIDDLE,
				R.integer.MAIN_MENU_BUTTON_ID_ERASER_BIG };
		float[] at = { 0.2f, 0.5f, 0.8f };
		for (int i = 0; i < 3; i++) {
			tap(run, erasers[i]);
			line(run, m.drawingSubView, at[i], 0.5f, at[i], 0.9f, 16);
			// Each cut splits one more piece off the lower stroke: 2, then 3, then 4.
			assertEquals(i + 2, piecesAt(m, 0.7f * h).size());
		}
		run.shot(m);
		List<float[]> pieces = piecesAt(m, 0.7f * h);
		float[] gap = new float[3];
		for (int i = 0; i < 3; i++) {
			// A gap runs from the right end of one piece to the left end of the next.
			gap[i] = pieces.get(i + 1)[0] - pieces.get(i)[1];
			// the gap is where the eraser went
			float centre = (pieces.get(i + 1)[0] + pieces.get(i)[1]) / 2;
			// The gap's centre lies within 6 px of where that eraser crossed.
			assertEquals(at[i] * w, centre, 6);
		}
		// The gaps grow with the eraser's size: small < middle < big.
		assertTrue(java.util.Arrays.toString(gap), gap[0] > 0 && gap[0] < gap[1] && gap[1] < gap[2]);
	}
}
