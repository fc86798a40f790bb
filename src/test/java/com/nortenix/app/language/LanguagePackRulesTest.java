/*
 * Tests the licence rules in LanguagePackData: which single packs are owned, how the multi-pack
 * unlocks every language, and when the trial is in force. It also checks what loadLanguagePack
 * reads back from the preferences that saveLanguagePack writes, and which language offsets count
 * as supported. Each test starts from a new shared Define.languagePackData. Several tests write
 * the preferences file directly, so the loader meets stored values that the saver would not
 * produce.
 */
package com.nortenix.app.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.Define;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence gate: owned packs, the multi-pack, the 30-day trial, and what is read back. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePackRulesTest {

	/**
	 * The Robolectric application context, used both for Define and for the preferences file.
	 */
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Define.setResources(ctx);
		// Replaces the shared instance so that packs or a trial set by an earlier test do not
		// carry over.
		Define.languagePackData = new LanguagePackData();
	}

	SharedPreferences prefs() {
		// This is the file loadLanguagePack reads, so edits made here stand in for data saved
		// earlier.
		return ctx.getSharedPreferences("PNFLanguagePackData", Context.MODE_PRIVATE);
	}

	@Test
	public void trialLastsUntilItsLimitTime() {
		LanguagePackData d = Define.languagePackData;
		assertFalse("no trial before a pen grants one", d.isLimitTime());
		// 60*60*24*30 = 2,592,000 seconds puts the limit 30 days ahead; limitTime is held as int
		// seconds.
		d.limitTime = (int) (BaseCom.GetCurrentSec() + 60 * 60 * 24 * 30);
		assertTrue(d.isLimitTime());
		// One second in the past, so the trial has already ended.
		d.limitTime = (int) BaseCom.GetCurrentSec() - 1;
		assertFalse("an ended trial unlocks nothing", d.isLimitTime());
		// the trial is read from the shared instance, whatever object is asked
		Define.languagePackData.limitTime = (int) (BaseCom.GetCurrentSec() + 100);
		// A new object with no trial of its own still reports one, because the check reads the
		// shared instance.
		assertTrue(new LanguagePackData().isLimitTime());
	}

	@Test
	public void onlyOwnedPacksCountAndTheMultiPackCountsOnlyItself() {
		LanguagePackData d = Define.languagePackData;
		assertFalse(d.isLanguage());
		d.setLanguagePack(2, true);
		// The second argument asks about the multi-pack; with false, only the single pack at index
		// 2 is checked.
		assertTrue(d.isLanguage(2, false));
		assertFalse(d.isLanguage(0, false));
		assertFalse("one pack is not the multi-pack", d.isLanguage(2, true));
		// 12 is out of range, because the valid indexes end at 11.
		assertFalse(d.isLanguage(12, false));
		d.setLanguagePack(12, true);	// out of range: nothing changes
		assertFalse(d.isLanguage(0, false) || d.isMultiPack);
		// Setting all packs also sets the multi-pack, so both the highest index, 11, and the
		// multi-pack check pass.
		d.setAllLanguage(true);
		assertTrue(d.isLanguage(11, false) && d.isLanguage(0, true));
	}

	@Test
	public void savedLicenceIsReadBackAndBadDataIsNotTrusted() {
		LanguagePackData d = Define.languagePackData;
		// Index 3 is the German pack, as the read-back of isGermanPack shows.
		d.setLanguagePack(3, true);
		d.languageOffset = 3;
		d.limitTime = 1234;
		d.saveLanguagePack(ctx);
		// A new object, so every value must come from the preferences and not from memory.
		LanguagePackData back = new LanguagePackData();
		back.loadLanguagePack(ctx);
		assertTrue(back.isGermanPack);
		assertFalse(back.isEnglishPack);
		assertEquals(3, back.languageOffset);
		assertEquals(1234, back.limitTime);

		// a stored multi-pack unlocks every language, whatever the single flags say
		prefs().edit().putBoolean("isMultiPack", true).putBoolean("isArabicPack", false).commit();
		back.loadLanguagePack(ctx);
		assertTrue(back.isArabicPack && back.isKoreanPack);

		// an unsupported stored language falls back to English
		prefs().edit().putInt("languageOffset", 1).commit();
		// Offset 1 is not among the supported indexes 0, 2, 3, 4, 6 and 9, so the loader resets it
		// to 0.
		back.loadLanguagePack(ctx);
		assertEquals(0, back.languageOffset);

		// data of another version is ignored
		prefs().edit().putInt("lgVersion", 2).putBoolean("isMultiPack", true).commit();
		// A stored lgVersion that differs from the one saveLanguagePack wrote makes the loader
		// ignore all the stored data, including the multi-pack flag.
		LanguagePackData other = new LanguagePackData();
		other.loadLanguagePack(ctx);
		assertFalse(other.isMultiPack || other.isEnglishPack);
	}

	@Test
	public void supportedLanguagesAreTheSixMarked() {
		// Six indexes out of the twelve are supported; -1 and 12 fall outside the range.
		assertEquals(6, LanguagePackData.getSupportedLanguageSize());
		int[] supported = {0, 2, 3, 4, 6, 9};
		for (int i : supported)
			assertTrue(i + "", LanguagePackData.isSupportedLanguage(i));
		assertFalse(LanguagePackData.isSupportedLanguage(1));
		assertFalse(LanguagePackData.isSupportedLanguage(-1));
		assertFalse(LanguagePackData.isSupportedLanguage(12));
		LanguagePackData d = Define.languagePackData;
		// 40 is out of range, so the display name falls back to that of index 0, and asking for it
		// also resets languageOffset to 0.
		d.languageOffset = 40;
		assertEquals(d.getLanguageDisplayName(0), d.getLanguageDisplayName());
		assertEquals(0, d.languageOffset);
	}
}
