package com.app.ebeam.marker;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.nortenix.app.notebook.BookGridView;
import com.nortenix.app.notebook.NoteListView;

import org.robolectric.RuntimeEnvironment;

/** What a user does on the editor, for the Editor* tests. */
final class EditorUi {

	private EditorUi() {
	}

	/** From the app's first start: the notebook, its first book, its first page, the editor. */
	static MainActivity openPage(AppRunner run) throws Exception {
		run.startToNotebook();
		return openPageFromNotebook(run, 0);
	}

	/** On the notebook screen: opens the first book (if its page list is not shown) and taps page index. */
	static MainActivity openPageFromNotebook(AppRunner run, int index) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!(run.top() instanceof MainActivity)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("editor not reached; top: " + run.top());
			View root = run.top().getWindow().getDecorView();
			AbsListView pages = shownList(root, NoteListView.class);
			AbsListView books = shownList(root, BookGridView.class);
			if (pages != null && pages.getChildCount() > index)
				tapItem(pages, index);
			else if (books != null && books.getChildCount() > 0)
				tapItem(books, 0);
			steps(run, 10);
		}
		return run.runUntil(MainActivity.class, 30000);
	}

	static void tapItem(AbsListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	static AbsListView shownList(View v, Class<? extends AbsListView> cls) {
		if (!v.isShown())
			return null;
		if (cls.isInstance(v))
			return (AbsListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView found = shownList(((ViewGroup) v).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The shown view tagged with integer resource res (or with the plain tag text). */
	static View tagged(View root, String tag) {
		if (root.isShown() && root.getTag() != null && tag.equals(root.getTag().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = tagged(((ViewGroup) root).getChildAt(i), tag);
				if (found != null)
					return found;
			}
		return null;
	}

	static String tagOf(int res) {
		return String.valueOf(RuntimeEnvironment.getApplication().getResources().getInteger(res));
	}

	/** Taps the editor's button tagged with integer resource res, and lets the app run. */
	static void tap(AppRunner run, int res) throws Exception {
		tapView(run, tagged(run.top().getWindow().getDecorView(), tagOf(res)));
	}

	/** Taps the shown view tagged tag under root (a panel's buttons carry plain index tags). */
	static void tapTag(AppRunner run, View root, String tag) throws Exception {
		tapView(run, tagged(root, tag));
	}

	static void tapView(AppRunner run, View v) throws Exception {
		assertNotNull("no such shown view on " + run.top(), v);
		v.performClick();
		steps(run, 3);
	}

	/**
	 * A finger drawn over view v through points given as fractions of its width and height,
	 * dispatched to the window as the system does.
	 */
	static void drag(AppRunner run, View v, float... fxy) throws Exception {
		Activity a = (Activity) run.top();
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		long t = SystemClock.uptimeMillis();
		int n = fxy.length / 2;
		// the finger lifts where it last moved to
		for (int i = 0; i <= n; i++) {
			int k = Math.min(i, n - 1);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : (i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
			MotionEvent e = MotionEvent.obtain(t, t + i * 20L, action, loc[0] + fxy[2 * k] * v.getWidth(), loc[1] + fxy[2 * k + 1] * v.getHeight(), 0);
			a.dispatchTouchEvent(e);
			e.recycle();
		}
		steps(run, 3);
	}

	/** A straight drag from (x0, y0) to (x1, y1) in steps moves (fractions of v). */
	static void line(AppRunner run, View v, float x0, float y0, float x1, float y1, int steps) throws Exception {
		float[] p = new float[2 * (steps + 1)];
		for (int i = 0; i <= steps; i++) {
			p[2 * i] = x0 + (x1 - x0) * i / steps;
			p[2 * i + 1] = y0 + (y1 - y0) * i / steps;
		}
		drag(run, v, p);
	}

	static MotionEvent two(long down, int action, View v, float[] p0, float[] p1) {
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
		float[][] p = { p0, p1 };
		for (int i = 0; i < 2; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = loc[0] + p[i][0] * v.getWidth();
			pc[i].y = loc[1] + p[i][1] * v.getHeight();
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Two fingers on view v: down at a0 and b0, after waitMs moved in steps to a1 and b1, then
	 * lifted (fractions of v).
	 */
	static void twoFingers(AppRunner run, View v, float[] a0, float[] b0, float[] a1, float[] b1, long waitMs) throws Exception {
		Activity a = (Activity) run.top();
		int[] loc = new int[2];
		v.getLocationInWindow(loc);
		long t = SystemClock.uptimeMillis();
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, loc[0] + a0[0] * v.getWidth(), loc[1] + a0[1] * v.getHeight(), 0));
		a.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | second, v, a0, b0));
		Thread.sleep(waitMs);
		run.step();
		int n = 8;
		float[] pa = a0, pb = b0;
		for (int i = 1; i <= n; i++) {
			pa = new float[] { a0[0] + (a1[0] - a0[0]) * i / n, a0[1] + (a1[1] - a0[1]) * i / n };
			pb = new float[] { b0[0] + (b1[0] - b0[0]) * i / n, b0[1] + (b1[1] - b0[1]) * i / n };
			a.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, v, pa, pb));
		}
		a.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | second, v, pa, pb));
		a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, loc[0] + pa[0] * v.getWidth(), loc[1] + pa[1] * v.getHeight(), 0));
		steps(run, 3);
	}

	/** Taps the button labelled label in the dialog on top, and lets the app run. */
	static void tapDialog(AppRunner run, String label) throws Exception {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View v = labelled(d.getWindow().getDecorView(), label);
		assertNotNull("no button " + label + " in " + AppRunner.texts(d.getWindow().getDecorView()), v);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		steps(run, 3);
	}

	static View labelled(View v, String label) {
		if (v instanceof android.widget.TextView && v.isShown() && label.equals(((android.widget.TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = labelled(((ViewGroup) v).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	static void steps(AppRunner run, int n) throws Exception {
		for (int i = 0; i < n; i++)
			run.step();
	}
}
