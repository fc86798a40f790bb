/*
 * Tests the notice screen against the local test server. The first test serves a notice reply with
 * rtn ok and an image URL, plus a one-colour PNG at that path. It checks the screen is declared
 * but never started during launch, then brings it up directly and waits for its close button. It
 * compares the centre pixel with the source colour and closes back to the notebook. The second
 * test serves rtn fail and expects the screen to close itself.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.notice.PNFNoticeViewActivity;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The server notice: declared, started by nothing; when started it shows the stand-in's notice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsNoticeTest {

	/**
	 * Null unless a test created it; stopWeb checks for that.
	 */
	SettingsWeb web;

	@After
	public void stopWeb() {
		if (web != null)
			web.stop();
	}

	@Test
	public void noticeLoadsItsImageFromTheServerAndCloses() throws Exception {
		// A single solid colour makes the centre pixel match whatever scaling the image view
		// applies.
		Bitmap img = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
		img.eraseColor(Color.rgb(40, 120, 200));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the served pixels keep the exact colour.
		img.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The URL's path matches the file put below; per SettingsWeb its host name resolves to the
		// local server.
		web = new SettingsWeb().put(SettingsWeb.VERSION, "1.0.0")
				.put(SettingsWeb.NOTICE, "<mint><rtn>ok</rtn><tp>2</tp><url>https://broadcast.example/notice/n1.png</url><msg>hello</msg></mint>")
				.put("/notice/n1.png", png.toByteArray());

		AppRunner run = new AppRunner();
		SettingsUi ui = new SettingsUi(run);
		run.startToNotebook();
		// getActivityInfo throws for an undeclared activity, so reaching the assertion already
		// means it is declared.
		assertNotNull("declared", run.app.getPackageManager().getActivityInfo(new ComponentName(run.app, PNFNoticeViewActivity.class), 0));
		// Intents with no component pass; any named class containing Notice fails.
		for (Intent i : ui.started)
			assertTrue(i.toString(), i.getComponent() == null || !i.getComponent().getClassName().contains("Notice"));

		run.bringUp(new Intent(run.app, PNFNoticeViewActivity.class), -1);
		PNFNoticeViewActivity notice = (PNFNoticeViewActivity) run.top();
		ImageView close = notice.findViewById(R.id.noticeCloseImgView);
		// The close button showing is taken as the sign that the image has loaded.
		ui.until("notice image", () -> close.isShown(), 20000);
		run.shot(notice);
		assertTrue("notice picture shown", notice.findViewById(R.id.noticeBgImgView).isShown());
		Bitmap shown = ((BitmapDrawable) ((ImageView) notice.findViewById(R.id.noticeBgImgView)).getDrawable()).getBitmap();
		assertEquals(Color.rgb(40, 120, 200), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		close.performClick();
		ui.reach(NoteBookViewActivity.class, 10000);
	}

	@Test
	public void refusedNoticeClosesItself() throws Exception {
		web = new SettingsWeb().put(SettingsWeb.VERSION, "1.0.0").put(SettingsWeb.NOTICE, "<mint><rtn>fail</rtn></mint>");
		AppRunner run = new AppRunner();
		SettingsUi ui = new SettingsUi(run);
		run.startToNotebook();
		run.bringUp(new Intent(run.app, PNFNoticeViewActivity.class), -1);
		// The refused reply must take the screen away on its own, leaving the notebook on top
		// within 20 seconds.
		ui.reach(NoteBookViewActivity.class, 20000);
	}
}
