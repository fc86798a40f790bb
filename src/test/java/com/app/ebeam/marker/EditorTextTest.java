/*
 * Checks the text tool end to end. A tap on the page in text mode opens TextViewActivity, where
 * the test sets the text, colour, font, alignment and size. Done returns to the editor, and the
 * test then checks the new figure. A tap on the box's centre reopens it with its text: Done with
 * new text replaces that text in the same figure, and Done with blank text removes the box. figs
 * is read from the same list reference after each return to MainActivity.
 */
package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.text.TextViewActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7 of the editor: a text box added, edited and emptied through the text screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextTest {

	AppRunner run = new AppRunner();

	/** A tap on the page in text mode opens the text screen. */
	TextViewActivity tapText(MainActivity m, float x, float y) throws Exception {
		// Chooses the text tool on every call; the page tap is a drag with a single point.
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_TEXT);
		drag(run, m.drawingSubView, x, y, x, y);
		return run.runUntil(TextViewActivity.class, 10000);
	}

	@Test
	public void textBoxAddedWithItsSettingsEditedAndDeletedWhenEmptied() throws Exception {
		MainActivity m = openPage(run);
		List<PNFFigure> figs = m.drawingView.m_Drawings.FigBuf;

		TextViewActivity text = tapText(m, 0.2f, 0.3f);
		((EditText) text.findViewById(R.id.textMsgEditText)).setText("Hello");
		tap(run, R.integer.TEXT_MENU_BUTTON_ID_COLOR);
		tapView(run, text.findViewById(R.id.color3ImgView));
		tap(run, R.integer.TEXT_MENU_BUTTON_ID_FONT);
		tap(run, R.integer.TEXT_MENU_TEXT_BUTTON_ID_FONT_MONOSPACE);
		tap(run, R.integer.TEXT_MENU_TEXT_BUTTON_ID_ALIGN_CENTER);
		// Drags the size bar from 0.02 to 0.5 of its width; the resulting size is only checked to
		// be above 14.
		line(run, text.findViewById(R.id.menuFontSizeSeekBar), 0.02f, 0.5f, 0.5f, 0.5f, 5);
		run.shot(text);
		tap(run, R.integer.TEXT_MENU_BUTTON_ID_DONE);
		run.runUntil(MainActivity.class, 10000);

		assertEquals(1, figs.size());
		PNFFigure box = figs.get(0);
		assertEquals(9, box.m_nMode);
		assertEquals("Hello", box.m_Text);
		// The text screen's third colour is compared with brush_color_3 in full, alpha included.
		assertEquals(m.getResources().getColor(R.color.brush_color_3), box.m_Color);
		assertEquals("MONOSPACE", box.m_Font_Font);
		// 2 is the value stored for the centre alignment chosen above.
		assertEquals(2, box.m_nTextAlign);
		assertTrue(String.valueOf(box.m_Font_Size), box.m_Font_Size > 14);
		// placed where the page was tapped
		assertEquals(0.2f * m.drawingView.getWidth(), box.m_Rect.centerX(), box.m_Rect.width() / 2 + 2);
		run.shot(m);

		// a tap on the box opens it with its text; the new text replaces it
		text = tapText(m, box.m_Rect.centerX() / m.drawingView.getWidth(), box.m_Rect.centerY() / m.drawingView.getHeight());
		EditText edit = text.findViewById(R.id.textMsgEditText);
		assertEquals("Hello", edit.getText().toString());
		edit.setText("Hello again");
		tap(run, R.integer.TEXT_MENU_BUTTON_ID_DONE);
		run.runUntil(MainActivity.class, 10000);
		assertEquals(1, figs.size());
		assertEquals("Hello again", figs.get(0).m_Text);
		// Editing the text keeps the font chosen earlier.
		assertEquals("MONOSPACE", figs.get(0).m_Font_Font);

		// saved empty, it goes
		box = figs.get(0);
		text = tapText(m, box.m_Rect.centerX() / m.drawingView.getWidth(), box.m_Rect.centerY() / m.drawingView.getHeight());
		((EditText) text.findViewById(R.id.textMsgEditText)).setText(" ");
		tap(run, R.integer.TEXT_MENU_BUTTON_ID_DONE);
		run.runUntil(MainActivity.class, 10000);
		assertEquals(0, figs.size());
	}
}
