/*
 * Connects through startConnected; the notebook's pen button, pressed while connected, opens a
 * confirm box that names the station. "Disconnect" ends pen mode, shows a toast, plays the
 * disconnect sound and unlinks. A second connect, followed by pr.link.dropLink(), checks that a
 * lost link also ends pen mode and leaves the link closed.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.nortenix.app.Common.Define;
import com.nortenix.app.notebook.NoteBookViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 2: disconnect the stand-in pen from the notebook's pen button, with its confirm box. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenDisconnectTest {

	@Test
	public void penButtonDisconnectsAfterConfirmAndLaterLinkLossIsNotTakenAsForced() throws Exception {
		PenRun pr = new PenRun();
		NoteBookViewActivity notebook = pr.startConnected();
		int penButton = notebook.getResources().getInteger(R.integer.NOTEBOOK_MENU_BUTTON_ID_PEN_CONNECT);

		PenRun.clickTag(notebook, penButton);
		pr.steps(2);
		pr.run.shot(notebook);
		assertTrue(PenRun.dialogTexts(), PenRun.dialogTexts().contains("eSM-Board1"));
		assertTrue(PenRun.dialogTexts(), PenRun.dialogTexts().contains("Disconnect this pen?"));
		PenRun.clickInDialog("Disconnect");
		// waitConnected runs up to 100 steps for pen mode to match and otherwise fails, naming the
		// top activity.
		pr.waitConnected(false);
		pr.steps(2);
		BaseActivity base = (BaseActivity) pr.run.stack.get(0).controller.get();
		assertEquals("Pen disconnected", base.toastDeviceStatePopupText.getText().toString());
		assertTrue(shadowOf(Define.soundPool).wasResourcePlayed(R.raw.snd_device_disconnect));
		assertFalse(pr.link.isLinked());

		// connected again, the station then goes out of range: a lost link, whose GATT is closed
		notebook = pr.run.runUntil(NoteBookViewActivity.class, 30000);
		// Pressed while disconnected, the same button opens the scan list again, so pickStation
		// finds an open list.
		PenRun.clickTag(notebook, penButton);
		pr.pickStation();
		pr.waitConnected(true);
		pr.link.dropLink();
		pr.waitConnected(false);
		assertTrue(pr.link.isClosed());
	}
}
