package com.nortenix.bt.lib;

import android.content.Context;
import android.graphics.PointF;

/**
 * Four-point calibration: maps raw pen coordinates (the station's units) to display coordinates
 * through a perspective transform built from four raw corners and four display corners.
 */
public class PNF4CalData {

	Context mContext;

	public boolean isLetterPaper = false;

	// true once setCalibrationData has run
	public boolean isExistCaliData = false;

	// raw corners, clockwise from top-left
	public PointF[] m_posPhysicalPen = new PointF[4];

	// display corners, clockwise from top-left
	PointF[] m_posDisplay = new PointF[4];

	// identity until the first calibration
	public PerspectiveTransform mPerspectiveTransform = new PerspectiveTransform();

	public PNF4CalData(Context context) {
		mContext = context;
		for (int i = 0; i < 4; i++) {
			m_posPhysicalPen[i] = new PointF();
			m_posDisplay[i] = new PointF();
		}
	}

	/**
	 * Raw corner i maps to display corner i. calibrationCount is 0 from every caller; the four
	 * corners are always used. Any earlier scale, translate or rotate is dropped.
	 */
	public void setCalibrationData(PointF[] DisplayCalibartionPoints, int calibrationCount, PointF[] PhysicalCalibrationPoints) {
		for (int i = 0; i < 4; i++) {
			m_posDisplay[i] = new PointF(DisplayCalibartionPoints[i].x, DisplayCalibartionPoints[i].y);
			m_posPhysicalPen[i] = new PointF(PhysicalCalibrationPoints[i].x, PhysicalCalibrationPoints[i].y);
		}
		mPerspectiveTransform = PerspectiveTransform.getQuadToQuad(m_posPhysicalPen, m_posDisplay);
		isExistCaliData = true;
	}

	public PointF getPNFSMPerspective(float penX, float penY) {
		return mPerspectiveTransform.transform(penX, penY);
	}

	/**
	 * The corners are in the station's own raw space whatever side it sits on, so neither the
	 * station position nor isGlobalXY changes the mapping.
	 */
	public PointF getPNFSMPerspective(float penX, float penY, int stationPosition, boolean isGlobalXY) {
		return mPerspectiveTransform.transform(penX, penY);
	}

	public PointF getPNFSPPerspective(float penX, float penY, int stationPosition) {
		return mPerspectiveTransform.transform(penX, penY);
	}

	/**
	 * The picture turns 90 degrees counter-clockwise: the board's top edge goes to the display's
	 * left edge (raw corner i to display corner i-1). Nothing to turn before a calibration.
	 */
	public void setCalibrationTurnLeft90Angle() {
		if (!isExistCaliData) return;
		PointF[] turned = new PointF[4];
		for (int i = 0; i < 4; i++) {
			turned[i] = m_posDisplay[(i + 3) % 4];
		}
		m_posDisplay = turned;
		mPerspectiveTransform = PerspectiveTransform.getQuadToQuad(m_posPhysicalPen, m_posDisplay);
	}

	/**
	 * The picture turns 90 degrees clockwise: raw corner i goes to display corner i+1.
	 */
	public void setCalibrationTurnRight90Angle() {
		if (!isExistCaliData) return;
		PointF[] turned = new PointF[4];
		for (int i = 0; i < 4; i++) {
			turned[i] = m_posDisplay[(i + 1) % 4];
		}
		m_posDisplay = turned;
		mPerspectiveTransform = PerspectiveTransform.getQuadToQuad(m_posPhysicalPen, m_posDisplay);
	}
}
