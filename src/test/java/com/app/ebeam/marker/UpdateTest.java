/*
 * Tests the update check against a version file served by the local test server, at start and from
 * Settings → Version. A newer served version brings up the popup with the release notes. The
 * don't-show-again box stores that version, so the same version shows nothing after a restart and
 * a newer one shows the popup again. The store button starts a view intent, and an equal version
 * shows only a latest-version dialog. run and ui are replaced by restart, while toNotebook and
 * prefs always work on the current run.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.version.eBeamNoteUpdateCheckViewActivity;
import com.nortenix.app.version.eBeamNoteUpdatePopupViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The update check at start and from Settings → Version, against the stand-in web host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {

	/**
	 * Null until serve runs; stopWeb checks for that.
	 */
	SettingsWeb web;
	AppRunner run = new AppRunner();
	/**
	 * ui records intents for run only, so restart builds a new one beside each new AppRunner.
	 */
	SettingsUi ui = new SettingsUi(run);

	@After
	public void stopWeb() {
		if (web != null)
			web.stop();
	}

	/**
	 * The notes are two lines with a trailing newline, and the popup shows them exactly so.
	 */
	void serve(String version) throws Exception {
		web = new SettingsWeb().put(SettingsWeb.VERSION, version).put(SettingsWeb.RELEASE_NOTES, "Faster sync\nNew pens\n");
	}

	/** From wherever the start is, through the first-run tutorial (if shown) to the notebook. */
	NoteBookViewActivity toNotebook(AppRunner r) throws Exception {
		// Reusing ui keeps its started list whole, which later tests read.
		SettingsUi u = r == run ? ui : new SettingsUi(r);
		u.until("tutorial or notebook", () -> r.top() instanceof FirstAppTutorialViewActivity || r.top() instanceof NoteBookViewActivity, 60000);
		if (r.top() instanceof FirstAppTutorialViewActivity) {
			Activity t = r.top();
			View pages = t.findViewById(R.id.flipperView);
			// Each pair of events is a leftward swipe from x 400 to x 100; five are sent before
			// the close button is pressed.
			for (int i = 0; i < 5; i++) {
				pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
				pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
			}
			t.findViewById(R.id.tutoCloseBtnLayer).performClick();
		}
		return r.runUntil(NoteBookViewActivity.class, 60000);
	}

	/** Ends the running app, and starts it again as a fresh launch would. */
	AppRunner restart() throws Exception {
		// Unlike the restart in the network test, no static fields are cleared here.
		PNFActivityManager.getInstance().finishAllActivity();
		for (int i = 0; i < 20 && !run.stack.isEmpty(); i++)
			run.step();
		run = new AppRunner();
		ui = new SettingsUi(run);
		return run.start();
	}

	SharedPreferences prefs() {
		return run.app.getSharedPreferences("PNFEquilUpdate", 0);
	}

	@Test
	public void newerVersionShowsNotesAndDontShowAgainHoldsForThatVersion() throws Exception {
		serve("1.0.1");
		run.start();
		eBeamNoteUpdatePopupViewActivity popup = ui.reach(eBeamNoteUpdatePopupViewActivity.class, 30000);
		// The notes layer may show after the popup itself, so it is waited for separately.
		ui.until("notes", () -> popup.findViewById(R.id.equilUpdataLayer).isShown(), 20000);
		run.shot(popup);
		String shown = SettingsUi.shown(popup);
		assertTrue(shown, shown.contains("Faster sync\nNew pens\n"));
		assertTrue(shown, ((TextView) popup.findViewById(R.id.equilUpdataNewVersionText)).getText().toString().endsWith("1.0.1"));
		((CheckBox) popup.findViewById(R.id.equilUpdateAgainCheckBox)).performClick();
		ui.tapText(SettingsUi.str(R.string.APPUPDATE_MSG_3));
		toNotebook(run);
		// The defaults "" and true make a missing key fail.
		assertEquals("1.0.1", prefs().getString("updateVersion", ""));
		assertFalse(prefs().getBoolean("isEquilUpdataPopup", true));

		// the same web version: no popup at the next start
		restart();
		// Either screen ends the wait; the assertion then fails if the popup came up.
		ui.until("check done", () -> run.top() instanceof NoteBookViewActivity || run.top() instanceof eBeamNoteUpdatePopupViewActivity, 60000);
		assertTrue("no popup: " + run.top(), run.top() instanceof NoteBookViewActivity);

		// a newer one shows it again
		web.put(SettingsWeb.VERSION, "1.1.0");
		restart();
		ui.reach(eBeamNoteUpdatePopupViewActivity.class, 30000);
	}

	@Test
	public void storeButtonOpensTheStore() throws Exception {
		serve("2.0.0");
		run.start();
		eBeamNoteUpdatePopupViewActivity popup = ui.reach(eBeamNoteUpdatePopupViewActivity.class, 30000);
		ui.until("notes", () -> popup.findViewById(R.id.equilUpdataLayer).isShown(), 20000);
		ui.click(R.id.equilUpdateGoStoreBtn);
		// step peeks at the next started intent before it steps, so one started in click's last
		// step is only recorded in these extra steps.
		ui.steps(10);
		Intent store = ui.started.get(ui.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + run.app.getPackageName(), store.getDataString());
	}

	@Test
	public void sameVersionShowsNoPopupAndSettingsSaysLatest() throws Exception {
		serve("1.0.0");
		run.start();
		NoteBookViewActivity nb = toNotebook(run);
		for (Intent i : ui.started)
			assertFalse(i.toString(), i.getComponent() != null && i.getComponent().getClassName().endsWith("PopupViewActivity"));
		ui.tap(SettingsUi.res(R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE));
		ui.tap(SettingsUi.res(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING));
		OptionViewActivity option = ui.reach(OptionViewActivity.class, 10000);
		assertFalse(option.findViewById(R.id.optionVersionBadge).isShown());
		ui.tap(SettingsUi.res(R.integer.OPTION_MAIN_MENU_BUTTON_ID_VERSION));
		// The equal version gives a dialog rather than a new screen, as the next line checks.
		assertTrue(SettingsUi.dialogTexts(), SettingsUi.dialogTexts().contains(SettingsUi.str(R.string.LastestVersionCheck)));
		assertTrue(run.top() == option);
	}

	@Test
	public void settingsVersionOpensThePopupWhenANewerOneWasFound() throws Exception {
		serve("1.2.0");
		run.start();
		eBeamNoteUpdatePopupViewActivity first = ui.reach(eBeamNoteUpdatePopupViewActivity.class, 30000);
		ui.until("notes", () -> first.findViewById(R.id.equilUpdataLayer).isShown(), 20000);
		ui.tapText(SettingsUi.str(R.string.APPUPDATE_MSG_3));
		toNotebook(run);
		ui.tap(SettingsUi.res(R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE));
		ui.tap(SettingsUi.res(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING));
		OptionViewActivity option = ui.reach(OptionViewActivity.class, 10000);
		run.shot(option);
		// After the start found 1.2.0, the settings screen shows the version badge.
		assertTrue(option.findViewById(R.id.optionVersionBadge).isShown());
		ui.tap(SettingsUi.res(R.integer.OPTION_MAIN_MENU_BUTTON_ID_VERSION));
		eBeamNoteUpdatePopupViewActivity popup = ui.reach(eBeamNoteUpdatePopupViewActivity.class, 10000);
		ui.until("notes", () -> popup.findViewById(R.id.equilUpdataLayer).isShown(), 20000);
		// Opened from settings, the popup hides the don't-show-again box.
		assertFalse("no don't-show-again here", popup.findViewById(R.id.equilUpdateAgainCheckBox).isShown());
		ui.click(R.id.equilUpdateGoStoreBtn);
		ui.steps(10);
		Intent store = ui.started.get(ui.started.size() - 1);
		assertEquals("market://details?id=" + run.app.getPackageName(), store.getDataString());
	}
}
