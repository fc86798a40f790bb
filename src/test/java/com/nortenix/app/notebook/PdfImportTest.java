/*
 * Checks the import of a PDF handed over by another app. view sends an explicit ACTION_VIEW with
 * the PDF type from the notebook to PDFContentFileActionActivity. The tests then step the app
 * until a new notebook screen shows the new book's pages, or until the error box appears.
 * PdfiumStandIn writes the test file and answers PdfRenderer, so page i renders in COLORS[i % 3]
 * at its MediaBox size, and the test reads that colour back from each page's saved background.
 */
package com.nortenix.app.notebook;

import static com.nortenix.app.notebook.NotebookUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.app.ebeam.marker.AppRunner;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.pdf.PDFContentFileActionActivity;
import com.nortenix.app.pdf.PdfiumStandIn;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/**
 * Import a PDF another app hands over (VIEW application/pdf). Robolectric has no native PDF
 * library, so pdfium is stood in by PdfiumStandIn; PdfRenderer's own code runs as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { PdfiumStandIn.Processor.class, PdfiumStandIn.Document.class })
public class PdfImportTest {

	AppRunner run = new AppRunner();

	// The first test compares toastText with the completed message, so a flag left set here would
	// make that check fail.
	@org.junit.Before
	public void freshProcess() {
		// an earlier test's toast left this set: its reset was posted to that test's looper
		com.nortenix.app.Common.Define.isShowToastPopup = false;
	}

	/** Another app asks to view uri as a PDF. */
	void view(NoteBookViewActivity nb, Uri uri) throws Exception {
		// setClass makes the intent explicit, so the import screen starts without resolving an
		// intent filter.
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
				.setClass(RuntimeEnvironment.getApplication(), PDFContentFileActionActivity.class);
		nb.startActivity(intent);
		steps(run, 5);
	}

	@Test
	public void importAPdfMakesAPdfBookWithOnePageAPdfPage() throws Exception {
		NoteBookViewActivity nb = home(run);
		File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "handout.pdf");
		// Three pages sized 600x800, 800x600 and 600x800, so only the second is landscape; they
		// render in COLORS[0], COLORS[1] and COLORS[2].
		Files.write(shared.toPath(), PdfiumStandIn.pdf(new int[] { 600, 800 }, new int[] { 800, 600 }, new int[] { 600, 800 }));
		view(nb, Uri.fromFile(shared));

		// Done when a notebook screen other than the first one is on top, out of book mode and
		// with no progress showing, which is the imported book's page list.
		until(run, "the PDF Book's pages", () -> {
			Activity top = run.top();
			return top instanceof NoteBookViewActivity && top != nb && !((NoteBookViewActivity) top).isBookMode
					&& !((NoteBookViewActivity) top).isShowProgress;
		}, 60000);
		NoteBookViewActivity shown = (NoteBookViewActivity) run.top();
		run.shot(shown);
		assertEquals(str(R.string.PDF_DOWN_COMPLETED), toastText());
		assertEquals("PDF Book", BizCom.gBoard.bookName);
		assertEquals(3, BizCom.gBoard.Cnt());
		assertEquals(3, shown.noteListView.getCount());
		assertTrue(shown(shown), shown(shown).contains("PDF Book"));

		// The imported book is expected as the last entry of the current folder in PNFPackage.dat,
		// and its book file must list three worksheets.
		JSONArray books = booksOnDisk();
		JSONObject entry = books.getJSONObject(books.length() - 1);
		assertEquals("PDF Book", entry.getString("title"));
		assertEquals(3, bookFile(entry.getLong("bookId")).getJSONArray("workSheets").length());
		for (int i = 0; i < 3; i++) {
			PNFWorkSheet page = BizCom.gBoard.workSheets.get(i);
			// each page's background is its PDF page, in the page's shape
			File bg = PathDefine.getWorkSheetPDFBgFile(page.bookId, page.workSheetId, false);
			assertTrue(bg + " exists", bg.exists());
			Bitmap b = BitmapFactory.decodeFile(bg.toString());
			// The centre pixel of each saved background must be that page's render colour; OR-ing
			// in full alpha means only the colour channels are compared.
			assertEquals(Integer.toHexString(PdfiumStandIn.COLORS[i]), Integer.toHexString(b.getPixel(b.getWidth() / 2, b.getHeight() / 2) | 0xff000000));
			// calibrationRect follows the PDF page's shape: only page 1, at 800x600, is wider than
			// it is high.
			assertEquals("page " + i + " landscape", i == 1, page.calibrationRect.width() > page.calibrationRect.height());
		}
	}

	// A Uri pointing to a file that was never written fails to read; the app shows the
	// cannot-download box, and after OK it kills its own process, which ShadowProcess records
	// instead of ending the JVM.
	@Test
	public void aPdfThatCannotBeReadEndsTheAppNotTheTestRun() throws Exception {
		NoteBookViewActivity nb = home(run);
		view(nb, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf")));
		until(run, "the cannot-download box", () -> dialogTexts().contains(str(R.string.PDF_CAN_NOT_DOWNLOAD)), 20000);
		tapDialog(run, str(R.string.COMMON_OK));
		until(run, "process ended", () -> ShadowProcess.wasKilled(android.os.Process.myPid()), 20000);
		assertTrue(nb.isFinishing() || nb.isDestroyed());
	}
}
