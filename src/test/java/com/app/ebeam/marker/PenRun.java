package com.app.ebeam.marker;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.device.DeviceListScanActivity;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.option.DefaultPaperListViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.bt.lib.StandInPenLink;

import org.robolectric.shadows.ShadowDialog;

import standin.pen.StandInPen;

/**
 * The app run with the stand-in pen in range: start to the notebook, connect through the real
 * screens, click texts in dialogs.
 */
public class PenRun {

	public final AppRunner run = new AppRunner();
	public final StandInPen pen = new StandInPen();
	public final StandInPenLink link = new StandInPenLink(pen);

	/** The first start, as AppRunner.startToNotebook, up to the notebook's automatic connect. */
	public DeviceListScanActivity startToScanList() throws Exception {
		FirstAppTutorialViewActivity tutorial = run.start().runUntil(FirstAppTutorialViewActivity.class, 60000);
		View pages = tutorial.findViewById(R.id.flipperView);
		for (int i = 0; i < 5; i++) {
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
		}
		tutorial.findViewById(R.id.tutoCloseBtnLayer).performClick();
		return run.runUntil(DeviceListScanActivity.class, 60000);
	}

	/** The station is on from the start; the notebook's automatic connect finds it, the user picks it. */
	public NoteBookViewActivity startConnected() throws Exception {
		link.advertise();
		startToScanList();
		pickStation();
		waitConnected(true);
		NoteBookViewActivity notebook = run.runUntil(NoteBookViewActivity.class, 30000);
		closeFirstConnectBox();
		return notebook;
	}

	/** The notebook greets the first marker connected with a box; the user closes it. */
	public void closeFirstConnectBox() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && dialogTexts().contains("Pen connected for the first time")) {
			clickInDialog("OK");
			steps(2);
		}
	}

	public void waitConnected(boolean connected) throws Exception {
		for (int i = 0; i < 100 && BizCom.penController.isPenMode() != connected; i++)
			run.step();
		if (BizCom.penController.isPenMode() != connected)
			throw new AssertionError("pen mode not " + connected + "; top " + run.top());
	}

	/** Picks the station in the open scan list. */
	public void pickStation() throws Exception {
		DeviceListScanActivity list = run.runUntil(DeviceListScanActivity.class, 20000);
		ListView lv = (ListView) list.findViewById(R.id.deviceListView);
		for (int i = 0; i < 50 && lv.getCount() == 0; i++)
			run.step();
		run.shot(list);
		View row = lv.getAdapter().getView(0, null, lv);
		lv.performItemClick(row, 0, 0);
	}

	/** Lets the app run n steps of 100 ms. */
	public void steps(int n) throws Exception {
		for (int i = 0; i < n; i++)
			run.step();
	}

	/** Lets the app read the stand-in's notifications, then the editor take every queued pen event (its cache thread hands them over one at a time). */
	public void drainPen() throws Exception {
		steps(3);
		for (int i = 0; i < 1000 && Define.cacheMgr.getSize() > 0; i++)
			run.step();
		steps(3);
	}

	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	/** Clicks the clickable view that shows text, in the latest dialog. */
	public static void clickInDialog(String text) {
		click(dialog().getWindow().getDecorView(), text);
	}

	/** Clicks the first view showing text that is clickable itself or inside a clickable view. */
	public static void click(View root, String text) {
		List<View> shown = new ArrayList<>();
		find(root, text, shown);
		for (View v : shown) {
			for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
				if (((View) p).isClickable()) {
					((View) p).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no clickable view shows " + text + " in " + AppRunner.texts(root));
	}

	static void find(View v, String text, List<View> out) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown())
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), text, out);
	}

	/** Clicks the view with the android:tag value tag in the activity. */
	public static void clickTag(Activity a, int tag) {
		View v = a.getWindow().getDecorView().findViewWithTag(String.valueOf(tag));
		assertNotNull("no view with tag " + tag, v);
		v.performClick();
	}

	/** Notebook side menu → Options. */
	public OptionViewActivity openOptions(NoteBookViewActivity notebook) throws Exception {
		clickTag(notebook, notebook.getResources().getInteger(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING));
		return run.runUntil(OptionViewActivity.class, 20000);
	}

	/** Options → Board size (through its first-time tutorial) → the board list. */
	public DefaultPaperListViewActivity openBoardList(NoteBookViewActivity notebook) throws Exception {
		OptionViewActivity options = openOptions(notebook);
		clickTag(options, options.getResources().getInteger(R.integer.OPTION_MAIN_MENU_BUTTON_ID_BOARDSIZE));
		for (int i = 0; i < 50 && !(run.top() instanceof BoardSizeTutorialViewActivity) && !(run.top() instanceof DefaultPaperListViewActivity); i++)
			run.step();
		if (run.top() instanceof BoardSizeTutorialViewActivity) {
			steps(5);
			run.top().findViewById(R.id.tutoCloseBtnLayer).performClick();
		}
		return run.runUntil(DefaultPaperListViewActivity.class, 20000);
	}

	/** Clicks row i of the list view id in the activity. */
	public static void clickListRow(Activity a, int id, int i) {
		ListView lv = (ListView) a.findViewById(id);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	public static String dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? "" : AppRunner.texts(d.getWindow().getDecorView()).toString();
	}
}
