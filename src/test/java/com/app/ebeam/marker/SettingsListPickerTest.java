/*
 * Drives a start with a connected pen from the notebook's side menu into the marker options and
 * opens the voice-language list picker. It taps the picker's third row, closes the picker, and
 * waits until the options screen shows the Japanese label. Each SettingsUi tap lets the app step
 * before the next reach, so every move lands on the expected top screen first.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.nortenix.app.option.OptionSmartMarkerViewActivity;
import com.nortenix.app.option.OptionViewActivity;

import lib.ui.widget.SelectListViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The list picker, as the marker options open it for the pen's voice language. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsListPickerTest {

	@Test
	public void voiceLanguagePickedInTheListReachesThePen() throws Exception {
		// The connected start matters because the final wait passes only once the station has
		// answered over that pen link.
		PenRun pr = new PenRun();
		pr.startConnected();
		SettingsUi ui = new SettingsUi(pr.run);
		// res turns the integer resource into the tag string that SettingsUi.tagged matches
		// against each view's tag.
		ui.tap(SettingsUi.res(R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE));
		ui.tap(SettingsUi.res(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING));
		ui.reach(OptionViewActivity.class, 10000);
		ui.tap(SettingsUi.res(R.integer.OPTION_MAIN_MENU_BUTTON_ID_VOLUME));
		OptionSmartMarkerViewActivity marker = ui.reach(OptionSmartMarkerViewActivity.class, 10000);

		ui.tapText(SettingsUi.str(R.string.EBEAM_VOICE_LANGUAGE));
		SelectListViewActivity picker = ui.reach(SelectListViewActivity.class, 10000);
		pr.run.shot(picker);
		ListView list = picker.findViewById(R.id.selectListView);
		// The picker lists exactly three languages; index 2 below is the last of them.
		assertEquals(3, list.getCount());
		ui.tapItem(list, 2);
		// Picking a row leaves the picker on top; only the close button hands the choice back.
		assertTrue("a tap only moves the check", pr.run.top() == picker);
		ui.tapText(SettingsUi.str(R.string.core_close));
		ui.reach(OptionSmartMarkerViewActivity.class, 10000);
		// the options send the choice to the station and show what it answers
		TextView shown = marker.findViewById(R.id.optionSmartMakerLanguageText);
		// until steps the app until the label matches, or fails after 20 seconds of wall time.
		ui.until("station answered", () -> shown.getText().toString().equals(SettingsUi.str(R.string.LANG_JAPPANESE)), 20000);
	}
}
