package com.app.ebeam.marker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.permission.PermissionCheckActivity;
import com.nortenix.bt.lib.UartService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * Runs the app as the system would, under Robolectric: starts the launcher, does the user's part
 * (grants the permissions and the overlay right), brings up each screen the app starts, hands
 * results back to the screen that asked for them, and saves a PNG of each screen under
 * target/screens/.
 */
public class AppRunner {

	static class Screen {
		ActivityController<? extends Activity> controller;
		int requestCode;	// -1: not started for a result

		Screen(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	final List<Screen> stack = new ArrayList<>();
	final Application app = RuntimeEnvironment.getApplication();
	int shots = 0;

	/** Grants what a user grants at the first start, and launches the launcher activity. */
	public AppRunner start() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowSettings.setCanDrawOverlays(true);
		// The system's part of bindService: the real UartService and its binder.
		UartService service = Robolectric.setupService(UartService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
				service.onBind(new Intent(app, UartService.class)));
		bringUp(new Intent(app, PermissionCheckActivity.class), -1);
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The first start as a user makes it: through the first-run tutorial to the notebook screen. */
	public NoteBookViewActivity startToNotebook() throws Exception {
		FirstAppTutorialViewActivity tutorial = start().runUntil(FirstAppTutorialViewActivity.class, 60000);
		View pages = tutorial.findViewById(R.id.flipperView);
		for (int i = 0; i < 5; i++) {
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
			pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 300, 0));
		}
		tutorial.findViewById(R.id.tutoCloseBtnLayer).performClick();
		return runUntil(NoteBookViewActivity.class, 60000);
	}

	/** Lets the app run until cls is the top screen and has settled, or the time runs out. */
	public <T extends Activity> T runUntil(Class<T> cls, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		int settled = 0;
		while (System.currentTimeMillis() < end) {
			step();
			if (cls.isInstance(top()) && ++settled > 20)
				return cls.cast(top());
		}
		throw new AssertionError("not reached " + cls.getSimpleName() + "; top: " + top());
	}

	/** Advances the app by 100 ms: runs its main looper, starts what it started, returns results. */
	public void step() throws Exception {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Activity top = top();
		if (top != null) {
			Intent next = shadowOf(top).getNextStartedActivity();
			ShadowActivity.IntentForResult forResult = shadowOf(top).peekNextStartedActivityForResult();
			int requestCode = -1;
			if (next != null && forResult != null && forResult.intent.filterEquals(next))
				requestCode = shadowOf(top).getNextStartedActivityForResult().requestCode;
			if (next != null && next.getComponent() != null)
				bringUp(next, requestCode);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (!s.controller.get().isFinishing())
				continue;
			stack.remove(i);
			ShadowActivity shadow = shadowOf(s.controller.get());
			s.controller.pause().stop().destroy();
			if (i > 0 && i == stack.size()) {
				ActivityController<? extends Activity> below = stack.get(i - 1).controller;
				if (s.requestCode >= 0)
					shadowOf(below.get()).callOnActivityResult(s.requestCode, shadow.getResultCode(), shadow.getResultIntent());
				below.restart().resume().windowFocusChanged(true);
			}
		}
	}

	void bringUp(Intent intent, int requestCode) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (!stack.isEmpty())
			stack.get(stack.size() - 1).controller.windowFocusChanged(false).pause().stop();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
		stack.add(new Screen(c, requestCode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		shot(c.get());
	}

	/** Saves the screen as target/screens/<n>_<Activity>.png. */
	public void shot(Activity a) throws Exception {
		View v = a.getWindow().getDecorView();
		if (v.getWidth() == 0 || v.getHeight() == 0)
			return;
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream o = new FileOutputStream(String.format("target/screens/%02d_%s.png", ++shots, a.getClass().getSimpleName()))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** FileProvider keeps the roots it resolved in a static cache; each test has its own storage. */
	public static void forgetFileProviderRoots() {
		((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
	}

	/** Every text shown in the view tree. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView && v.isShown())
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
