/*
 * Drives the notebook's export to PDF from start to finish. Each test starts the app on the
 * notebook screen, appends stroke pages straight into the book on gBoard, walks the menus with the
 * NotebookUi taps, then waits in shared for the chooser intent the notebook starts. sharedFile
 * checks that intent and maps its content Uri back to a file in the capture folder, and pdfPages
 * counts the page objects in that file. The bitmaps that PdfDocumentStandIn.last keeps for each
 * finished page let the first test check which colour each exported page carries.
 */
package com.nortenix.app.notebook;

import static com.nortenix.app.notebook.NotebookUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.app.ebeam.marker.AppRunner;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.camera.PathDefine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Export as PDF. Robolectric has no native PDF writer, so PdfDocument is stood in by
 * PdfDocumentStandIn: what is tested is the app's part (one page image and one PDF page a
 * notebook page, the file, the share intent through the FileProvider).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PdfDocumentStandIn.class)
public class PdfExportTest {

	/**
	 * JUnit makes a new test instance for every test method, so each test gets its own runner
	 * through this field.
	 */
	AppRunner run = new AppRunner();

	/**
	 * Runs before every test, so FileProvider roots recorded while an earlier test ran are dropped
	 * before this test's export builds the Uri that sharedFile checks.
	 */
	@org.junit.Before
	public void forgetRootsOfEarlierTests() {
		AppRunner.forgetFileProviderRoots();
	}

	/** Lets the export run until the notebook hands an intent to the system (the chooser). */
	Intent shared(NoteBookViewActivity nb) throws Exception {
		// The limit is 30 s of wall-clock time, and each pass sleeps 10 ms, so there are at most
		// about 3000 passes.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// The sleep gives background work real time to run, while idleFor advances the main
			// looper's clock by 100 ms and runs what falls due, so both posted and delayed steps
			// of the export make progress.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Peeking leaves the intent queued; it is taken with getNextStartedActivity only once
			// one is there, so the earliest intent still queued is returned.
			Intent next = shadowOf(nb).peekNextStartedActivity();
			if (next != null)
				return shadowOf(nb).getNextStartedActivity();
		}
		// Reached when 30 s pass with no started activity, so the test fails instead of hanging.
		throw new AssertionError("nothing shared");
	}

	static int pdfPages(File f) throws Exception {
		// Counts objects whose type is exactly /Page: the negative lookahead skips the /Type
		// /Pages node, so a three-page file from PdfDocumentStandIn gives n = 3. ISO_8859_1 maps
		// every byte to one char, so any byte content reads without a decoding error.
		Matcher m = Pattern.compile("/Type\\s*/Page(?![a-z])").matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
		int n = 0;
		while (m.find())
			n++;
		return n;
	}

	File sharedFile(Intent chooser) {
		// The send intent arrives wrapped in a chooser, so the ACTION_SEND that carries the PDF
		// type and stream Uri is read from EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/pdf", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(uri);
		assertEquals("com.app.ebeam.marker.fileprovider", uri.getAuthority());
		// The file is looked up by the Uri's last segment alone inside the capture folder, so the
		// test expects the PDF to be written straight into that folder.
		File f = new File(PathDefine.getCaptureFilesFolder(false), uri.getLastPathSegment());
		assertTrue(f + " exists", f.exists());
		assertTrue(f.getName().endsWith(".pdf"));
		return f;
	}

	/**
	 * Book mode: two stroke pages are added, the first book is selected in the book grid's edit
	 * mode, and it is exported with Open in. With the book's own page that makes three pages, so
	 * the PDF must hold three pages and the images 0.jpeg to 2.jpeg must exist.
	 */
	@Test
	public void exportABookOpenInGivesOnePdfPageANotebookPage() throws Exception {
		NoteBookViewActivity nb = home(run);
		addStrokePage(0xffff0000);
		addStrokePage(0xff0000ff);
		tap(run, R.integer.BOOK_MENU_BUTTON_ID_EDIT);
		tapItem(run, nb.bookGridView, 0);
		tap(run, R.integer.BOOK_EDIT_MENU_BUTTON_ID_EXPORT);
		// This tap does not step the app; shared then drives the looper until the chooser shows
		// up.
		tapDialog(str(R.string.EXPORT_OPEN_IN));

		File pdf = sharedFile(shared(nb));
		assertEquals("Notebook 1.pdf", pdf.getName());
		assertEquals(3, BizCom.gBoard.Cnt());
		assertEquals(3, pdfPages(pdf));
		for (int i = 0; i < 3; i++)
			assertTrue(new File(PathDefine.getCaptureFilesFolder(false), i + ".jpeg").exists());
		// the pages carry their strokes: red on page 2, blue on page 3, neither on page 1
		int[] reds = new int[3], blues = new int[3];
		// Every second pixel in x and y is sampled, a quarter of each bitmap; the checks below
		// only need the counts to be above zero.
		for (int i = 0; i < 3; i++) {
			android.graphics.Bitmap b = PdfDocumentStandIn.last.drawn.get(i);
			for (int y = 0; y < b.getHeight(); y += 2)
				for (int x = 0; x < b.getWidth(); x += 2) {
					int c = b.getPixel(x, y);
					// A pixel counts as red when red is above 180 and the other channels are below
					// 80, so 0xffff0000 (255, 0, 0) counts, while white or grey pixels, whose
					// channels are close together, count as neither.
					if (android.graphics.Color.red(c) > 180 && android.graphics.Color.blue(c) < 80 && android.graphics.Color.green(c) < 80) reds[i]++;
					if (android.graphics.Color.blue(c) > 180 && android.graphics.Color.red(c) < 80 && android.graphics.Color.green(c) < 80) blues[i]++;
				}
		}
		// Page 1 is the book's own page, which has no added stroke, so it must hold neither
		// colour; on failure the messages print every count.
		assertEquals(java.util.Arrays.toString(reds) + java.util.Arrays.toString(blues), 0, reds[0] + blues[0]);
		assertTrue(java.util.Arrays.toString(reds), reds[1] > 0 && blues[1] == 0);
		assertTrue(java.util.Arrays.toString(blues), blues[2] > 0 && reds[2] == 0);
	}

	/**
	 * Page mode: the book is opened, only page index 2 is selected in the page list's edit mode,
	 * and it is exported as PDF through the other-app popup.
	 */
	@Test
	public void exportSelectedPagesAsPdfGoesToTheMailAppAndHoldsOnlyThose() throws Exception {
		// The mail activity is registered for ACTION_SEND with image/jpeg, not application/pdf,
		// yet the inner intent must name its package, so the test expects the target to be chosen
		// from that query.
		android.content.pm.ResolveInfo mail = new android.content.pm.ResolveInfo();
		mail.activityInfo = new android.content.pm.ActivityInfo();
		mail.activityInfo.packageName = "org.example.mailbox";
		mail.activityInfo.name = "org.example.mailbox.Compose";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), mail);
		NoteBookViewActivity nb = home(run);
		addStrokePage(0xffff0000);
		addStrokePage(0xff0000ff);
		tapItem(run, nb.bookGridView, 0);
		// Opening a book leaves book mode; waiting until that happens and progress clears keeps
		// the next taps off the book screen.
		until(run, "page list", () -> !nb.isBookMode && !nb.isShowProgress, 20000);
		tap(run, R.integer.NOTE_MENU_BUTTON_ID_EDIT);
		// Position 2 is the third page, the blue one, so the PDF must have exactly one page and
		// its page image is 2.jpeg.
		tapItem(run, nb.noteListView, 2);
		tap(run, R.integer.NOTE_EDIT_MENU_BUTTON_ID_EXPORT);
		tap(run, R.integer.NOTEBOOK_MENU_BUTTON_ID_SEND_POPUP_OTHER);
		tapDialog(str(R.string.EXPORT_AS_PDF));

		Intent chooser = shared(nb);
		assertEquals("org.example.mailbox", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		File pdf = sharedFile(chooser);
		assertEquals(1, pdfPages(pdf));
		assertTrue(new File(PathDefine.getCaptureFilesFolder(false), "2.jpeg").exists());
	}
}
