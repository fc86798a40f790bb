/*
 * Drives a first start with the station not advertising, so the scan screen reports it as not
 * found, and cancels back to the notebook. The notebook's pen button then reopens the scan screen,
 * the link starts advertising, and "Search again" finds the station, which is picked and
 * connected. The test checks the connect toast, the sound, and the station's name and address. It
 * then closes the first-connect box and checks the battery texts shown in the notebook menu.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.device.PNFBluetoothViewActivity;
import com.nortenix.app.notebook.NoteBookViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 1: connect the stand-in pen from the notebook's pen button, after a search that found nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenConnectTest {

	@Test
	public void penButtonSearchesAgainAfterNotFoundAndConnects() throws Exception {
		PenRun pr = new PenRun();
		// the station is off: the automatic connect at the start finds nothing
		pr.startToScanList();
		pr.run.shot(pr.run.runUntil(PNFBluetoothViewActivity.class, 30000));
		assertTrue(PenRun.dialogTexts(), PenRun.dialogTexts().contains("Pen station not found"));
		PenRun.clickInDialog("Cancel");
		NoteBookViewActivity notebook = pr.run.runUntil(NoteBookViewActivity.class, 30000);

		PenRun.clickTag(notebook, notebook.getResources().getInteger(R.integer.NOTEBOOK_MENU_BUTTON_ID_PEN_CONNECT));
		pr.run.runUntil(PNFBluetoothViewActivity.class, 30000);
		assertTrue(PenRun.dialogTexts(), PenRun.dialogTexts().contains("Search again"));
		// Advertising has to start before "Search again", or the new search finds no row, and
		// pickStation waits at most 50 steps for one.
		pr.link.advertise();
		PenRun.clickInDialog("Search again");
		pr.pickStation();
		pr.waitConnected(true);

		// The connect toast is read from the activity at the first entry of run.stack, cast to
		// BaseActivity.
		BaseActivity base = (BaseActivity) pr.run.stack.get(0).controller.get();
		assertEquals("Pen connected", base.toastDeviceStatePopupText.getText().toString());
		assertTrue(shadowOf(Define.soundPool).wasResourcePlayed(R.raw.snd_device_connect));
		assertEquals("eSM-Board1", BizCom.penController.getStationName());
		assertEquals(pr.pen.address, BizCom.penController.getStationAddress());

		notebook = pr.run.runUntil(NoteBookViewActivity.class, 30000);
		assertTrue(PenRun.dialogTexts(), PenRun.dialogTexts().contains("Pen connected for the first time"));
		pr.closeFirstConnectBox();
		// The battery answer is sent only after the first-connect box is closed; the menu is then
		// opened so that its two progress texts are drawn for the checks below.
		pr.link.sendBattery();
		pr.steps(3);
		PenRun.click(notebook.getWindow().getDecorView(), "Menu");
		pr.steps(10);
		pr.run.shot(notebook);
		assertEquals("80%", ((TextView) notebook.findViewById(R.id.device1ProgressText)).getText().toString());
		assertEquals("HIGH", ((TextView) notebook.findViewById(R.id.device2ProgressText)).getText().toString());
	}
}
