/*
 * Starts the app and follows startToNotebook through launcher, permissions, intro and tutorial to
 * the notebook screen. The test passes if the screen's texts include Notebook 1, and on failure it
 * prints all of them.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertTrue;

import com.nortenix.app.notebook.NoteBookViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launcher, permissions, BaseActivity, intro, first-run tutorial, notebook screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startReachesNotebookWithNotebook1() throws Exception {
		AppRunner run = new AppRunner();
		NoteBookViewActivity notebook = run.startToNotebook();
		run.shot(notebook);
		assertTrue(AppRunner.texts(notebook.getWindow().getDecorView()).toString(),
				AppRunner.texts(notebook.getWindow().getDecorView()).contains("Notebook 1"));
	}
}
