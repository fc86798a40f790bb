/*
 * Opens the rename screen from Options; its field shows the station's name without the "eSM-"
 * prefix. A typed name is filtered by the field, sent with the change button, and checked on
 * pr.pen, on the controller's station name and in a result dialog. Then, with pr.pen.isBusy set, a
 * second change is refused and the first new name stays everywhere.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.option.OptionBluetoothChangeNameViewActivity;
import com.nortenix.app.option.OptionViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 6: rename the station. The screen keeps only up to 8 letters and digits; the new name reaches
 * the stand-in pen, which takes it, and a station that refuses leaves the old name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenRenameTest {

	@Test
	public void filteredNameReachesStationAndARefusalKeepsTheOldName() throws Exception {
		PenRun pr = new PenRun();
		NoteBookViewActivity notebook = pr.startConnected();
		OptionViewActivity options = pr.openOptions(notebook);
		PenRun.clickTag(options, options.getResources().getInteger(R.integer.OPTION_MAIN_MENU_BUTTON_ID_BLUETOOTH_CHANGE_NAME));
		OptionBluetoothChangeNameViewActivity rename = pr.run.runUntil(OptionBluetoothChangeNameViewActivity.class, 20000);
		EditText name = (EditText) rename.findViewById(R.id.bluetoothChangeNameEditText);
		assertEquals("Board1", name.getText().toString());
		int change = rename.getResources().getInteger(R.integer.OPTION_BLUETOOTH_CHANGE_NAME_MENU_BUTTON_ID_CHANGE);

		name.setText("Room 7-B!Lab42");
		// The field's filter drops the space, the dash and the "!" and stops at 8 characters:
		// "Room 7-B!Lab42" keeps "Room7BLab42" and is cut to "Room7BLa".
		assertEquals("Room7BLa", name.getText().toString());
		PenRun.clickTag(rename, change);
		pr.steps(5);
		pr.run.shot(rename);
		// The prefix "eSM-" is added to the field's text before the name reaches the pen.
		assertEquals("eSM-Room7BLa", pr.pen.name);
		assertEquals("eSM-Room7BLa", BizCom.penController.getStationName());
		assertTrue(PenRun.dialogTexts(), PenRun.dialogTexts().contains("Name changed"));
		PenRun.clickInDialog("OK");
		pr.steps(2);

		pr.pen.isBusy = true;
		name.setText("Hall2");
		PenRun.clickTag(rename, change);
		pr.steps(5);
		assertTrue(PenRun.dialogTexts(), PenRun.dialogTexts().contains("Name not changed"));
		assertEquals("eSM-Room7BLa", pr.pen.name);
		assertEquals("eSM-Room7BLa", BizCom.penController.getStationName());
		// After the refusal the field is set back to the kept name, so "Hall2" no longer shows.
		assertEquals("Room7BLa", name.getText().toString());
	}
}
