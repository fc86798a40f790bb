/*
 * Holds one text item's content and style. The no-argument constructor gives size 14, black, font
 * name "DEFALUT", align 0 and style 0, and leaves the text null.
 */
package com.nortenix.app.text;

import android.graphics.Color;

public class TextViewData
{
	public String  txtDataText;
	public float   txtDataSize;
	public int     txtDataColor;
	public String  txtDataFont;
	public int     txtDataAlign;
	public int     txtDataStyle;

	public TextViewData()
	{
		txtDataSize = 14;
		txtDataColor = Color.BLACK;
		txtDataFont = "DEFALUT";
		txtDataAlign = 0;
		txtDataStyle = 0;
	}

	public TextViewData( String text, float size, int color, String font, int align, int style )
	{
		txtDataText = text;
		txtDataSize = size;
		txtDataColor = color;
		txtDataFont = font;
		txtDataAlign = align;
		txtDataStyle = style;
	}
}
