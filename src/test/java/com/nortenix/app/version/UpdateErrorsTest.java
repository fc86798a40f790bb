/*
 * Runs the update-check screen and the release-notes popup against a local SettingsWeb server and
 * reads the result each screen finishes with. setUp gives Define the app's resources and builds a
 * fresh server for each test, which tearDown stops. runToEnd drives a screen until it finishes,
 * and check sets or deletes the served VERSION file before each run.
 */
package com.nortenix.app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.ebeam.marker.R;
import com.app.ebeam.marker.SettingsWeb;
import com.nortenix.app.Common.Define;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The version and release-note fetches: what counts as an error, and where an error leads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateErrorsTest {

	SettingsWeb web;

	@Before
	public void setUp() throws Exception {
		Define.setResources(RuntimeEnvironment.getApplication());
		web = new SettingsWeb();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	/** Runs the screen until it finishes; its result code. */
	static <T extends Activity> ActivityController<T> runToEnd(Class<T> cls, Intent intent) throws Exception {
		// Steps the main looper 100 ms at a time, with 10 ms sleeps that give background fetches
		// real time. It stops at 20 s and then fails if the screen is still open.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
		long end = System.currentTimeMillis() + 20000;
		while (!c.get().isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(cls.getSimpleName() + " still open", c.get().isFinishing());
		return c;
	}

	int check(String body) throws Exception {
		// A null body deletes the file, so the server has nothing to serve; the test labels this
		// case "404".
		if (body == null)
			new java.io.File(web.root, SettingsWeb.VERSION).delete();
		else
			web.put(SettingsWeb.VERSION, body);
		return shadowOf(runToEnd(eBeamNoteUpdateCheckViewActivity.class, new Intent()).get()).getResultCode();
	}

	@Test
	public void versionCheckOffersOnlyAReadableHigherVersion() throws Exception {
		// "NO", an empty body, a missing file and "1.0.0" (equal to the app's version, per the
		// appVersion extra) all cancel; only the higher "1.0.1" gives RESULT_OK with both
		// versions.
		assertEquals(Activity.RESULT_CANCELED, check("NO"));
		assertEquals(Activity.RESULT_CANCELED, check(""));
		assertEquals("404", Activity.RESULT_CANCELED, check(null));
		assertEquals(Activity.RESULT_CANCELED, check("1.0.0"));
		web.put(SettingsWeb.VERSION, "1.0.1");
		Activity ok = runToEnd(eBeamNoteUpdateCheckViewActivity.class, new Intent()).get();
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		assertEquals("1.0.0", shadowOf(ok).getResultIntent().getStringExtra("appVersion"));
		assertEquals("1.0.1", shadowOf(ok).getResultIntent().getStringExtra("webVersion"));
	}

	@Test
	public void releaseNotesNoOrMissingCloseThePopupWithoutSuccess() throws Exception {
		Intent in = new Intent().putExtra("isAgainCheckBox", true).putExtra("appVersion", "1.0.0").putExtra("webVersion", "1.0.1");
		// The same intent is reused for both runs: first a "NO" body, then no file at all.
		for (String body : new String[] {"NO", null}) {
			if (body != null)
				web.put(SettingsWeb.RELEASE_NOTES, body);
			else
				new java.io.File(web.root, SettingsWeb.RELEASE_NOTES).delete();
			eBeamNoteUpdatePopupViewActivity p = runToEnd(eBeamNoteUpdatePopupViewActivity.class, in).get();
			assertFalse("notes never shown", p.findViewById(R.id.equilUpdataLayer).isShown());
			assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
			// The extra defaults to true here, so the assert passes only when the popup set
			// isSuccess to false.
			assertFalse(shadowOf(p).getResultIntent().getBooleanExtra("isSuccess", true));
		}
	}
}
