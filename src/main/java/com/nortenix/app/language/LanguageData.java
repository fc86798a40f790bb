/*
 * Pairs a language index with a flag for the multi-language pack.
 */
package com.nortenix.app.language;

public class LanguageData {
	public int lgDataIndex = 0;
	public boolean isLgDataMultiPack = false;
	
	public LanguageData(int idx, boolean isMulti) {
		lgDataIndex = idx;
		isLgDataMultiPack = isMulti;
	}
	
}
