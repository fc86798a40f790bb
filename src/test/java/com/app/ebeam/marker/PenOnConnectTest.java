package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.calibration.CalibrationMaxViewActivity;
import com.nortenix.app.notebook.NoteBookViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 7: on connect BaseActivity takes the station's audio settings, grants the 30-day handwriting
 * trial, and at the station's first answer sends the app's voice language.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PenOnConnectTest {

	@Test
	public void connectReadsAudioGrantsTrialAndSyncsVoiceLanguage() throws Exception {
		PenRun pr = new PenRun();
		pr.pen.audioMode = 0;
		pr.pen.audioVolume = 200;
		pr.pen.language = 6;
		NoteBookViewActivity notebook = pr.startConnected();

		assertEquals(0, Define.markerAudioMode);
		assertEquals(200, Define.markerAudioVolum);
		long trialLeft = Define.languagePackData.limitTime - BaseCom.GetCurrentSec();
		assertTrue("trial left " + trialLeft, Math.abs(trialLeft - 30L * 24 * 60 * 60) < 120);
		assertTrue(Define.languagePackData.isLimitTime());
		assertFalse(Define.isFirmwareUpdate);
		assertEquals(6, pr.pen.language);

		// the first command the station answers (Board size's calibration mode) brings the sync
		PenRun.clickListRow(pr.openBoardList(notebook), R.id.defaultPaperListView, 0);
		pr.run.runUntil(CalibrationMaxViewActivity.class, 20000);
		pr.steps(5);
		assertEquals(0, pr.pen.language);
		assertEquals(0, BizCom.penController.getLangCode());
	}
}
