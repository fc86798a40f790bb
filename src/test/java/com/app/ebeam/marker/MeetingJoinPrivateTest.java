/*
 * Writes a private-server setting into shared preferences, then joins a meeting that another
 * member hosts. No code is typed: the join screen hides the code field and the test enters only a
 * name and password. The server must list the app's member as online, and the app's saved login
 * must hold the host's meeting code.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.nortenix.app.stream.NetUIJoinViewActivity;
import com.nortenix.app.stream.StreamDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;
import standin.server.MeetingStore;

/** Job 3: on a private server the join screen asks no code; the app joins the server's meeting by name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingJoinPrivateTest {

	MeetingServer server;
	MeetingSupport.Member host;

	@After
	public void stop() throws Exception {
		if (host != null)
			host.close();
		if (server != null)
			server.stop();
	}

	@Test
	public void privateServerJoinsByNameOnly() throws Exception {
		server = MeetingSupport.startServer();
		host = new MeetingSupport.Member(server, "Ben");
		host.host("Design", "2468");
		host.connect(0);
		// The app's server setting: a private server (Broadcasts_Server 2).
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("PNFBroadcastsServerSharedPre", 0).edit();
		// serverIdx 2 selects the private server, and the address points at the test server's HTTP
		// port. commit writes synchronously, so the setting is stored before the app is started
		// below.
		e.putInt("serverIdx", 2);
		e.putString("name", "Office");
		e.putString("address", "127.0.0.1:" + server.getHttpPort());
		e.commit();

		// The runner is created only after the setting is committed.
		AppRunner run = new AppRunner();
		NetUIJoinViewActivity join = MeetingSupport.openJoin(run);
		// The code field's layer must be hidden on a private server.
		assertFalse(join.findViewById(R.id.netuiJoinIDLayer).isShown());
		((EditText) join.findViewById(R.id.netuiJoinNameEditText)).setText("Cara");
		((EditText) join.findViewById(R.id.netuiJoinPWEditText)).setText("2468");
		MeetingSupport.text(join, join.getString(R.string.meet_join_start)).performClick();

		run.runUntil(MainActivity.class, 60000);
		MeetingStore.Meeting m = server.store.get(host.code);
		MeetingStore.Member cara = m.members.get(StreamDefine.loadStreamLoginAfterData(run.top()).id);
		assertTrue(cara.online);
		// The saved meeting code must equal the host's code even though none was typed.
		assertEquals(host.code, StreamDefine.loadStreamLoginAfterData(run.top()).mc);
	}
}
