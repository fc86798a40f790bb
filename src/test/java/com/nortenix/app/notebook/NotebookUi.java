package com.nortenix.app.notebook;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import android.graphics.PointF;

import com.app.ebeam.marker.AppRunner;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.camera.PathDefine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the notebook screens, for the tests of this package. */
final class NotebookUi {

	private NotebookUi() {
	}

	/** The shown view whose tag is the integer resource res (the buttons menuBtnClicked reads). */
	static View tagged(View root, int res) {
		String value = String.valueOf(RuntimeEnvironment.getApplication().getResources().getInteger(res));
		return find(root, value);
	}

	private static View find(View v, String tag) {
		if (v.isShown() && v.getTag() != null && tag.equals(v.getTag().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), tag);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the button tagged res on the top screen, then lets the app run. */
	static void tap(AppRunner run, int res) throws Exception {
		View v = tagged(run.top().getWindow().getDecorView(), res);
		assertNotNull("no shown button tagged " + run.top().getResources().getResourceEntryName(res), v);
		v.performClick();
		steps(run, 10);
	}

	/** Taps the button labelled label in the dialog on top. */
	static void tapDialog(AppRunner run, String label) throws Exception {
		tapDialog(label);
		steps(run, 10);
	}

	/** Same, without letting the app run on (what it starts stays to be seen). */
	static void tapDialog(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View v = labelled(d.getWindow().getDecorView(), label);
		assertNotNull("no button " + label + " in " + AppRunner.texts(d.getWindow().getDecorView()), v);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	static String dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : AppRunner.texts(d.getWindow().getDecorView()).toString();
	}

	private static View labelled(View v, String label) {
		if (v instanceof TextView && v.isShown() && label.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = labelled(((ViewGroup) v).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps row position of a shown list or grid, as a finger tap does. */
	static void tapItem(AppRunner run, AbsListView list, int position) throws Exception {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " not shown", row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		steps(run, 10);
	}

	static void steps(AppRunner run, int n) throws Exception {
		for (int i = 0; i < n; i++)
			run.step();
	}

	/** Lets the app run until done holds, or fails after ms. */
	static void until(AppRunner run, String what, Callable<Boolean> done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not reached: " + what + "; top: " + run.top());
			run.step();
		}
		steps(run, 5);
	}

	/** The first start to the notebook screen, once the pen search it starts by itself is over. */
	static NoteBookViewActivity home(AppRunner run) throws Exception {
		NoteBookViewActivity nb = run.startToNotebook();
		until(run, "notebook on top", () -> run.top() == nb && !nb.isAutoBluetoothConnect && !nb.isStartActivity && !nb.isShowProgress, 30000);
		return nb;
	}

	/** A pen stroke through the given points. */
	static PNFFigure stroke(int color, float... xy) {
		PNFFigure f = new PNFFigure();
		f.m_nMode = 1;
		f.m_nSubMode = 1;
		f.m_WorkAreaOrg = new PointF(1000, 1400);
		f.m_WorkAreaCur = new PointF(1000, 1400);
		f.m_nThick = 2;
		f.m_Color = color;
		for (int i = 0; i + 1 < xy.length; i += 2)
			f.AddStrokePoint(new PointF(xy[i], xy[i + 1]), 1f);
		f.MakeFigure();
		return f;
	}

	/** Appends a page with one stroke of the given colour to the book on gBoard, as the editor leaves it, and saves. */
	static PNFWorkSheet addStrokePage(int color) {
		PNFWorkSheet sheet = new PNFWorkSheet();
		sheet.GetCurrentDrawings().SetImage(Define.settingData.setting_Note_defaultSkin);
		sheet.CreateThumbnailFigureNone(RuntimeEnvironment.getApplication(), Define.settingData.setting_Note_defaultSkin);
		sheet.GetCurrentDrawings().AddItem(stroke(color, 100, 100, 300, 200, 500, 600));
		sheet.isChanged = true;
		BizCom.gBoard.Add(sheet);
		BizCom.SaveAllData();
		return sheet;
	}

	/** The figures of page index of book bookId, read back from disk. */
	static PNFWorkSheet pageOnDisk(long bookId, int index) {
		PNFBoard book = BizCom.LoadRealBookTempData(bookId);
		book.SetOffSet(index);
		BizCom.LoadRealPageTempData(RuntimeEnvironment.getApplication(), book, bookId);
		return book.GetCurrentWorkSheet();
	}

	/** Back in book mode, OK: the app ends. */
	static void quit(AppRunner run, NoteBookViewActivity nb) throws Exception {
		while (!nb.isBookMode || nb.isEditMode) {
			nb.onBackPressed();
			until(run, "back", () -> !nb.isShowProgress, 10000);
		}
		nb.onBackPressed();
		steps(run, 5);
		tapDialog(run, str(R.string.COMMON_OK));
		until(run, "app ended", () -> run.top() == null || run.top().isFinishing() || !(run.top() instanceof NoteBookViewActivity), 20000);
		steps(run, 20);
	}

	/** Quits, and starts the app again: what it shows comes from disk. */
	static NoteBookViewActivity restart(AppRunner old, NoteBookViewActivity nb, AppRunner run) throws Exception {
		quit(old, nb);
		BizCom.gPackage = null;
		BizCom.gFolder = null;
		BizCom.gBoard = null;
		run.start();
		NoteBookViewActivity again = run.runUntil(NoteBookViewActivity.class, 60000);
		until(run, "notebook on top", () -> run.top() == again && !again.isAutoBluetoothConnect && !again.isStartActivity && !again.isShowProgress, 30000);
		return again;
	}

	/** The rows of a query on metadata.db, columns joined by '|'. */
	static java.util.List<String> rows(String sql, Object... args) {
		String[] a = new String[args.length];
		for (int i = 0; i < args.length; i++)
			a[i] = String.valueOf(args[i]);
		java.util.List<String> out = new java.util.ArrayList<>();
		try (android.database.Cursor c = BizCom.dbController.database.rawQuery(sql, a)) {
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++)
					row.append(i == 0 ? "" : "|").append(c.getString(i));
				out.add(row.toString());
			}
		}
		return out;
	}

	static String str(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	/** The text of the toast shown last (the app's toasts carry their own view). */
	static String toastText() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		return t == null ? null : textIn(t.getView());
	}

	private static String textIn(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = textIn(((ViewGroup) v).getChildAt(i));
				if (t != null)
					return t;
			}
		return null;
	}

	static String shown(Activity a) {
		return AppRunner.texts(a.getWindow().getDecorView()).toString();
	}

	static JSONObject json(File f) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}

	/** PNFPackage.dat as written. */
	static JSONObject packageFile() throws Exception {
		return json(PathDefine.getPackageFile(false));
	}

	/** The book entries of the current folder in PNFPackage.dat. */
	static org.json.JSONArray booksOnDisk() throws Exception {
		return packageFile().getJSONArray("folders").getJSONObject(BizCom.gPackage.OffSet).getJSONArray("books");
	}

	static JSONObject bookFile(long bookId) throws Exception {
		return json(PathDefine.getBookFile(bookId, false));
	}
}
