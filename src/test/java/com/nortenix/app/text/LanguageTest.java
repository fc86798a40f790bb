/*
 * Drives the app under Robolectric from the notebook into a page's text box, then through the
 * handwriting-language flow. Without a licence, entering pen mode leads to the billing screen.
 * With one, it leads to a download prompt and the languages screen, where the English pack's two
 * files are fetched from a local SettingsWeb server behind a progress screen. The helpers share
 * the AppRunner and SettingsUi fields, and the web field holds the server that tearDown stops.
 * SettingsBilling.setPaid is static state, so each test leaves it false.
 */
package com.nortenix.app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ebeam.marker.AppRunner;
import com.app.ebeam.marker.MainActivity;
import com.app.ebeam.marker.R;
import com.app.ebeam.marker.SettingsUi;
import com.app.ebeam.marker.SettingsWeb;
import com.nortenix.app.Common.Define;
import com.nortenix.app.inapp.BillingViewActivity;
import com.nortenix.app.inapp.LanguagesPickerActivity;
import com.nortenix.app.inapp.LanguagesViewActivity;
import com.nortenix.app.notebook.BookGridView;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.notebook.NoteListView;
import com.nortenix.app.progress.PercentProgressActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import store.billing.SettingsBilling;

/**
 * Handwriting languages from the text box: the licence gate, the store (refusing), the download of
 * a pack's two files with its progress, a failed and a cancelled download, and the language picker.
 * The text box's handwriting button shows "coming in a later update" in this code, so the tests
 * enter pen mode through setMode(MODE_WRITE, true), the method that button's gate is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageTest {

	static {
		// Sits in a static block, so it runs once when the class loads, ahead of every test and
		// every SettingsWeb the tests build.
		SettingsWeb.trust();
	}

	/**
	 * ui is built on run, so both drive the same app; web stays null until serveEnglish runs, and
	 * tearDown skips it then.
	 */
	AppRunner run = new AppRunner();
	SettingsUi ui = new SettingsUi(run);
	SettingsWeb web;

	@After
	public void tearDown() {
		// The paid flag is static and would outlive this test, so it is cleared here to start the
		// next one unlicensed.
		SettingsBilling.setPaid(false);
		if (web != null)
			web.stop();
	}

	/** From the start: the notebook, its first page in the editor, a new text box on it. */
	TextViewActivity openTextBox() throws Exception {
		// Opens the first book in the grid, waits up to 20 s for the notebook to leave book mode
		// and show its page list, then opens the first page and waits up to 30 s for the editor.
		NoteBookViewActivity nb = run.startToNotebook();
		ui.tapItem(SettingsUi.first(nb.getWindow().getDecorView(), BookGridView.class), 0);
		ui.until("page list", () -> !nb.isBookMode && SettingsUi.first(nb.getWindow().getDecorView(), NoteListView.class) != null, 20000);
		ui.tapItem(SettingsUi.first(nb.getWindow().getDecorView(), NoteListView.class), 0);
		MainActivity main = ui.reach(MainActivity.class, 30000);
		return textBox(main);
	}

	TextViewActivity textBox(MainActivity main) throws Exception {
		// The two points are the box's corners, here (200, 200) and (300, 260); inserting it is
		// expected to bring up TextViewActivity.
		main.onResultTextInsert(new PointF(200, 200), new PointF(300, 260));
		return ui.reach(TextViewActivity.class, 10000);
	}

	/** The pen button's gate. */
	void penMode(TextViewActivity text) throws Exception {
		text.setMode(text.MODE_WRITE, true);
		// Lets the gate's dialog or screen change run before the caller looks for it.
		ui.steps(10);
	}

	File hwrFile(String name) {
		// Pack files sit in the folder for language index 0 as "en_US-<name>.res", so
		// hwrFile("ak-cur") is en_US-ak-cur.res, the same name the server offers in serveEnglish.
		return new File(Define.languagePackData.getHwrLanguageFolder(0), "en_US-" + name + ".res");
	}

	void serveEnglish() throws Exception {
		// the device has room for the pack
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000);
		// The two files are served at exact sizes, 974895 and 18586030 bytes, and the download
		// test checks those lengths on disk.
		web = new SettingsWeb().put(SettingsWeb.VERSION, "1.0.0")
				.putSized(SettingsWeb.HWR + "00_en_US/en_US-ak-cur.res", 974895L)
				.putSized(SettingsWeb.HWR + "00_en_US/en_US-lk-text.res", 18586030L);
	}

	/** Text box → pen mode → download prompt → the languages screen, for an owned English pack. */
	LanguagesViewActivity buyEnglishThenOpenLanguages() throws Exception {
		TextViewActivity text = openTextBox();
		// The first gate pass while paid leaves the English pack recorded as owned, as the assert
		// below checks. The flag is then cleared, and a second pass with the pack owned but not
		// installed shows the T02_INAPP_048 prompt, whose T02_INAPP_049 button opens the languages
		// screen.
		SettingsBilling.setPaid(true);
		penMode(text);
		ui.reach(TextViewActivity.class, 10000);
		SettingsBilling.setPaid(false);
		assertTrue(Define.languagePackData.isEnglishPack);
		penMode(text);
		assertTrue(SettingsUi.dialogTexts(), SettingsUi.dialogTexts().contains(SettingsUi.str(R.string.T02_INAPP_048)));
		ui.tapDialog(SettingsUi.str(R.string.T02_INAPP_049));
		return ui.reach(LanguagesViewActivity.class, 10000);
	}

	/** Taps the download row of the languages screen (confirming mobile data if asked). */
	PercentProgressActivity download(LanguagesViewActivity langs) throws Exception {
		// Row 0 of the list still to download is English. If the T02_INAPP_023 mobile-data
		// question appears, it is confirmed before waiting.
		ui.tapItem(langs.findViewById(R.id.moreListView), 0);
		if (SettingsUi.dialogTexts().contains(SettingsUi.str(R.string.T02_INAPP_023)))
			ui.tapDialog(SettingsUi.str(R.string.COMMON_OK));
		// Looks through every screen ui has seen, not only the top one, so the progress screen is
		// found even after it has finished.
		ui.until("progress screen", () -> ui.seen.stream().anyMatch(a -> a instanceof PercentProgressActivity), 10000);
		return (PercentProgressActivity) ui.seen.stream().filter(a -> a instanceof PercentProgressActivity).findFirst().get();
	}

	@Test
	public void penModeWithoutALicenceAsksTheStoreWhichRefuses() throws Exception {
		TextViewActivity text = openTextBox();
		// The menu's handwriting button shows only the later-update notice, so pen mode is then
		// entered through setMode.
		ui.tap(SettingsUi.res(R.integer.TEXT_MENU_BUTTON_ID_HWR));
		assertTrue(SettingsUi.dialogTexts(), SettingsUi.dialogTexts().contains(SettingsUi.str(R.string.EBEAM_GOING_TO_BE_UPDATED)));
		ui.tapDialog(SettingsUi.str(R.string.COMMON_OK));

		penMode(text);
		// With no licence the gate opens billing for English and reports it unpaid; closing it
		// must record nothing, either in memory or in the "PNFLanguagePackData" preferences, and
		// the write pad stays hidden.
		BillingViewActivity bill = ui.reach(BillingViewActivity.class, 10000);
		run.shot(bill);
		assertEquals(SettingsUi.str(R.string.LANG_ENGLISH), ((TextView) bill.findViewById(R.id.billingItemText)).getText().toString());
		assertEquals(SettingsUi.str(R.string.BILLING_NOT_PAID), ((TextView) bill.findViewById(R.id.billingMessageText)).getText().toString());
		ui.tapText(SettingsUi.str(R.string.BILLING_CLOSE));
		ui.reach(TextViewActivity.class, 10000);
		assertFalse(Define.languagePackData.isLanguage());
		assertFalse(org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("PNFLanguagePackData", Context.MODE_PRIVATE).getBoolean("isEnglishPack", false));
		assertFalse("still no pad", text.findViewById(R.id.writeMenuView).isShown());
	}

	@Test
	public void ownedPackDownloadsItsTwoFilesThenThePickerChangesLanguage() throws Exception {
		serveEnglish();
		LanguagesViewActivity langs = buyEnglishThenOpenLanguages();
		run.shot(langs);
		ListView more = langs.findViewById(R.id.moreListView);
		assertEquals("English to download, five to buy", 6, more.getCount());

		PercentProgressActivity progress = download(langs);
		// Waits up to 60 s for the languages screen to come back. The progress text read
		// afterwards must look like "37 %": the pattern rejects "0 %", so it shows the percent was
		// updated at least once.
		ui.reach(LanguagesViewActivity.class, 60000);
		String percent = ((TextView) progress.findViewById(R.id.percentText)).getText().toString();
		assertTrue("progress shown: " + percent, percent.matches("[1-9][0-9]* %"));
		assertEquals(SettingsUi.str(R.string.T02_INAPP_026), SettingsUi.toast());
		// Both files land at their served sizes, and English moves from the to-download list (6 to
		// 5) to the installed list (0 to 1).
		assertEquals(974895L, hwrFile("ak-cur").length());
		assertEquals(18586030L, hwrFile("lk-text").length());
		assertEquals(1, ((ListView) langs.findViewById(R.id.installedListView)).getCount());
		assertEquals(5, more.getCount());
		run.shot(langs);

		// back in the text box the pad opens; its language button opens the picker
		ui.tapText(SettingsUi.str(R.string.PEN_BACK));
		MainActivity main = ui.reach(MainActivity.class, 10000);
		TextViewActivity text = textBox(main);
		// Now that the pack is installed, the same gate opens the write pad instead of billing.
		penMode(text);
		assertTrue(text.findViewById(R.id.writeMenuView).isShown());
		ui.tap(SettingsUi.res(R.integer.TEXT_MENU_HWR_BUTTON_ID_LANGUAGE));
		LanguagesPickerActivity picker = ui.reach(LanguagesPickerActivity.class, 10000);
		run.shot(picker);
		ListView list = picker.findViewById(R.id.languagePickerListView);
		assertEquals(6, list.getCount());
		ui.tapItem(list, 2);	// German: not owned
		// Confirming an unowned language sends the picker to billing for that language; after
		// closing it, languageOffset 0 shows English was kept.
		ui.tap(SettingsUi.res(R.integer.LANGUAGE_PICKER_MENU_BUTTON_ID_DONE));
		BillingViewActivity bill = ui.reach(BillingViewActivity.class, 10000);
		assertEquals(SettingsUi.str(R.string.LANG_GERMAN), ((TextView) bill.findViewById(R.id.billingItemText)).getText().toString());
		ui.tapText(SettingsUi.str(R.string.BILLING_CLOSE));
		ui.reach(TextViewActivity.class, 10000);
		assertEquals("the language stays English", 0, Define.languagePackData.languageOffset);
	}

	@Test
	public void failedDownloadEndsTheProgressScreen() throws Exception {
		serveEnglish();
		LanguagesViewActivity langs = buyEnglishThenOpenLanguages();
		// The server stops before the download starts, so the fetch fails. web is nulled so
		// tearDown does not stop it a second time.
		web.stop();
		web = null;
		PercentProgressActivity progress = download(langs);
		ui.reach(LanguagesViewActivity.class, 20000);
		// the first failure ends the screen (its message may give way to the other file's stop)
		assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(progress).getResultCode());
		// The larger file is never left on disk, and English stays among the six rows to download.
		assertFalse(hwrFile("lk-text").exists());
		assertEquals("English still to download", 6, ((ListView) langs.findViewById(R.id.moreListView)).getCount());
	}

	@Test
	public void cancelStopsADownloadStillWaitingForTheServer() throws Exception {
		serveEnglish();
		LanguagesViewActivity langs = buyEnglishThenOpenLanguages();
		web.stop();
		web = null;
		// a host that takes the connection and never answers
		try (ServerSocket silent = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
			PercentProgressActivity progress = download(langs);
			ui.steps(10);
			// After ten steps the progress screen is still on top, so the download is still
			// waiting when cancel is tapped.
			assertTrue(run.top() == progress);
			ui.tapText(SettingsUi.str(R.string.core_cancel));
			// Timed from the cancel tap: the languages screen must return within 5000 ms, and the
			// toast must say the download was cancelled.
			long t = System.currentTimeMillis();
			ui.reach(LanguagesViewActivity.class, 20000);
			assertTrue("stopped at once, not at a timeout", System.currentTimeMillis() - t < 5000);
			assertEquals(SettingsUi.str(R.string.DROPBOX_CANCELED), SettingsUi.toast());
		}
		// Checked after the silent socket is closed: the cancelled pack is still offered for
		// download.
		assertEquals(6, ((ListView) langs.findViewById(R.id.moreListView)).getCount());
	}
}
