/*
 * Checks that Define.isVersionCheckUpdate reports an update only when the second version string is
 * numerically higher than the first. It compares the versions part by part from the left, treats
 * missing parts as zero, and returns false whenever either string cannot be read as a version.
 */
package com.nortenix.app.Common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Define.isVersionCheckUpdate: an update is due only when the web version is higher. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionRuleTest {

	@Test
	public void higherPartDecidesFromTheLeft() {
		assertTrue(Define.isVersionCheckUpdate("1.0.0", "1.0.1"));
		assertTrue(Define.isVersionCheckUpdate("1.9.9", "2.0.0"));
		assertTrue(Define.isVersionCheckUpdate("1.2.9", "1.3.0"));
		// As text, "10" sorts before "9", which would give no update; as numbers the third part
		// goes from 9 to 10, so an update is due.
		assertTrue("numbers, not text", Define.isVersionCheckUpdate("1.2.9", "1.2.10"));
		assertFalse(Define.isVersionCheckUpdate("1.0.0", "1.0.0"));
		assertFalse(Define.isVersionCheckUpdate("1.0.1", "1.0.0"));
		assertFalse(Define.isVersionCheckUpdate("2.0.0", "1.9.9"));
		assertFalse(Define.isVersionCheckUpdate("1.3.0", "1.2.9"));
	}

	@Test
	public void missingPartsCountAsZero() {
		// "1.0" counts as 1.0.0, so the third part goes from 0 to 1 and an update is due.
		assertTrue(Define.isVersionCheckUpdate("1.0", "1.0.1"));
		assertTrue(Define.isVersionCheckUpdate("1", "1.1"));
		// "1" counts as 1.0.0, which equals the first version, so no update is due.
		assertFalse(Define.isVersionCheckUpdate("1.0.0", "1"));
	}

	@Test
	public void unreadableVersionsNeverAskForAnUpdate() {
		assertFalse(Define.isVersionCheckUpdate("1.0.0", "NO"));
		assertFalse(Define.isVersionCheckUpdate("1.0.0", ""));
		assertFalse(Define.isVersionCheckUpdate("1.0.0", "1.0.x"));
		// An unreadable first version also gives false, even against a higher second version.
		assertFalse(Define.isVersionCheckUpdate("", "2.0.0"));
		assertFalse(Define.isVersionCheckUpdate(null, "2.0.0"));
	}
}
