/*
 * Runs each notebook-screen job end to end through the real activities, driven by AppRunner and
 * the NotebookUi helpers (home, tap, tapItem, until, steps, restart). The jobs are opening,
 * creating, renaming, recovering, deleting, reordering, copying and moving books and pages, plus
 * quitting and the side menu. After each job the test checks three places for the result: the
 * widgets, the JSON files on disk (booksOnDisk, bookFile, pageOnDisk) and the rows in metadata.db.
 * Some setup is done directly through BizCom instead of the screens. Tests that restart the app
 * replace run with the new runner, so the helpers called afterwards drive the new process.
 */
package com.nortenix.app.notebook;

import static com.nortenix.app.notebook.NotebookUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.AppRunner;
import com.app.ebeam.marker.DataImportTutorialViewActivity;
import com.app.ebeam.marker.MainActivity;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.help.HelpViewActivity;
import com.nortenix.app.option.OptionViewActivity;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the notebook screen, each from the app's start through the real screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotebookJobsTest {

	/**
	 * Not final, because the restart tests swap in the runner of the restarted app.
	 */
	AppRunner run = new AppRunner();

	@Before
	public void freshProcess() {
		// an earlier test's toast left this set: its reset was posted to that test's looper
		Define.isShowToastPopup = false;
	}

	/** Taps the cover of book position, and waits for its page list. */
	NoteBookViewActivity openBook(NoteBookViewActivity nb, int position) throws Exception {
		tapItem(run, nb.bookGridView, position);
		// The page list is ready when book mode is off, the animator shows child 1 and no progress
		// is showing; the wait gives up after 20 seconds.
		until(run, "page list", () -> !nb.isBookMode && nb.notebookMiddleViewAnimator.getDisplayedChild() == 1 && !nb.isShowProgress, 20000);
		return nb;
	}

	@Test
	public void browseNotebooksAndOpenOne() throws Exception {
		NoteBookViewActivity nb = home(run);
		// A fresh app has exactly one book, "Notebook 1".
		assertEquals(1, nb.bookGridView.getCount());
		assertTrue(shown(nb), shown(nb).contains("Notebook 1"));
		// a second book with two pages, as an earlier session left it
		BizCom.CreateNewBookWithFolderId(-1L, 9, "Second", false);
		// Created through BizCom, not the screens; the stroke page makes the book "Second" two
		// pages long.
		addStrokePage(Color.RED);

		// Position 0 is "Notebook 1", which has a single page.
		openBook(nb, 0);
		assertEquals(1, nb.noteListView.getCount());
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_BACK);
		until(run, "book list", () -> nb.isBookMode && !nb.isShowProgress, 20000);
		// Going back refreshes the grid, so the book created behind the screen's back now shows
		// up.
		assertEquals(2, nb.bookGridView.getCount());
		assertTrue(shown(nb), shown(nb).contains("Second"));

		openBook(nb, 1);
		run.shot(nb);
		assertEquals("Second", BizCom.gBoard.bookName);
		assertTrue(shown(nb), shown(nb).contains("Second"));
		assertEquals(2, nb.noteListView.getCount());
		for (int i = 0; i < 2; i++) {
			View row = nb.noteListView.getChildAt(i);
			assertTrue(row.isShown());
			// Rows are numbered from 1, not 0.
			assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.notePageText)).getText().toString());
			assertNotNull("thumbnail shown", ((ImageView) row.findViewById(R.id.noteThumbnailImgView)).getDrawable());
			assertTrue("thumbnail on disk", new File(BizCom.gBoard.workSheets.get(i).thumbnailPath).exists());
		}
	}

	@Test
	public void createNotebookRefusesEmptyNameThenOpensEditorOnIt() throws Exception {
		NoteBookViewActivity nb = home(run);
		tap(run, R.integer.BOOK_MENU_BUTTON_ID_ADD_BOOK);
		BookSkinViewActivity skin = run.runUntil(BookSkinViewActivity.class, 10000);

		((EditText) skin.findViewById(R.id.skinNameEditText)).setText("   ");
		// A name of spaces only counts as empty, so the create is refused with a dialog and the
		// skin screen stays open.
		tap(run, R.integer.BOOK_SKIN_MENU_BUTTON_ID_CREATE);
		assertTrue(dialogTexts(), dialogTexts().contains(str(R.string.SUBMENU_GALLERY_MSG_TITLE_NOT_EXIST)));
		tapDialog(run, str(R.string.COMMON_OK));
		assertTrue(run.top() == skin && !skin.isFinishing());

		((EditText) skin.findViewById(R.id.skinNameEditText)).setText("Trip");
		((View) skin.findViewById(R.id.skinCoverColor4ImgView).getParent()).performClick();
		// Lets the click on the colour be handled before Create is tapped.
		steps(run, 5);
		tap(run, R.integer.BOOK_SKIN_MENU_BUTTON_ID_CREATE);
		// A successful create opens the editor on the new book.
		run.runUntil(MainActivity.class, 30000);

		JSONArray books = booksOnDisk();
		assertEquals(2, books.length());
		JSONObject entry = books.getJSONObject(1);
		assertEquals("Trip", entry.getString("title"));
		// Cover view 4 is stored as bcover 3; the stored index counts from 0.
		assertEquals(3, entry.getInt("bcover"));
		JSONObject book = bookFile(entry.getLong("bookId"));
		assertEquals("Trip", book.getString("bookName"));
		assertEquals(1, book.getJSONArray("workSheets").length());
		assertEquals(entry.getLong("bookId"), BizCom.gBoard.bookId);
		// The new book also gets its Page row in metadata.db.
		assertEquals(Arrays.asList("Trip"), rows("SELECT BookName FROM Page WHERE BookId=?", entry.getLong("bookId")));
	}

	@Test
	public void changeCoverThenRenameKeepsCoverAndRenameOpenBookByItsTitle() throws Exception {
		NoteBookViewActivity nb = home(run);
		long bookId = BizCom.gFolder.GetCurrentBookId();
		// the cover: Edit, select the book, Edit skin, another colour
		tap(run, R.integer.BOOK_MENU_BUTTON_ID_EDIT);
		tapItem(run, nb.bookGridView, 0);
		tap(run, R.integer.BOOK_EDIT_MENU_BUTTON_ID_EDIT_SKIN);
		BookEditSkinViewActivity skin = run.runUntil(BookEditSkinViewActivity.class, 10000);
		((View) skin.findViewById(R.id.skinCoverColor6ImgView).getParent()).performClick();
		// Cover view 6 is stored as bcover 5.
		tap(run, R.integer.BOOK_SKIN_MENU_BUTTON_ID_MODIFY);
		until(run, "cover changed", () -> run.top() == nb && !nb.isShowProgress && BizCom.gFolder.books.get(0).bcover == 5, 20000);
		assertEquals(5, booksOnDisk().getJSONObject(0).getInt("bcover"));

		// the name only: the cover stays
		tap(run, R.integer.BOOK_MENU_BUTTON_ID_EDIT);
		tapItem(run, nb.bookGridView, 0);
		tap(run, R.integer.BOOK_EDIT_MENU_BUTTON_ID_EDIT_SKIN);
		skin = run.runUntil(BookEditSkinViewActivity.class, 10000);
		((EditText) skin.findViewById(R.id.editskinNameEditText)).setText("Physics");
		// Only the name is changed, so the earlier cover must stay in both the books list and the
		// book file.
		tap(run, R.integer.BOOK_SKIN_MENU_BUTTON_ID_MODIFY);
		until(run, "renamed", () -> run.top() == nb && !nb.isShowProgress && "Physics".equals(BizCom.gFolder.books.get(0).title), 20000);
		JSONObject entry = booksOnDisk().getJSONObject(0);
		assertEquals("Physics", entry.getString("title"));
		assertEquals(5, entry.getInt("bcover"));
		assertEquals(5, bookFile(bookId).getInt("bookCoverIdx"));
		assertTrue(shown(nb), shown(nb).contains("Physics"));

		// the open book, by tapping its title
		openBook(nb, 0);
		// The title button shows the edit field; IME_ACTION_DONE below commits the name to both
		// the book file and the books list.
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_IMPUT_TITLE);
		assertEquals(View.VISIBLE, nb.noteTitleEditText.getVisibility());
		nb.noteTitleEditText.setText("Chemistry");
		nb.noteTitleEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		steps(run, 5);
		run.shot(nb);
		assertTrue(shown(nb), shown(nb).contains("Chemistry"));
		assertEquals("Chemistry", bookFile(bookId).getString("bookName"));
		assertEquals("Chemistry", booksOnDisk().getJSONObject(0).getString("title"));
	}

	@Test
	public void deleteTheLastNotebookMakesNotebook1AndTheLastPageABlankOne() throws Exception {
		NoteBookViewActivity nb = home(run);
		long oldBook = BizCom.gFolder.GetCurrentBookId();
		tap(run, R.integer.BOOK_MENU_BUTTON_ID_EDIT);
		tapItem(run, nb.bookGridView, 0);
		tap(run, R.integer.BOOK_EDIT_MENU_BUTTON_ID_DELETE);
		assertTrue(dialogTexts(), dialogTexts().contains(str(R.string.COMMON_DELETE_NOTEBOOK)));
		tapDialog(run, str(R.string.COMMON_DELETE));
		// Deleting the only book creates a new "Notebook 1" with a new id, so the folder never
		// ends up empty.
		until(run, "Notebook 1 again", () -> !nb.isShowProgress && BizCom.gFolder.Cnt() == 1 && BizCom.gFolder.GetCurrentBookId() != oldBook, 20000);
		assertFalse(PathDefine.getBookFolder(oldBook, false).exists());
		JSONArray books = booksOnDisk();
		assertEquals(1, books.length());
		assertEquals("Notebook 1", books.getJSONObject(0).getString("title"));
		assertNotEquals(oldBook, books.getJSONObject(0).getLong("bookId"));
		assertEquals(1, nb.bookGridView.getCount());
		assertTrue(shown(nb), shown(nb).contains("Notebook 1"));
		assertEquals(0, rows("SELECT * FROM Page WHERE BookId=?", oldBook).size());

		openBook(nb, 0);
		long oldPage = BizCom.gBoard.workSheets.get(0).workSheetId;
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_EDIT);
		tapItem(run, nb.noteListView, 0);
		tap(run, R.integer.NOTE_EDIT_MENU_BUTTON_ID_DELETE);
		// The last page gets its own warning, and deleting it replaces it with a blank page that
		// has a new id.
		assertTrue(dialogTexts(), dialogTexts().contains(str(R.string.EBEAM_DELETE_LASTONE_MSG)));
		tapDialog(run, str(R.string.COMMON_DELETE));
		until(run, "a blank page", () -> !nb.isShowProgress && BizCom.gBoard.Cnt() == 1 && BizCom.gBoard.workSheets.get(0).workSheetId != oldPage, 20000);
		JSONArray pages = bookFile(BizCom.gBoard.bookId).getJSONArray("workSheets");
		assertEquals(1, pages.length());
		assertNotEquals(oldPage, pages.getJSONObject(0).getLong("workSheetId"));
		// The old page's folder and its metadata row are both gone.
		assertFalse(PathDefine.getWorkSheetFolder(BizCom.gBoard.bookId, oldPage, false).exists());
		assertEquals(0, rows("SELECT * FROM Page WHERE WorkSheetId=?", oldPage).size());
		assertEquals(1, nb.noteListView.getCount());
	}

	@Test
	public void deleteTheFirstNotebookLeavesTheNextOneCurrent() throws Exception {
		NoteBookViewActivity nb = home(run);
		BizCom.CreateNewBookWithFolderId(-1L, 9, "Second", false);
		// The newly created book is the current one.
		long second = BizCom.gFolder.GetCurrentBookId();
		openBook(nb, 0);
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_BACK);
		// Opening and leaving a book refreshes the grid to show both books.
		until(run, "book list", () -> nb.isBookMode && !nb.isShowProgress && nb.bookGridView.getCount() == 2, 20000);

		tap(run, R.integer.BOOK_MENU_BUTTON_ID_EDIT);
		tapItem(run, nb.bookGridView, 0);
		tap(run, R.integer.BOOK_EDIT_MENU_BUTTON_ID_DELETE);
		tapDialog(run, str(R.string.COMMON_DELETE));
		until(run, "one book left", () -> !nb.isShowProgress && BizCom.gFolder.Cnt() == 1, 20000);
		// Deleting book 0 leaves the second book current.
		assertEquals(second, BizCom.gFolder.GetCurrentBookId());
	}

	@Test
	public void addPageOpensEditorOnIt() throws Exception {
		NoteBookViewActivity nb = home(run);
		openBook(nb, 0);
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_ADD_NOTE);
		// Adding a page opens the editor straight away.
		run.runUntil(MainActivity.class, 30000);
		JSONArray pages = bookFile(BizCom.gBoard.bookId).getJSONArray("workSheets");
		assertEquals(2, pages.length());
		// OffSet 1 points to the new page, the second one.
		assertEquals(1, BizCom.gBoard.OffSet);
		assertEquals(pages.getJSONObject(1).getLong("workSheetId"), BizCom.gBoard.GetCurrentWorkSheet().workSheetId);
	}

	@Test
	public void quitEndsTheApp() throws Exception {
		NoteBookViewActivity nb = home(run);
		// Back on the book list asks whether to quit instead of closing at once.
		nb.onBackPressed();
		steps(run, 5);
		assertTrue(dialogTexts(), dialogTexts().contains(str(R.string.MAC_QUIL_EQUILNOTE)));
		tapDialog(run, str(R.string.COMMON_OK));
		// Confirming kills the process, which ShadowProcess records.
		until(run, "process ended", () -> ShadowProcess.wasKilled(Process.myPid()), 20000);
		assertTrue(nb.isFinishing() || nb.isDestroyed());
	}

	@Test
	public void notebooksAndPagesSurviveARestart() throws Exception {
		NoteBookViewActivity nb = home(run);
		addStrokePage(0xff0000ff);
		long bookId = BizCom.gBoard.bookId;
		tap(run, R.integer.BOOK_MENU_BUTTON_ID_EDIT);
		tapItem(run, nb.bookGridView, 0);
		tap(run, R.integer.BOOK_EDIT_MENU_BUTTON_ID_EDIT_SKIN);
		BookEditSkinViewActivity skin = run.runUntil(BookEditSkinViewActivity.class, 10000);
		((View) skin.findViewById(R.id.skinCoverColor3ImgView).getParent()).performClick();
		tap(run, R.integer.BOOK_SKIN_MENU_BUTTON_ID_MODIFY);
		// Cover view 3 is stored as bcover 2.
		until(run, "cover changed", () -> run.top() == nb && !nb.isShowProgress && BizCom.gFolder.books.get(0).bcover == 2, 20000);
		openBook(nb, 0);
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_IMPUT_TITLE);
		nb.noteTitleEditText.setText("Kept");
		nb.noteTitleEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_BACK);
		until(run, "book list", () -> nb.isBookMode && !nb.isShowProgress, 20000);

		AppRunner again = new AppRunner();
		// restart gives back the notebook screen of a new process; run is switched so the helpers
		// below drive it.
		NoteBookViewActivity nb2 = restart(run, nb, again);
		run = again;
		assertTrue(shown(nb2), shown(nb2).contains("Kept"));
		assertEquals(2, BizCom.gFolder.books.get(0).bcover);
		openBook(nb2, 0);
		assertEquals(2, nb2.noteListView.getCount());
		assertEquals(bookId, BizCom.gBoard.bookId);
		// The blue stroke on page 1 was written to disk and survives the restart.
		assertEquals(0xff0000ff, pageOnDisk(bookId, 1).GetCurrentDrawings().FigBuf.get(0).m_Color);
	}

	long[] pageIds() {
		// Page ids in the order the current board holds them.
		long[] ids = new long[BizCom.gBoard.Cnt()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = BizCom.gBoard.workSheets.get(i).workSheetId;
		return ids;
	}

	@Test
	public void dragAPageDownReordersAndTheOrderSurvivesARestart() throws Exception {
		NoteBookViewActivity nb = home(run);
		// The home book now has three pages, in the order before[0], before[1], before[2].
		addStrokePage(0xffff0000);
		addStrokePage(0xff00ff00);
		openBook(nb, 0);
		long[] before = pageIds();
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_EDIT);

		// long-press the first row, drag it below the third, lift
		View first = nb.noteListView.getChildAt(0);
		// The drop point is taken from the third row, just above its bottom edge.
		View third = nb.noteListView.getChildAt(2);
		float x = first.getWidth() / 2f;
		float y = first.getTop() + first.getHeight() / 2f;
		nb.noteListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Gives the long press time to fire, which starts the drag mode.
		steps(run, 10);
		assertTrue("drag started", nb.isSwapeMode);
		// Moves in steps of a quarter row height, from the first row's centre down to 5 pixels
		// above the third row's bottom.
		for (float to = y; to <= third.getBottom() - 5; to += first.getHeight() / 4f)
			nb.noteListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, to, 0));
		nb.noteListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, third.getBottom() - 5, 0));
		steps(run, 5);
		run.shot(nb);

		// The dragged page moves to the end, and the other two move up one place.
		long[] after = { before[1], before[2], before[0] };
		assertEquals(Arrays.toString(after), Arrays.toString(pageIds()));
		assertFalse(nb.isSwapeMode);
		JSONArray pages = bookFile(BizCom.gBoard.bookId).getJSONArray("workSheets");
		for (int i = 0; i < 3; i++) {
			assertEquals(after[i], pages.getJSONObject(i).getLong("workSheetId"));
			// Thumbnail paths contain the page id, so they show that the adapter's list was
			// reordered too.
			assertTrue(nb.noteListViewAdapter.galleryNoteDataList.get(i).thumbnailPath.contains(String.valueOf(after[i])));
		}

		AppRunner again = new AppRunner();
		NoteBookViewActivity nb2 = restart(run, nb, again);
		run = again;
		openBook(nb2, 0);
		// The new order was saved and is read back after the restart.
		assertEquals(Arrays.toString(after), Arrays.toString(pageIds()));
		for (int i = 0; i < 3; i++)
			assertTrue(nb2.noteListViewAdapter.galleryNoteDataList.get(i).thumbnailPath.contains(String.valueOf(after[i])));
	}

	/** Page edit mode, select the page at position, Export, then the popup entry res. */
	void sendPage(NoteBookViewActivity nb, int position, int res) throws Exception {
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_EDIT);
		tapItem(run, nb.noteListView, position);
		tap(run, R.integer.NOTE_EDIT_MENU_BUTTON_ID_EXPORT);
		tap(run, res);
	}

	@Test
	public void copyAPageToANewNotebook() throws Exception {
		NoteBookViewActivity nb = home(run);
		long source = BizCom.gBoard.bookId;
		addStrokePage(0xffff0000);
		openBook(nb, 0);
		// Page 1 is the red page just added.
		sendPage(nb, 1, R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_COPY);
		NoteCopyViewActivity copy = run.runUntil(NoteCopyViewActivity.class, 10000);
		// Entry 0 of the copy list leads to the new-notebook screen, where the target is named.
		tapItem(run, copy.noteCopyView, 0);
		BookSkinViewActivity skin = run.runUntil(BookSkinViewActivity.class, 10000);
		((EditText) skin.findViewById(R.id.skinNameEditText)).setText("Copies");
		tap(run, R.integer.BOOK_SKIN_MENU_BUTTON_ID_CREATE);
		until(run, "copied", () -> run.top() == nb && dialogTexts().contains(str(R.string.EBEAM_COPY)), 20000);
		tapDialog(run, str(R.string.COMMON_OK));
		// After the copy the source book is current again, and it still has both pages.
		until(run, "source again", () -> !nb.isShowProgress && BizCom.gBoard.bookId == source, 20000);

		assertEquals(2, BizCom.gBoard.Cnt());
		assertEquals(2, nb.noteListView.getCount());
		JSONObject target = booksOnDisk().getJSONObject(1);
		assertEquals("Copies", target.getString("title"));
		long targetId = target.getLong("bookId");
		assertEquals(1, bookFile(targetId).getJSONArray("workSheets").length());
		PNFWorkSheet copied = pageOnDisk(targetId, 0);
		assertEquals(1, copied.GetCurrentDrawings().FigBuf_Size());
		assertEquals(0xffff0000, copied.GetCurrentDrawings().FigBuf.get(0).m_Color);
		// The copy leaves the source page and its stroke unchanged.
		assertEquals(1, pageOnDisk(source, 1).GetCurrentDrawings().FigBuf_Size());
	}

	@Test
	public void moveAPageToAnotherNotebook() throws Exception {
		NoteBookViewActivity nb = home(run);
		long source = BizCom.gBoard.bookId;
		BizCom.CreateNewBookWithFolderId(-1L, 4, "Target", false);
		// Saves the folder so the target book exists on disk before the move.
		BizCom.SaveFoldersData();
		long targetId = BizCom.gBoard.bookId;
		// Switches back to the first book, so the stroke page below is added to the source.
		BizCom.gFolder.OffSet = 0;
		BizCom.LoadCurrentBookData();
		PNFWorkSheet moved = addStrokePage(0xff00ff00);
		openBook(nb, 0);
		sendPage(nb, 1, R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_MOVE);
		NoteMoveViewActivity move = run.runUntil(NoteMoveViewActivity.class, 10000);
		assertTrue(shown(move), shown(move).contains("Target"));
		// Position 2 of the move list is the "Target" entry.
		tapItem(run, move.noteMoveView, 2);
		until(run, "moved", () -> run.top() == nb && dialogTexts().contains(str(R.string.EBEAM_CUT)), 20000);
		assertTrue(dialogTexts(), dialogTexts().contains("placed in \"Target\""));
		tapDialog(run, str(R.string.COMMON_OK));
		until(run, "source again", () -> !nb.isShowProgress && BizCom.gBoard.bookId == source, 20000);

		assertEquals(1, BizCom.gBoard.Cnt());
		assertEquals(1, nb.noteListView.getCount());
		assertEquals(1, bookFile(source).getJSONArray("workSheets").length());
		// Moving removes the page and its folder from the source book.
		assertFalse(PathDefine.getWorkSheetFolder(source, moved.workSheetId, false).exists());
		assertEquals(2, bookFile(targetId).getJSONArray("workSheets").length());
		// The moved page is appended to the target as its second page.
		assertEquals(0xff00ff00, pageOnDisk(targetId, 1).GetCurrentDrawings().FigBuf.get(0).m_Color);
	}

	@Test
	public void sideMenuEntriesLeadWhereTheCodeSays() throws Exception {
		NoteBookViewActivity nb = home(run);
		tap(run, R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE);
		steps(run, 10);
		// The toggle opens the side menu.
		assertTrue(nb.isSlideMenuMode);
		run.shot(nb);

		int[] buttons = { R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING, R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_HELP,
				R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_MEMORY };
		Class<?>[] screens = { OptionViewActivity.class, HelpViewActivity.class, DataImportTutorialViewActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(run, buttons[i]);
			// Each entry must open its screen; finishing that screen returns to the notebook.
			Activity opened = run.runUntil(screens[i].asSubclass(Activity.class), 10000);
			opened.finish();
			// Waits until isStartActivity is cleared as well, so the next tap is not ignored.
			until(run, "back on the notebook", () -> run.top() == nb && !nb.isStartActivity, 10000);
		}
		for (int res : new int[] { R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_DROPBOX, R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_EVERNOTE }) {
			// Lets work posted by the previous tap run before the toast counter is reset.
			steps(run, 25);
			ShadowToast.reset();
			tap(run, res);
			// These entries open nothing; each shows one toast and leaves the notebook on top.
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals(str(R.string.EBEAM_GOING_TO_BE_UPDATED), toastText());
			assertTrue(run.top() == nb);
		}
	}
}
