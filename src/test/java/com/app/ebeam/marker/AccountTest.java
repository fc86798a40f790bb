/*
 * Drives the app under Robolectric from its first start into Settings → Accounts and checks what
 * the account screen shows and does. Each test builds its own AppRunner, which walks the first-run
 * tutorial to the notebook screen. openAccounts then taps through the notebook's side menu and the
 * option menu, waiting for each screen before the next tap. Signed-in states come from
 * SharedPreferences written before the screens open, so the account screen finds them when it
 * starts. The assertions read the views of the screen on top and the runner's stack of screens.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evernote.client.android.EvernoteSession;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dropbox.DropBoxSyncBookListViewActivity;
import com.nortenix.app.evernote.ENContentFileActionActivity;
import com.nortenix.app.evernote.ENImportViewActivity;
import com.nortenix.app.evernote.ENSyncBookListViewActivity;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.option.account.AccountViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Settings → Accounts as coded, and a note file opened from another app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	AppRunner run = new AppRunner();
	SettingsUi ui = new SettingsUi(run);

	/**
	 * Order matters: the side menu is slid open before its setting button is tapped, and the
	 * option screen must be reached before its accounts row can be tapped. Each reach waits up to
	 * 10 s and returns the screen it found.
	 */
	AccountViewActivity openAccounts() throws Exception {
		run.startToNotebook();
		ui.tap(SettingsUi.res(R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE));
		ui.tap(SettingsUi.res(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING));
		ui.reach(OptionViewActivity.class, 10000);
		ui.tap(SettingsUi.res(R.integer.OPTION_MAIN_MENU_BUTTON_ID_ACCOUNTS));
		return ui.reach(AccountViewActivity.class, 10000);
	}

	/**
	 * Throws ClassCastException if id names a view that is not a TextView, and
	 * NullPointerException if the screen has no such view.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void loginRowsSayTheFeatureComesLater() throws Exception {
		AccountViewActivity acc = openAccounts();
		run.shot(acc);
		// Both login rows are checked the same way. Each shows the "going to be updated" toast and
		// leaves the account screen on top instead of starting a sign-in screen.
		for (int res : new int[] {R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_EVERNOTE_LOGIN, R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_DROPBOX_LOGIN}) {
			ui.tap(SettingsUi.res(res));
			assertEquals(SettingsUi.str(R.string.EBEAM_GOING_TO_BE_UPDATED), SettingsUi.toast());
			assertTrue(run.top() == acc);
			// Runs the app on between the two rows before the next tap.
			ui.steps(25);
		}
		// With no stored session, both services still show their sign-in rows after the taps.
		assertTrue(acc.findViewById(R.id.evernoteSignInLay).isShown());
		assertTrue(acc.findViewById(R.id.dropboxSignInLay).isShown());
	}

	@Test
	public void evernoteSessionChoosesBooksAndLogsOut() throws Exception {
		// what an earlier sign-in left: the SDK's session and the app's cached names
		run.app.getSharedPreferences("evernote.preferences", 0).edit().putString("evernote.mAuthToken", "S=s1:U=1:token")
				.putString("evernote.notestoreUrl", "https://server.example/shard/s1/notestore")
				.putString("evernote.webApiUrlPrefix", "https://server.example/shard/s1/").putString("evernote.mEvernoteHost", "server.example")
				.putInt("evernote.userId", 1).commit();
		// The app's own cache keeps the signed-in name the screen shows and a destination
		// notebook.
		run.app.getSharedPreferences("OptionEvernote", 0).edit().putString("ENSignedName", "ann").putString("DestNotebook", "Marker").commit();
		AccountViewActivity acc = openAccounts();
		// The SDK session counts as logged in from the preferences written above alone.
		assertTrue(EvernoteSession.getInstance().isLoggedIn());
		assertTrue(acc.findViewById(R.id.evernoteSignOutLay).isShown());
		assertEquals("ann", text(acc, R.id.evernoteSignedNameText));
		// With no book taken out of the sync, the count shows the "all" string.
		assertEquals(SettingsUi.str(R.string.EQUIL_ALL), text(acc, R.id.evernoteSyncNotebooksText));

		// the one notebook taken out of the sync
		ui.tap(SettingsUi.res(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_EVERNOTE_SYNC_BOOK));
		// The first item in the list is toggled. The control found by "1" then leaves the list and
		// goes back to the account screen.
		ENSyncBookListViewActivity books = ui.reach(ENSyncBookListViewActivity.class, 10000);
		ui.tapItem(books.findViewById(R.id.evernoteBookListView), 0);
		run.shot(books);
		ui.tap("1");
		ui.reach(AccountViewActivity.class, 10000);
		// The count drops to "0", and the current book's saved ENsync is no longer Sync. So the
		// choice reached the book's stored data as well as the label.
		assertEquals("0", text(acc, R.id.evernoteSyncNotebooksText));
		assertTrue(Define.SyncType.Sync != com.nortenix.app.Common.BizCom.LoadRealBookTempData(
				com.nortenix.app.Common.BizCom.gPackage.GetCurrentFolder().GetCurrentBookId()).ENsync);

		// Logout asks first, and the dialog's button uses the Dropbox logout string for the
		// Evernote logout too.
		ui.tap(SettingsUi.res(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_EVERNOTE_LOGOUT));
		ui.tapDialog(SettingsUi.str(R.string.MAC_DROPBOX_LOGOUT));
		assertFalse(EvernoteSession.getInstance().isLoggedIn());
		assertTrue(acc.findViewById(R.id.evernoteSignInLay).isShown());
		// Logging out clears the cached name as well as the SDK session.
		assertEquals("", run.app.getSharedPreferences("OptionEvernote", 0).getString("ENSignedName", ""));
	}

	@Test
	public void dropboxSessionChoosesBooksAndLogsOut() throws Exception {
		// Key, secret and name as an earlier Dropbox sign-in leaves them; the name is what the
		// screen shows.
		run.app.getSharedPreferences("DropBoxData", 0).edit().putString("key", "k1").putString("secret", "s1").putString("name", "Ann Box").commit();
		AccountViewActivity acc = openAccounts();
		assertTrue(acc.findViewById(R.id.dropboxSignOutLay).isShown());
		assertEquals("Ann Box", text(acc, R.id.dropboxSignedNameText));

		ui.tap(SettingsUi.res(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_DROPBOX_SYNC_BOOK));
		DropBoxSyncBookListViewActivity books = ui.reach(DropBoxSyncBookListViewActivity.class, 10000);
		ui.tapItem(books.findViewById(R.id.dropboxBookListView), 0);
		ui.tap("1");
		ui.reach(AccountViewActivity.class, 10000);
		assertEquals("0", text(acc, R.id.dropboxSyncNotebooksText));
		// Reopening the list and tapping "0" then "1" brings the count back from "0" to the "all"
		// string.
		ui.tap(SettingsUi.res(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_DROPBOX_SYNC_BOOK));
		ui.reach(DropBoxSyncBookListViewActivity.class, 10000);
		ui.tap("0");
		ui.tap("1");
		ui.reach(AccountViewActivity.class, 10000);
		assertEquals(SettingsUi.str(R.string.EQUIL_ALL), text(acc, R.id.dropboxSyncNotebooksText));

		ui.tap(SettingsUi.res(R.integer.OPTION_ACCOUNT_MENU_BUTTON_ID_DROPBOX_LOGOUT));
		ui.tapDialog(SettingsUi.str(R.string.MAC_DROPBOX_LOGOUT));
		assertTrue(acc.findViewById(R.id.dropboxSignInLay).isShown());
		// Logout empties the stored key, so the next start shows the sign-in row.
		assertEquals("", run.app.getSharedPreferences("DropBoxData", 0).getString("key", ""));
	}

	@Test
	public void noteFileFromAnotherAppRestartsTheAppAndAsksForTheAccount() throws Exception {
		run.startToNotebook();
		File note = new File(run.app.getCacheDir(), "Trip.ebeamnote");
		// Six bytes that begin with the zip signature; the length check further down compares
		// against this 6.
		Files.write(note.toPath(), new byte[] {'P', 'K', 3, 4, 0, 0});
		Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(note), "application/ebeamnote");
		open.setClass(run.app, ENContentFileActionActivity.class);
		// Started with request code -1, as if another app opened the file on top of the running
		// notebook.
		run.bringUp(open, -1);

		// The bottom screen is kept so that a later BaseActivity instance can be told apart from
		// it as a restart.
		Activity firstBase = run.stack.get(0).controller.get();
		// Waits up to 60 s for any import screen to have been seen, whichever screen is on top at
		// the time.
		ui.until("import asks", () -> ui.seen.stream().anyMatch(a -> a instanceof ENImportViewActivity), 60000);
		assertTrue("the app restarted", ui.seen.stream().anyMatch(a -> a instanceof BaseActivity && a != firstBase));
		assertTrue("the file was copied", com.nortenix.app.camera.PathDefine.getPNFTempImportEvernoteFile(false).length() == 6);
		// The download flag is cleared once the import has used it.
		assertFalse("the import flag is used once", Define.isEvernoteDownLoadMode);
		// Without a session, the import ends on the account screen. It gets there through an
		// OptionViewActivity started with evernoteMode true, which the next assertions check.
		AccountViewActivity acc = ui.reach(AccountViewActivity.class, 20000);
		run.shot(acc);
		assertTrue("not logged in: the sign-in row", acc.findViewById(R.id.evernoteSignInLay).isShown());
		assertTrue(ui.seen.stream().anyMatch(a -> a instanceof OptionViewActivity && a.getIntent().getBooleanExtra("evernoteMode", false)));
		// The notebook screen is still on the stack under the account screens.
		assertTrue(run.stack.stream().anyMatch(x -> x.controller.get() instanceof NoteBookViewActivity));
	}
}
