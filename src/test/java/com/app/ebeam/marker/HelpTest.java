/*
 * Drives the help and tutorial screens in Robolectric. One test pages the help tutorial to its end
 * and checks the intents that the support and guide entries start. Another checks that the meeting
 * tutorial appears only on the first tap, while the data import tutorial appears on every visit.
 * The third checks that the board size tutorial appears once when a pen is connected. The tests
 * share run and ui: ui exposes the intents started (ui.started) and the activities reached
 * (ui.seen), so the assertions depend on the order of the taps.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nortenix.app.help.HelpViewActivity;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.tuto.HelpTutorialViewActivity;

import lib.ui.widget.FlipperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Help: the 35-page tutorial, the guide link and the support mail; the tutorials shown once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

	/**
	 * ui is built on run, so a test that replaces run must also rebuild ui, as the board size test
	 * does.
	 */
	AppRunner run = new AppRunner();
	SettingsUi ui = new SettingsUi(run);

	/** Swipes the flipper right to left n times, as a finger does. */
	static void swipe(View pages, int n) {
		// Each swipe is a down at x 400 and an up at x 100 on the same row, a 300-pixel leftward
		// move. Both events carry time 0.
		for (int i = 0; i < n; i++) {
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
		}
	}

	/**
	 * Opens the side menu with the slide toggle, then taps the item tagged tagRes. The notebook is
	 * read from the top before the taps, so the caller still holds it after the tap opens another
	 * screen.
	 */
	NoteBookViewActivity sideMenu(String tagRes) throws Exception {
		NoteBookViewActivity nb = (NoteBookViewActivity) run.top();
		ui.tap(SettingsUi.res(R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE));
		ui.tap(tagRes);
		return nb;
	}

	@Test
	public void helpShowsTheTutorialAndHandsOffMailAndGuide() throws Exception {
		run.startToNotebook();
		sideMenu(SettingsUi.res(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_HELP));
		HelpViewActivity help = ui.reach(HelpViewActivity.class, 10000);

		ui.tapText(SettingsUi.str(R.string.core_help_tutorial));
		HelpTutorialViewActivity tuto = ui.reach(HelpTutorialViewActivity.class, 10000);
		FlipperView pages = tuto.findViewById(R.id.flipperView);
		ViewFlipper flipper = pages.findViewById(R.id.flipper);
		// There are 35 pages, and 40 swipes are more than enough to reach the last one. The checks
		// below expect index 34, labelled "35", rather than a wrap back to the start.
		assertEquals(35, flipper.getChildCount());
		swipe(pages, 40);
		// Runs five UI steps before the displayed page is read.
		ui.steps(5);
		assertEquals(34, flipper.getDisplayedChild());
		assertEquals("35", ((TextView) pages.findViewById(R.id.infoPageText)).getText().toString());
		run.shot(tuto);
		ui.click(R.id.tutoCloseBtnLayer);
		// Closing the tutorial must return to the same help activity instance, so the check is by
		// identity.
		assertTrue(run.top() == help);

		ui.tapText(SettingsUi.str(R.string.core_help_support));
		// The latest started intent must be a chooser that wraps a mailto intent in EXTRA_INTENT.
		Intent mail = ui.started.get(ui.started.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent inner = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@marker.example", inner.getDataString());

		ui.tapText(SettingsUi.str(R.string.core_help_guide));
		Intent guide = ui.started.get(ui.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, guide.getAction());
		assertEquals("https://marker.example", guide.getDataString());
	}

	@Test
	public void meetingTutorialShowsOnceDataImportTutorialEachTime() throws Exception {
		// The first meeting tap shows the tutorial. After it closes, a second tap must leave the
		// notebook on top and leave isMeetingTuto false.
		NoteBookViewActivity nb = run.startToNotebook();
		String meeting = SettingsUi.res(R.integer.BOOK_MENU_BUTTON_ID_MEETING_POPUP_OPEN);
		ui.tap(meeting);
		MeetingTutorialViewActivity tuto = ui.reach(MeetingTutorialViewActivity.class, 10000);
		swipe(tuto.findViewById(R.id.flipperView), 5);
		ui.steps(3);
		assertTrue(tuto.findViewById(R.id.tutoCloseBtnLayer).isShown());
		ui.click(R.id.tutoCloseBtnLayer);
		ui.reach(NoteBookViewActivity.class, 10000);
		ui.tap(meeting);
		assertTrue("second tap opens the meeting menu, no tutorial", run.top() == nb);
		assertFalse(com.nortenix.app.Common.Define.isMeetingTuto);

		// Both rounds through the memory item must reach the data import tutorial. Its close
		// handler is called directly rather than through a tap.
		for (int i = 0; i < 2; i++) {
			sideMenu(SettingsUi.res(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_MEMORY));
			DataImportTutorialViewActivity data = ui.reach(DataImportTutorialViewActivity.class, 10000);
			swipe(data.findViewById(R.id.flipperView), 1);
			ui.steps(3);
			data.tutorialCloseClicked(data.findViewById(R.id.flipperView));
			ui.reach(NoteBookViewActivity.class, 10000);
		}
	}

	@Test
	public void boardSizeTutorialShowsOnceWithAPenConnected() throws Exception {
		// Starts with a pen connected and replaces run and ui with ones bound to the pen run.
		PenRun pr = new PenRun();
		pr.startConnected();
		run = pr.run;
		ui = new SettingsUi(run);
		ui.tap(SettingsUi.res(R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE));
		ui.tap(SettingsUi.res(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING));
		ui.reach(com.nortenix.app.option.OptionViewActivity.class, 10000);
		String boardSize = SettingsUi.res(R.integer.OPTION_MAIN_MENU_BUTTON_ID_BOARDSIZE);
		ui.tap(boardSize);
		BoardSizeTutorialViewActivity tuto = ui.reach(BoardSizeTutorialViewActivity.class, 10000);
		swipe(tuto.findViewById(R.id.flipperView), 6);
		ui.steps(3);
		ui.click(R.id.tutoCloseBtnLayer);
		ui.reach(com.nortenix.app.option.DefaultPaperListViewActivity.class, 10000);
		ui.tapText(SettingsUi.str(R.string.PEN_BACK));
		ui.reach(com.nortenix.app.option.OptionViewActivity.class, 10000);
		ui.tap(boardSize);
		ui.reach(com.nortenix.app.option.DefaultPaperListViewActivity.class, 10000);
		// A count of exactly one tutorial in ui.seen shows that the second board size tap went
		// straight to the paper list.
		assertEquals("the tutorial came once", 1, ui.seen.stream().filter(a -> a instanceof BoardSizeTutorialViewActivity).count());
	}
}
