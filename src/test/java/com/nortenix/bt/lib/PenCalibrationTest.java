package com.nortenix.bt.lib;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PNF4CalData: four raw board corners onto four display corners, turns, zoom and pan. */
@RunWith(RobolectricTestRunner.class)
public class PenCalibrationTest {

	// a board seen in perspective (not a rectangle), clockwise from top-left
	static final PointF[] RAW = { new PointF(1000, 1000), new PointF(9000, 1000), new PointF(8000, 5000), new PointF(2000, 5000) };
	static final PointF[] PAGE = { new PointF(0, 0), new PointF(800, 0), new PointF(800, 400), new PointF(0, 400) };

	PNF4CalData cal;

	@Before
	public void setUp() {
		cal = new PNF4CalData(RuntimeEnvironment.getApplication());
		cal.setCalibrationData(PAGE, 0, RAW);
	}

	static void assertPoint(float x, float y, PointF p) {
		assertEquals("x of " + p, x, p.x, 0.01);
		assertEquals("y of " + p, y, p.y, 0.01);
	}

	@Test
	public void eachCornerMapsToItsPageCornerAndTheDiagonalsMeetAtTheCentre() {
		for (int i = 0; i < 4; i++)
			assertPoint(PAGE[i].x, PAGE[i].y, cal.getPNFSMPerspective(RAW[i].x, RAW[i].y));
		// the trapezoid's diagonals cross at (5000, 1000 + 4000 * 4 / 7): the page centre under a
		// perspective map
		assertPoint(400, 200, cal.getPNFSMPerspective(5000, 1000 + 4000 * 4 / 7f));
		// the station position does not change the map (corners are in the station's own space)
		assertPoint(800, 400, cal.getPNFSMPerspective(8000, 5000, 1, true));
	}

	@Test
	public void turnsMoveEachCornerOnePageCornerRound() {
		cal.setCalibrationTurnLeft90Angle();
		// left: the board's top edge goes to the page's left edge
		assertPoint(0, 400, cal.getPNFSMPerspective(RAW[0].x, RAW[0].y));
		assertPoint(0, 0, cal.getPNFSMPerspective(RAW[1].x, RAW[1].y));
		cal.setCalibrationTurnRight90Angle();
		cal.setCalibrationTurnRight90Angle();
		assertPoint(800, 0, cal.getPNFSMPerspective(RAW[0].x, RAW[0].y));
		assertPoint(800, 400, cal.getPNFSMPerspective(RAW[1].x, RAW[1].y));
	}

	@Test
	public void panThenZoomApplyAfterTheMapInCallOrder() {
		cal.mPerspectiveTransform.translate(-100, -50);
		cal.mPerspectiveTransform.scale(2, 2);
		assertPoint(1400, 700, cal.getPNFSMPerspective(RAW[2].x, RAW[2].y));
		cal.mPerspectiveTransform.rotate(90, 0, 0);
		// a quarter turn clockwise on the y-down page about the origin: (x, y) -> (-y, x)
		assertPoint(-700, 1400, cal.getPNFSMPerspective(RAW[2].x, RAW[2].y));
	}
}
