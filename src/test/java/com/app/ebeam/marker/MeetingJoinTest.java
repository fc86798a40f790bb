/*
 * Starts a server and a second member that hosts a meeting, then joins it from the app by code and
 * password. The server's member record, found by the id the app saved, must have the typed name,
 * be online, and have role "MR". The host must then receive a group packet whose fixed byte fields
 * carry the new member's id.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.nortenix.app.stream.NetUIJoinViewActivity;
import com.nortenix.app.stream.StreamDefine;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.MeetingServer;
import standin.server.MeetingStore;

/** Job 3: join a meeting hosted by another device (MeetingSupport.Member). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingJoinTest {

	MeetingServer server;
	MeetingSupport.Member host;

	@After
	public void stop() throws Exception {
		if (host != null)
			host.close();
		if (server != null)
			server.stop();
	}

	/** Starts the stand-in, a host that opened "Design" with password 2468, and the app. */
	AppRunner startWithHost() throws Exception {
		server = MeetingSupport.startServer();
		MeetingSupport.useServer(server);
		host = new MeetingSupport.Member(server, "Ben");
		// Both the host call and the owner connect must succeed before the app starts, so the
		// meeting exists with its owner acknowledged.
		assertEquals("ok", host.host("Design", "2468"));
		assertEquals(MeetingSupport.Member.LOGIN_OWNER_ACK, host.connect(0));
		return new AppRunner();
	}

	@Test
	public void joinByCodeOpensEditorAsParticipant() throws Exception {
		AppRunner run = startWithHost();
		NetUIJoinViewActivity join = MeetingSupport.openJoin(run);
		MeetingSupport.fillJoin(run, join, "Cara", host.code, "2468");

		MainActivity editor = run.runUntil(MainActivity.class, 60000);
		run.shot(editor);
		// Looking the member up by the id the app saved ties the app's session to the server's
		// record.
		MeetingStore.Member cara = server.store.get(host.code).members.get(StreamDefine.loadStreamLoginAfterData(editor).id);
		assertEquals("Cara", cara.name);
		assertTrue(cara.online);
		assertEquals("MR", cara.role);
		// The saved user type is checked by its value.
		assertEquals('\u0011', StreamDefine.loginUsrType);
		// The host is told of the new member.
		byte[] grup = host.expect(MeetingSupport.Member.SEND_GRUP);
		// The byte at offset 96 is checked against 0xD0.
		assertEquals((byte) 0xD0, grup[16 + 80]);
		// The 32 bytes from offset 56, read as ISO-8859-1, must equal the new member's id.
		assertEquals(cara.id, new String(grup, 16 + 40, 32, StandardCharsets.ISO_8859_1));
	}
}
