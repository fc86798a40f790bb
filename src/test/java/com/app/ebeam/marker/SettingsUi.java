package com.app.ebeam.marker;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the settings, help and account screens. */
public final class SettingsUi {

	/** Every intent the app started while run(...) stepped, including those with no screen here. */
	public final List<Intent> started = new ArrayList<>();
	/** Every screen the app created, in order. */
	public final List<Activity> seen = new ArrayList<>();
	public final AppRunner run;

	public SettingsUi(AppRunner run) {
		this.run = run;
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				seen.add(a);
			}
			public void onActivityStarted(Activity a) {
			}
			public void onActivityResumed(Activity a) {
			}
			public void onActivityPaused(Activity a) {
			}
			public void onActivityStopped(Activity a) {
			}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
			public void onActivityDestroyed(Activity a) {
			}
		});
	}

	/** One AppRunner step, noting what the app started. */
	public void step() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (next != null && !started.contains(next))
			started.add(next);
		run.step();
	}

	public void steps(int n) throws Exception {
		for (int i = 0; i < n; i++)
			step();
	}

	/** Lets the app run until done holds, or fails after ms. */
	public void until(String what, Callable<Boolean> done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("not reached: " + what + "; top: " + run.top());
			step();
		}
		steps(5);
	}

	public <T extends Activity> T reach(Class<T> cls, long ms) throws Exception {
		until(cls.getSimpleName(), () -> cls.isInstance(run.top()), ms);
		steps(15);
		return cls.cast(run.top());
	}

	/** The view tagged with value (a tag string or an integer resource) under root. */
	public static View tagged(View root, String value) {
		if (value.equals(String.valueOf(root.getTag())))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = tagged(((ViewGroup) root).getChildAt(i), value);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first shown view of class cls under root. */
	public static <T extends View> T first(View root, Class<T> cls) {
		if (cls.isInstance(root) && root.isShown())
			return cls.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = first(((ViewGroup) root).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	public static String res(int integerRes) {
		return String.valueOf(RuntimeEnvironment.getApplication().getResources().getInteger(integerRes));
	}

	/** Clicks the view tagged value on the top screen, then lets the app run. */
	public void tap(String value) throws Exception {
		View v = tagged(run.top().getWindow().getDecorView(), value);
		assertNotNull("no view tagged " + value + " on " + run.top(), v);
		v.performClick();
		steps(10);
	}

	/** Clicks the view with id on the top screen, then lets the app run. */
	public void click(int id) throws Exception {
		View v = run.top().findViewById(id);
		assertNotNull("no view " + id + " on " + run.top(), v);
		v.performClick();
		steps(10);
	}

	/** Clicks the shown view labelled label on the top screen (or its clickable parent). */
	public void tapText(String label) throws Exception {
		View v = labelled(run.top().getWindow().getDecorView(), label);
		assertNotNull("no view labelled " + label + " on " + run.top(), v);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		steps(10);
	}

	public void tapItem(AbsListView list, int position) throws Exception {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " not shown", row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		steps(10);
	}

	/** Taps the button labelled label in the dialog on top. */
	public void tapDialog(String label) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View v = labelled(d.getWindow().getDecorView(), label);
		assertNotNull("no button " + label + " in " + AppRunner.texts(d.getWindow().getDecorView()), v);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		steps(10);
	}

	public static String dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : AppRunner.texts(d.getWindow().getDecorView()).toString();
	}

	static View labelled(View v, String label) {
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

	/** The text of the app's message toast (Define.showMessageToast), once one was shown. */
	public static String toast() {
		return ShadowToast.shownToastCount() == 0 ? "" : com.nortenix.app.Common.Define.toastMsgTextView.getText().toString();
	}

	public static String str(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	public static String shown(Activity a) {
		return AppRunner.texts(a.getWindow().getDecorView()).toString();
	}
}
