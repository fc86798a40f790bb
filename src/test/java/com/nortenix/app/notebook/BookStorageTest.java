/*
 * Exercises the storage layer under the notebook screens. BizCom writes a book's pages, strokes
 * and images to disk, and the test loads them back through LoadRealBookTempData and the NotebookUi
 * helpers such as pageOnDisk. It then sends DB_UPDATE commands and checks, with SQL queries, the
 * Page, Tag, PageTag and ForDeleteBook tables in metadata.db. Both tests begin with home(run),
 * which starts the app on the notebook screen with one book called "Notebook 1".
 */
package com.nortenix.app.notebook;

import static com.nortenix.app.notebook.NotebookUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.app.ebeam.marker.AppRunner;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFWorkSheet;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The storage the notebook jobs rest on: books and pages on disk, and metadata.db kept in step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookStorageTest {

	/**
	 * Drives the app's activities; each test passes it to home to start.
	 */
	AppRunner run = new AppRunner();

	/**
	 * Stroke colours are cycled by index, i % 4, so figure 5 is GREEN.
	 */
	static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.BLACK };

	@Test
	public void aBookWithSeveralPagesAndFiguresReadsBackAsSaved() throws Exception {
		home(run);
		// Folder id -1, cover index 7 and name "Lab"; the new book becomes BizCom.gBoard, and the
		// later pages are added to it.
		BizCom.CreateNewBookWithFolderId(-1L, 7, "Lab", false);
		long bookId = BizCom.gBoard.bookId;
		// The book already has one blank page, so this red page is page 1 and the book ends with 4
		// pages.
		addStrokePage(Color.RED);
		// 13 strokes: more than the six Stroke files, so they are split over all of them
		PNFWorkSheet many = addStrokePage(Color.BLACK);
		// Drops the black stroke that addStrokePage drew, so the page holds only the 13 strokes
		// added below.
		many.GetCurrentDrawings().FigBuf_Clear();
		// Stroke i starts at x = 10*i + 5; for i = 12 that is x = 125, which lets the test check
		// the order after reading back.
		for (int i = 0; i < 13; i++)
			many.GetCurrentDrawings().AddItem(stroke(COLORS[i % 4], 10 * i + 5, 20, 10 * i + 6, 300));
		// a picture beside a stroke
		PNFWorkSheet picture = addStrokePage(Color.BLUE);
		// Mode 18 turns this figure into a picture: a 20 by 10 yellow bitmap inside a 200 by 100
		// rectangle.
		PNFFigure image = stroke(Color.BLACK, 50, 50, 250, 150);
		image.m_nMode = 18;
		image.m_ptStart = new PointF(50, 50);
		image.m_ptEnd = new PointF(250, 150);
		image.m_Rect = new RectF(50, 50, 250, 150);
		image.m_Image = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		image.m_Image.eraseColor(Color.YELLOW);
		picture.GetCurrentDrawings().AddItem(image);
		// Both pages were changed after addStrokePage returned, so they are flagged for
		// SaveAllData to write.
		many.isChanged = true;
		picture.isChanged = true;
		BizCom.SaveAllData();

		// Reads the book metadata back from disk rather than from the objects in memory.
		PNFBoard read = BizCom.LoadRealBookTempData(bookId);
		assertNotNull(read);
		assertEquals("Lab", read.bookName);
		assertEquals(7, read.bookCoverIdx);
		assertEquals(4, read.Cnt());
		for (int i = 0; i < 4; i++)
			assertEquals(BizCom.gBoard.workSheets.get(i).workSheetId, read.workSheets.get(i).workSheetId);
		assertEquals(0, pageOnDisk(bookId, 0).GetCurrentDrawings().FigBuf_Size());
		assertEquals(Color.RED, pageOnDisk(bookId, 1).GetCurrentDrawings().FigBuf.get(0).m_Color);

		List<PNFFigure> figs = pageOnDisk(bookId, 2).GetCurrentDrawings().FigBuf;
		assertEquals(13, figs.size());
		for (int i = 0; i < 13; i++) {
			assertEquals("figure " + i, COLORS[i % 4], figs.get(i).m_Color);
			// The x of the first point identifies each stroke, with a tolerance of 0.01 for float
			// rounding.
			assertEquals("figure " + i, 10 * i + 5, figs.get(i).m_Stroke.get(0).pt.x, 0.01);
		}
		// Stroke files 0 to 5 must all exist on disk.
		for (int f = 0; f < 6; f++)
			assertTrue(PathDefine.getWorkSheetStrokeLolFile(bookId, many.workSheetId, f, false).exists());

		figs = pageOnDisk(bookId, 3).GetCurrentDrawings().FigBuf;
		assertEquals(2, figs.size());
		// Index 1, because the stroke from addStrokePage is figure 0 and the picture was added
		// after it.
		assertEquals(18, figs.get(1).m_nMode);
		assertFalse(figs.get(1).isFailureImage);
		// Width, height and one pixel inside the 20 by 10 bitmap must all survive the round trip.
		assertEquals(Arrays.asList(20, 10, Color.YELLOW), Arrays.asList(figs.get(1).m_Image.getWidth(), figs.get(1).m_Image.getHeight(), figs.get(1).m_Image.getPixel(5, 5)));

		// a picture whose file went missing loads as failed, the rest of the page stays
		for (File f : PathDefine.getWorkSheetFolder(bookId, picture.workSheetId, false).listFiles())
			if (f.getName().startsWith("image"))
				f.delete();
		// Loaded again from disk after the image files have been deleted.
		figs = pageOnDisk(bookId, 3).GetCurrentDrawings().FigBuf;
		assertEquals(2, figs.size());
		assertTrue(figs.get(1).isFailureImage);
	}

	/**
	 * Passes a command name and its arguments to BizCom.DB_UPDATE as one list.
	 */
	static void db(String... args) {
		BizCom.DB_UPDATE(Arrays.asList(args));
	}

	@Test
	public void dbCommandsKeepMetadataInStep() throws Exception {
		home(run);
		long folder = BizCom.gFolder.folderId;
		long book = BizCom.gBoard.bookId;
		PNFWorkSheet first = BizCom.gBoard.GetCurrentWorkSheet();
		String f = String.valueOf(folder), b = String.valueOf(book), s1 = String.valueOf(first.workSheetId);

		// addPage takes the current page; the same page twice is one row
		db("addPage");
		// The second addPage on the same current page adds no row.
		db("addPage");
		PNFWorkSheet second = addStrokePage(Color.RED);
		// addStrokePage made the new page current, so this addPage records the second page.
		db("addPage");
		String s2 = String.valueOf(second.workSheetId);
		assertEquals(Arrays.asList(s1 + "|Notebook 1", s2 + "|Notebook 1"),
				rows("SELECT WorkSheetId, BookName FROM Page WHERE BookId=? ORDER BY rowid", book));

		// A name with both quote kinds, which must be stored unchanged in every Page row of the
		// book.
		db("changeBookName", "It's \"new\"", f, b);
		assertEquals(Arrays.asList("It's \"new\"", "It's \"new\""), rows("SELECT BookName FROM Page WHERE BookId=?", book));

		// The arguments are folder name, book name and title, then the folder, book and page ids;
		// only the row of page s2 changes.
		db("updatePage", "Folder", "Book", "Title 2", f, b, s2);
		assertEquals(Arrays.asList("Folder|Book|Title 2"), rows("SELECT FolderName, BookName, Title FROM Page WHERE WorkSheetId=?", s2));

		db("addTag", "math", f, b, s1);
		db("addTag", "math", f, b, s2);
		db("addTag", "math", f, b, s2);
		// A blank tag is rejected, while "ink" enters Tag without any PageTag row.
		db("addTagWithVaildCheck", "  ");
		db("addTagWithVaildCheck", "ink");
		assertEquals(Arrays.asList("ink", "math"), rows("SELECT Name FROM Tag ORDER BY Name"));
		// Tagging s2 twice with "math" leaves one link, and Tag holds "math" once.
		assertEquals(Arrays.asList(s1, s2), rows("SELECT WorkSheetId FROM PageTag WHERE Tag='math' ORDER BY rowid"));

		// Removes the tag from page s1 only; the link on s2 stays.
		db("delTagOnlyWorkSheet", "math", s1);
		assertEquals(Arrays.asList(s2), rows("SELECT WorkSheetId FROM PageTag WHERE Tag='math'"));

		// Deleting a page also removes its PageTag rows.
		db("delPage", f, b, s2);
		assertEquals(Arrays.asList(s1), rows("SELECT WorkSheetId FROM Page WHERE BookId=?", book));
		assertEquals(Arrays.asList(), rows("SELECT WorkSheetId FROM PageTag WHERE BookId=?", book));

		// a deleted book that was never in the cloud (revision -1), or is not synced (2), is not
		// remembered for the next sync; one that was, is
		db("delBook", f, "11", "-1", "1");
		db("delBook", f, "12", "3", "2");
		// Tags s1 again so the test can show that delBook also clears PageTag.
		db("addTag", "math", f, b, s1);
		// Revision 5 with status 1: the book is removed from Page and PageTag and recorded in
		// ForDeleteBook.
		db("delBook", f, b, "5", "1");
		assertEquals(Arrays.asList(), rows("SELECT * FROM Page WHERE BookId=?", book));
		assertEquals(Arrays.asList(), rows("SELECT * FROM PageTag WHERE BookId=?", book));
		// Only book b is recorded, with its revision; books 11 and 12 left no row.
		assertEquals(Arrays.asList(b + "|5"), rows("SELECT BookId, Revision FROM ForDeleteBook"));
	}
}
