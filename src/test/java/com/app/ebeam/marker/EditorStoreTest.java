/*
 * Runs the app from its first start against a SettingsWeb that reports version 2.0.0 with release
 * notes. It dismisses the start-up update popup and the tutorial, opens the editor, and goes from
 * the side menu to Settings and then Version, where it taps the store button. The test then
 * expects the editor to finish with RESULT_OK and a "mode" extra of 7, and the process to be
 * recorded as killed. Every wait polls a condition through until, which advances the app one step
 * at a time.
 */
package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.version.eBeamNoteUpdatePopupViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/** Job 12's store: a newer version found, the editor's Settings → Version → store leaves with mode 7. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStoreTest {

	/**
	 * Set by the test and stopped after it, even when the test fails.
	 */
	SettingsWeb web;
	AppRunner run = new AppRunner();

	@After
	public void stopWeb() {
		if (web != null)
			web.stop();
	}

	/**
	 * Calls run.step between checks and fails after 30 s of wall time, naming the goal and the
	 * activity on top.
	 */
	void until(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not reached: " + what + "; top " + run.top());
			run.step();
		}
	}

	@Test
	public void settingsVersionStoreLeavesTheEditorForTheStore() throws Exception {
		web = new SettingsWeb().put(SettingsWeb.VERSION, "2.0.0").put(SettingsWeb.RELEASE_NOTES, "New pens\n");
		run.start();
		// the start's own update popup: later
		until("update popup", () -> run.top() instanceof eBeamNoteUpdatePopupViewActivity
				&& run.top().findViewById(R.id.equilUpdataLayer).isShown());
		tapView(run, labelled(run.top().getWindow().getDecorView(), run.top().getString(R.string.APPUPDATE_MSG_3)));
		until("tutorial", () -> run.top() instanceof FirstAppTutorialViewActivity);
		Activity tutorial = run.top();
		View pages = tutorial.findViewById(R.id.flipperView);
		// Five leftward swipes, down at x 400 and up at x 100, flip through the tutorial's pages.
		for (int i = 0; i < 5; i++) {
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
		}
		tutorial.findViewById(R.id.tutoCloseBtnLayer).performClick();
		MainActivity m = openPageFromNotebook(run, 0);

		tap(run, R.integer.MAIN_MENU_BUTTON_ID_SIDE_MENU);
		tap(run, R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING);
		run.runUntil(OptionViewActivity.class, 10000);
		tap(run, R.integer.OPTION_MAIN_MENU_BUTTON_ID_VERSION);
		until("store popup", () -> run.top() instanceof eBeamNoteUpdatePopupViewActivity
				&& run.top().findViewById(R.id.equilUpdataLayer).isShown());
		run.shot(run.top());
		tapView(run, run.top().findViewById(R.id.equilUpdateGoStoreBtn));

		// Either state counts, since the editor may already be destroyed by the time this is
		// checked.
		until("editor left", () -> m.isFinishing() || m.isDestroyed());
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		assertEquals(7, shadowOf(m).getResultIntent().getIntExtra("mode", -1));
		// ShadowProcess records the kill of the app's own process.
		until("app ended for the store", () -> ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
