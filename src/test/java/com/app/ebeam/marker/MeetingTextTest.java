package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.text.TextViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A text box placed with the text tool and the text screen, then changed, reaches the
 * member's page as a text figure with its new text, at the place it has on Cara's page
 * (MeetingSupport.Writer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingTextTest {

	final MeetingSupport.Writer cara = new MeetingSupport.Writer();

	@After
	public void stop() throws Exception {
		cara.close();
	}

	@Test
	public void textBoxReachesTheOthers() throws Exception {
		AppRunner run = cara.run;
		PNFFigure[] box = new PNFFigure[1];
		cara.draw(editor -> {
			tap(run, R.integer.MAIN_MENU_BUTTON_ID_TEXT);
			drag(run, editor.drawingSubView, 0.3f, 0.4f, 0.3f, 0.4f);
			TextViewActivity text = run.runUntil(TextViewActivity.class, 10000);
			((EditText) text.findViewById(R.id.textMsgEditText)).setText("Dock 7");
			tap(run, R.integer.TEXT_MENU_BUTTON_ID_DONE);
			run.runUntil(MainActivity.class, 10000);
			// A tap on the box opens it again; its text changes.
			drag(run, editor.drawingSubView, 0.31f, 0.41f, 0.31f, 0.41f);
			text = run.runUntil(TextViewActivity.class, 10000);
			((EditText) text.findViewById(R.id.textMsgEditText)).setText("Dock 78");
			tap(run, R.integer.TEXT_MENU_BUTTON_ID_DONE);
			run.runUntil(MainActivity.class, 10000);
			assertEquals(1, editor.drawingView.m_Drawings.FigBuf.size());
			box[0] = editor.drawingView.m_Drawings.FigBuf.get(0);
			assertEquals("Dock 78", box[0].m_Text);
		});
		cara.rejoin();
		PNFFigure shown = cara.figures(1).get(0);
		assertEquals(9, shown.m_nMode);
		assertEquals("Dock 78", shown.m_Text);
		assertEquals(box[0].m_ptStart.x, shown.m_ptStart.x, 2);
		assertEquals(box[0].m_ptStart.y, shown.m_ptStart.y, 2);
		assertEquals(box[0].m_Rect.width(), shown.m_Rect.width(), 2);
		assertEquals(box[0].m_Rect.height(), shown.m_Rect.height(), 2);
	}
}
