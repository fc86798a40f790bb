/*
 * Plain holder of default drawing settings: colors, thicknesses, alpha and flags. The constructor
 * sets most fields; m_LineShape and m_ViewPageNoYn keep Java defaults of 0 and false.
 */
package com.nortenix.app.Common;

import android.graphics.Color;

public class DefaultVal {
	public int m_LineShape;
	public int m_PenColor;
	
	public int m_BPenColor;
	public int m_HPenColor;
	
	public int m_ShapeColor;
	public int m_FigColor;
	public int m_TextColor;
	
	public int m_nPenThick;
	public int m_nBPenThick;
	public int m_nHPenThick;
	
	public int m_nShapeThick;
	public int m_nFigThick;
	
	public float m_AlphaVal;
	public boolean m_FigFillYn;
	public boolean m_ViewPageNoYn;
	
	
	public DefaultVal()
	{
		m_PenColor = Color.BLACK;
		m_BPenColor = Color.BLACK;
		m_HPenColor = Color.BLACK;
		
		// Opaque ARGB color (alpha byte FF).
		m_ShapeColor = 0xFF00A3E8;
		
		m_FigColor = Color.BLACK;
		m_TextColor = Color.BLACK;
		
		m_nPenThick = 1;
		m_nBPenThick = 1;
		m_nHPenThick = 2;
		m_nShapeThick = 3;
		m_nFigThick = 0;
		
		// 1.0 means fully opaque.
		m_AlphaVal = 1.f;
		m_FigFillYn = false;
	}
	
	
	
}
