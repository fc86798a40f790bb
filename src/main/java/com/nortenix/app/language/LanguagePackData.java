/*
 * Holds the fixed per-language tables, all indexed 0 to 11 in the same order, along with which
 * language packs are owned, the download folder, a time limit and the current language offset.
 * Owned flags and settings are saved to and loaded from one SharedPreferences file, tagged with
 * lgVersion so that a stored set carrying another version is ignored. Every getter that takes an
 * index maps an out-of-range index to 0, while checkOverLanguage repairs languageOffset itself. A
 * separate static table marks which languages are supported and is counted once when the class
 * loads.
 */
package com.nortenix.app.language;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.Define;

import java.io.File;
import java.util.Locale;

public class LanguagePackData {
	/**
	 * Written with each save; loadLanguagePack drops stored data whose version differs.
	 */
	public final int lgVersion = 1;
	public String hwrFolderPath = "";
	public String hwrFolderName = "";
	public int limitTime = 0;
	public int languageOffset = 0;

	public boolean isEnglishPack = false;
	public boolean isKoreanPack = false;
	public boolean isSpanishPack = false;
	public boolean isGermanPack = false;
	public boolean isFrenchPack = false;
	public boolean isItalianPack = false;
	public boolean isJapanesePack = false;
	public boolean isPortuguesePack = false;
	public boolean isRussiaPack = false;
	public boolean isChineseSimPack = false;
	public boolean isChineseTraPack = false;
	public boolean isArabicPack = false;
	public boolean isMultiPack = false;

	/**
	 * Per-language values in table order; getSizeReal returns one of them.
	 */
	int[] sizeReal = new int[]{20, 48, 30, 40, 28, 36, 46, 28, 38, 55, 55, 54};

	/**
	 * Built when each object is constructed; entry order must match hwrName and the other
	 * per-language arrays, because they all share the same indices.
	 */
	public final String[] languagesDisplayName = {
			Define.getLangString(R.string.LANG_ENGLISH),
			Define.getLangString(R.string.LANG_KOREAN),
			Define.getLangString(R.string.LANG_SPANISH),
			Define.getLangString(R.string.LANG_GERMAN),
			Define.getLangString(R.string.LANG_FRENCH),
			Define.getLangString(R.string.LANG_ITALIAN),
			Define.getLangString(R.string.LANG_JAPPANESE),
			Define.getLangString(R.string.LANG_PROTUGUESE),
			Define.getLangString(R.string.LANG_RUSSIAN),
			Define.getLangString(R.string.LANG_CHINESE_SIMPLIFIED),
			Define.getLangString(R.string.LANG_CHINESE_TRADITIONAL),
			Define.getLangString(R.string.LANG_ARABIC)};

	public final String[] hwrName = {
			"en_US",
			"ko_KR",
			"es_ES",
			"de_DE",
			"fr_FR",
			"it_IT",
			"ja_JP",
			"pt_PT",
			"ru_RU",
			"zh_CN",
			"zh_TW",
			"ar_AR"};

	/**
	 * Byte sizes of each language's cur and text resource files in table order; MakeHWRPackFiles
	 * uses them to split progress between the two downloads.
	 */
	static Long[] cursize = new Long[]{974895L, 12278212L, 1013403L, 988111L, 1049091L, 1008351L,
			11099620L, 1038715L, 1140435L, 20139395L, 20139395L, 1937560L};
	static Long[]  textsize = {18586030L, 35402532L, 29581844L, 38451416L, 26351316L, 34361116L, 34207816L, 26943492L, 36546068L, 34761832L, 34320524L, 52017992L};

	/**
	 * Six of the twelve entries are true, so only those offsets survive loadLanguagePack.
	 */
	private static final boolean[] bSupported = new boolean[]{
			true/*English*/,
			false/*Korean*/,
			true/*Spanish*/,
			true/*German*/,
			true/*French*/,
			false/*Italian*/,
			true/*Japanese*/,
			false/*Portuguese*/,
			false/*Russian*/,
			true/*Chinese-Simplified*/,
			false/*Chinese-Traditional*/,
			false/*Arabic*/
	};
	/**
	 * Static initializers run top to bottom, so this must stay below bSupported; placed above it,
	 * calculateSupportedLanguageCount would find the array still null. With the table as shown the
	 * count is 6.
	 */
	private static int iSupportedLanguageCount = calculateSupportedLanguageCount();

	public LanguagePackData() {

	}

	public void saveLanguagePack(Context ctx) {
		// commit writes synchronously, so the values are stored by the time this method returns.
		SharedPreferences pref = ctx.getSharedPreferences("PNFLanguagePackData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("lgVersion", lgVersion);
		editor.putString("hwrFolderPath", hwrFolderPath);
		editor.putString("hwrFolderName", hwrFolderName);
		editor.putInt("limitTime", limitTime);
		editor.putInt("languageOffset", languageOffset);
		editor.putBoolean("isEnglishPack", isEnglishPack);
		editor.putBoolean("isKoreanPack", isKoreanPack);
		editor.putBoolean("isSpanishPack", isSpanishPack);
		editor.putBoolean("isGermanPack", isGermanPack);
		editor.putBoolean("isFrenchPack", isFrenchPack);
		editor.putBoolean("isItalianPack", isItalianPack);
		editor.putBoolean("isJapanesePack", isJapanesePack);
		editor.putBoolean("isPortuguesePack", isPortuguesePack);
		editor.putBoolean("isRussiaPack", isRussiaPack);
		editor.putBoolean("isChineseSimPack", isChineseSimPack);
		editor.putBoolean("isChineseTraPack", isChineseTraPack);
		editor.putBoolean("isArabicPack", isArabicPack);
		editor.putBoolean("isMultiPack", isMultiPack);
		editor.commit();
	}

	public void loadLanguagePack(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("PNFLanguagePackData", Context.MODE_PRIVATE);
		// A missing key gives 0, which never equals lgVersion 1, so on a first run every field
		// keeps its default.
		int lgVer = pref.getInt("lgVersion", 0);
		if (lgVer != lgVersion)
			return;
		hwrFolderPath = pref.getString("hwrFolderPath", "");
		hwrFolderName = pref.getString("hwrFolderName", "");
		limitTime = pref.getInt("limitTime", 0);
		languageOffset = pref.getInt("languageOffset", 0);
		// An unsupported stored offset, such as 1 for Korean, falls back to 0, English.
		if (!isSupportedLanguage(languageOffset))
			languageOffset = 0;

		isMultiPack = pref.getBoolean("isMultiPack", false);
		// The multi pack counts as owning every language, so the per-language keys are not read in
		// that case.
		if (isMultiPack) {
			isEnglishPack = true;
			isKoreanPack = true;
			isSpanishPack = true;
			isGermanPack = true;
			isFrenchPack = true;
			isItalianPack = true;
			isJapanesePack = true;
			isPortuguesePack = true;
			isRussiaPack = true;
			isChineseSimPack = true;
			isChineseTraPack = true;
			isArabicPack = true;
		} else {
			isEnglishPack = pref.getBoolean("isEnglishPack", false);
			isKoreanPack = pref.getBoolean("isKoreanPack", false);
			isSpanishPack = pref.getBoolean("isSpanishPack", false);
			isGermanPack = pref.getBoolean("isGermanPack", false);
			isFrenchPack = pref.getBoolean("isFrenchPack", false);
			isItalianPack = pref.getBoolean("isItalianPack", false);
			isJapanesePack = pref.getBoolean("isJapanesePack", false);
			isPortuguesePack = pref.getBoolean("isPortuguesePack", false);
			isRussiaPack = pref.getBoolean("isRussiaPack", false);
			isChineseSimPack = pref.getBoolean("isChineseSimPack", false);
			isChineseTraPack = pref.getBoolean("isChineseTraPack", false);
			isArabicPack = pref.getBoolean("isArabicPack", false);
		}
		checkOverLanguage();
	}

	/**
	 * Resets an out-of-range languageOffset to 0 and returns true when it did; the getters that
	 * index tables by languageOffset call it first.
	 */
	public boolean checkOverLanguage() {
		if (languageOffset < 0 || languageOffset >= hwrName.length) {
			languageOffset = 0;
			return true;
		}
		return false;
	}

	public void setHwrFolder(Context ctx, String path, String folder) {
		hwrFolderPath = path;
		hwrFolderName = folder;
		// Saves every field, not only the two folder values.
		saveLanguagePack(ctx);
	}
	public String getHwrFolderPath() {
		return hwrFolderPath;
	}
	public String getHwrFolderName() {
		return hwrFolderName;
	}

	public  File getHwrLanguageFolder(int idx) {
		File readHwrRootFolder = new File(getHwrFolderPath());
		// Index 3 gives <hwrFolderPath>/03_de_DE; an out-of-range index keeps its own number in
		// the prefix but takes index 0's name, so 12 gives 12_en_US.
		return new File(readHwrRootFolder, String.format(Locale.US, "%02d_" + getHwrName(idx), idx));
	}

	/**
	 * Counts all 12 languages, supported or not; compare getSupportedLanguageSize.
	 */
	public int getLanguageSize() {
		return languagesDisplayName.length;
	}

	public int getSizeReal() {
		checkOverLanguage();
		return sizeReal[languageOffset];
	}

	public int getSizeReal(int index) {
		if(index < 0 || index >= sizeReal.length)
			index = 0;
		return sizeReal[index];
	}

	public String getLanguageDisplayName() {
		checkOverLanguage();
		return languagesDisplayName[languageOffset];
	}

	public String getLanguageDisplayName(int index) {
		if(index < 0 || index >= languagesDisplayName.length)
			index = 0;
		return languagesDisplayName[index];
	}

	public String getHwrName(int index) {
		if(index < 0 || index >= hwrName.length)
			index = 0;
		return hwrName[index];
	}

	public Long getCurSize(int index) {
		if(index < 0 || index >= cursize.length)
			index = 0;
		return cursize[index];
	}

	public Long getTextSize(int index) {
		if(index < 0 || index >= textsize.length)
			index = 0;
		return textsize[index];
	}

	public void setAllLanguage(boolean on){
		isEnglishPack = on;
		isKoreanPack = on;
		isSpanishPack = on;
		isGermanPack = on;
		isFrenchPack = on;
		isItalianPack = on;
		isJapanesePack = on;
		isPortuguesePack = on;
		isRussiaPack = on;
		isChineseSimPack = on;
		isChineseTraPack = on;
		isArabicPack = on;
		isMultiPack = on;
	}

	public void setLanguagePack(boolean on, boolean isAll){
		// Only isMultiPack changes; the per-language flags keep their values.
		isMultiPack = isAll;
	}

	/**
	 * Indices follow the hwrName order; any other index changes nothing.
	 */
	public void setLanguagePack(int idx, boolean on) {
		if(idx == 0){
			isEnglishPack = on;
		}else if(idx == 1){
			isKoreanPack = on;
		}else if(idx == 2){
			isSpanishPack = on;
		}else if(idx == 3){
			isGermanPack = on;
		}else if(idx == 4){
			isFrenchPack = on;
		}else if(idx == 5){
			isItalianPack = on;
		}else if(idx == 6){
			isJapanesePack = on;
		}else if(idx == 7){
			isPortuguesePack = on;
		}else if(idx == 8){
			isRussiaPack = on;
		}else if(idx == 9){
			isChineseSimPack = on;
		}else if(idx == 10){
			isChineseTraPack = on;
		}else if(idx == 11){
			isArabicPack = on;
		}
	}

	/**
	 * When isMultiLanguage is true the index is ignored and only isMultiPack counts; an unknown
	 * index gives false.
	 */
	public boolean isLanguage(int idx, boolean isMultiLanguage){
		if(isMultiLanguage)
			return isMultiPack;
		
		if(idx == 0){
			return isEnglishPack;
		}else if(idx == 1){
			return isKoreanPack;
		}else if(idx == 2){
			return isSpanishPack;
		}else if(idx == 3){
			return isGermanPack;
		}else if(idx == 4){
			return isFrenchPack;
		}else if(idx == 5){
			return isItalianPack;
		}else if(idx == 6){
			return isJapanesePack;
		}else if(idx == 7){
			return isPortuguesePack;
		}else if(idx == 8){
			return isRussiaPack;
		}else if(idx == 9){
			return isChineseSimPack;
		}else if(idx == 10){
			return isChineseTraPack;
		}else if(idx == 11){
			return isArabicPack;
		}
		return false;
	}

	/**
	 * Reads limitTime from the shared Define.languagePackData instance rather than from this
	 * object; true while that value is greater than BaseCom.GetCurrentSec().
	 */
	public boolean isLimitTime() {
		return (Define.languagePackData.limitTime > BaseCom.GetCurrentSec());
	}

	/**
	 * Whether the pack for the current languageOffset is owned on its own, without consulting the
	 * multi-pack flag.
	 */
	public boolean isLanguage() {
		return isLanguage(languageOffset, false);
	}

	/**
	 * Static lookup into bSupported; an index outside 0 to 11 is reported as unsupported.
	 */
	public static boolean isSupportedLanguage(int index) {
		if (index < 0 || index >= bSupported.length)
			return false;
		return bSupported[index];
	}

	/**
	 * Returns the count computed once at class load, so it reflects bSupported only as declared.
	 */
	public static int getSupportedLanguageSize() {
		return iSupportedLanguageCount;
	}

	private static int calculateSupportedLanguageCount() {
		int size = bSupported.length;
		int count = 0;
		for (int i = 0; i < size; i++) {
			if (bSupported[i])
				count++;
		}
		return count;
	}
}
