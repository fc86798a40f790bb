/*
 * From Options → Volume it sets beep only, sets a volume by touching the seek bar, formats the
 * station memory, and picks a voice language. Each change is checked on pr.pen and on the screen's
 * texts or toasts. Last, with pr.pen.isBusy set, a second format is refused. The language step
 * relies on the station's first answer, here to the format, for BaseActivity's voice-language sync
 * to have already happened, so the later pick is not overwritten.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortenix.app.Common.Define;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.option.OptionSmartMarkerViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import lib.ui.widget.SelectListViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 5: Options → Volume (marker settings): beep only, volume, voice language and memory format
 * reach the stand-in pen, and its answers show as the screen shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenMarkerSettingsTest {

	@Test
	public void audioVolumeLanguageAndFormatReachStationAndItsAnswersShow() throws Exception {
		PenRun pr = new PenRun();
		NoteBookViewActivity notebook = pr.startConnected();
		OptionViewActivity options = pr.openOptions(notebook);
		PenRun.clickTag(options, options.getResources().getInteger(R.integer.OPTION_MAIN_MENU_BUTTON_ID_VOLUME));
		OptionSmartMarkerViewActivity settings = pr.run.runUntil(OptionSmartMarkerViewActivity.class, 20000);

		PenRun.click(settings.getWindow().getDecorView(), "Beep only");
		pr.steps(2);
		assertEquals(0, pr.pen.audioMode);

		SeekBar volume = (SeekBar) settings.findViewById(R.id.optionAudioVolumSeekbar);
		// The touch lands 75% along the track between the paddings; for example, a width of 500
		// with padding 20 on each side gives 20 + 460 × 0.75 = 365.
		float x = volume.getPaddingLeft() + (volume.getWidth() - volume.getPaddingLeft() - volume.getPaddingRight()) * 0.75f;
		long t = SystemClock.uptimeMillis();
		volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, volume.getHeight() / 2f, 0));
		volume.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, volume.getHeight() / 2f, 0));
		pr.steps(2);
		assertTrue("progress " + volume.getProgress(), volume.getProgress() > 33);
		// The pen receives 133 minus the bar's progress; for example, progress 75 reaches the pen
		// as a volume of 58.
		assertEquals(133 - volume.getProgress(), pr.pen.audioVolume);
		// Changing the volume leaves the beep-only mode set earlier in place.
		assertEquals(0, pr.pen.audioMode);

		PenRun.click(settings.getWindow().getDecorView(), "Format station memory");
		pr.steps(2);
		PenRun.clickInDialog("Format");
		pr.steps(5);
		assertEquals(1, pr.pen.formatCount);
		assertEquals("The station memory has been formatted.", Define.toastMsgTextView.getText().toString());
		pr.run.shot(settings);

		// (the station's first answer, above, was the one BaseActivity syncs the voice language at)
		PenRun.click(settings.getWindow().getDecorView(), "Voice language");
		SelectListViewActivity languages = pr.run.runUntil(SelectListViewActivity.class, 20000);
		// Row 2 of the language list reaches the pen as language 6, and the settings screen then
		// names it "Japanese".
		PenRun.clickListRow(languages, R.id.selectListView, 2);
		pr.steps(2);
		pr.run.shot(languages);
		PenRun.click(languages.getWindow().getDecorView(), languages.getString(R.string.core_close));
		pr.run.runUntil(OptionSmartMarkerViewActivity.class, 20000);
		assertEquals(6, pr.pen.language);
		assertEquals("Japanese", ((TextView) settings.findViewById(R.id.optionSmartMakerLanguageText)).getText().toString());

		// a station that refuses: the screen says the format failed
		pr.steps(25);	// the last toast's time
		// At 100 ms per step, the 25 steps above wait 2.5 s, so the toast read below is the
		// failure's and not the earlier success's.
		pr.pen.isBusy = true;
		PenRun.click(settings.getWindow().getDecorView(), "Format station memory");
		pr.steps(2);
		PenRun.clickInDialog("Format");
		pr.steps(5);
		// The count stays at 1 because a busy pen refuses the format, and the screen shows the
		// failure toast instead.
		assertEquals(1, pr.pen.formatCount);
		assertEquals("Memory format Failed.", Define.toastMsgTextView.getText().toString());
	}
}
