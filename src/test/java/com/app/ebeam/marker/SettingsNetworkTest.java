/*
 * Checks Settings → Network against the local test server: a private meeting server entered by
 * hand, and a proxy with a login. The first test fills both in, then ends every activity and
 * clears the static fields in Define and StreamDefine, so only stored files remain. It starts a
 * fresh AppRunner and checks each value comes back from storage, then picks the first server
 * again. The second test shows that a proxy host given without a port is not kept. The fields web,
 * run and ui are shared by the helpers; the first test replaces run and ui midway, and stopWeb
 * shuts the server after each test.
 */
package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.nortenix.app.Common.Define;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.option.OptionBroadcastsViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.option.server.ManualServerViewActivity;
import com.nortenix.app.option.server.ServerSettingViewActivity;
import com.nortenix.app.stream.StreamDefine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Settings → Network: the meeting server and the proxy, kept after a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsNetworkTest {

	/**
	 * Stays null in any test that starts no server, which is why stopWeb checks it.
	 */
	SettingsWeb web;
	/**
	 * Not final: the restart replaces run and ui, and openNetwork always uses the current pair.
	 */
	AppRunner run = new AppRunner();
	SettingsUi ui = new SettingsUi(run);

	@After
	public void stopWeb() {
		if (web != null)
			web.stop();
	}

	/**
	 * Needs the notebook on top, since the side-menu toggle is tapped first.
	 */
	OptionBroadcastsViewActivity openNetwork() throws Exception {
		ui.tap(SettingsUi.res(R.integer.BOOK_MENU_BUTTON_ID_NOTEBOOK_SLIDE_TOGGLE));
		ui.tap(SettingsUi.res(R.integer.NOTEBOOK_SIDEMENU_BUTTON_ID_SETTING));
		ui.reach(OptionViewActivity.class, 10000);
		ui.tap(SettingsUi.res(R.integer.OPTION_MAIN_MENU_BUTTON_ID_NETWORK));
		return ui.reach(OptionBroadcastsViewActivity.class, 10000);
	}

	/**
	 * Throws a ClassCastException if the view with id is not a TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void privateServerAndProxyAreKeptAfterARestart() throws Exception {
		// The server must be up before the start, because saving the private server checks it over
		// HTTP.
		web = new SettingsWeb().put(SettingsWeb.VERSION, "1.0.0");
		run.startToNotebook();
		OptionBroadcastsViewActivity net = openNetwork();
		assertEquals("eBeam Global", text(net, R.id.optionServerNameTextView));

		// a private server, checked on the stand-in
		ui.tapText(SettingsUi.str(R.string.PEN_MEETING_SERVER));
		ui.reach(ServerSettingViewActivity.class, 10000);
		ui.tap(SettingsUi.res(R.integer.SERVER_SETTING_MENU_BUTTON_ID_MANUAL_SEARCH));
		ManualServerViewActivity manual = ui.reach(ManualServerViewActivity.class, 10000);
		((EditText) manual.findViewById(R.id.serverSettingManuaTitleEditText)).setText("Office");
		((EditText) manual.findViewById(R.id.serverSettingManuaIPEditText)).setText("server.example");
		((EditText) manual.findViewById(R.id.serverSettingManuaPortEditText)).setText(String.valueOf(web.httpPort()));
		// The private option is set before the save, so the save takes the server-check path.
		ui.tap(SettingsUi.res(R.integer.SERVER_SETTING_MANUAL_MENU_BUTTON_ID_PRIVATE));
		ui.tap(SettingsUi.res(R.integer.SERVER_SETTING_MANUAL_MENU_BUTTON_ID_SAVE));
		// The wait ends only when the latest showing dialog holds the success string.
		ui.until("server checked", () -> SettingsUi.dialogTexts().contains(SettingsUi.str(R.string.EBEAM_LOCAL_SERVER_OK)), 20000);
		ui.tapDialog(SettingsUi.str(R.string.COMMON_OK));
		ui.reach(ServerSettingViewActivity.class, 10000);
		ui.tap(SettingsUi.res(R.integer.SERVER_SETTING_MENU_BUTTON_ID_CLOSE));
		ui.reach(OptionBroadcastsViewActivity.class, 10000);
		assertEquals("Office", text(net, R.id.optionServerNameTextView));

		// the proxy, with a login
		ui.tap("153");
		// On failure the message prints every text in the dialog.
		assertTrue(SettingsUi.dialogTexts(), SettingsUi.dialogTexts().contains(SettingsUi.str(R.string.EBEAM_PROXY_DESC)));
		ui.tapDialog(SettingsUi.str(R.string.COMMON_OK));
		((EditText) net.findViewById(R.id.optionProxyIPEditText)).setText("proxy.example");
		((EditText) net.findViewById(R.id.optionProxyPortEditText)).setText("3128");
		ui.tap("148");
		((EditText) net.findViewById(R.id.optionProxyIDEditText)).setText("ann");
		((EditText) net.findViewById(R.id.optionProxyPWEditText)).setText("pw1");
		run.shot(net);
		ui.tapText(SettingsUi.str(R.string.PEN_BACK));
		ui.reach(OptionViewActivity.class, 10000);
		assertEquals("Office", text(run.top(), R.id.optionMeetingSvrText));

		// the process ends; its memory goes, its files stay
		PNFActivityManager.getInstance().finishAllActivity();
		// At most 20 steps are given for the finished activities to leave; the loop stops sooner
		// once the stack is empty.
		for (int i = 0; i < 20 && !run.stack.isEmpty(); i++)
			run.step();
		// These statics would survive in this JVM; clearing them makes every value checked after
		// the restart come from storage.
		Define.isProxy = false;
		Define.isProxyAuth = false;
		Define.PROXY_IP = "";
		Define.PROXY_PORT = 0;
		StreamDefine.Broadcasts_Server = 0;
		StreamDefine.WEBLOGIN_NAME = "";
		StreamDefine.WEBLOGIN_IP = "";
		run = new AppRunner();
		ui = new SettingsUi(run);
		// The fresh start allows up to 60 seconds to reach the notebook.
		run.start().runUntil(NoteBookViewActivity.class, 60000);

		net = openNetwork();
		run.shot(net);
		assertEquals("Office", text(net, R.id.optionServerNameTextView));
		// The address is rebuilt from the saved host and port as host:port.
		assertEquals("server.example:" + web.httpPort(), StreamDefine.WEBLOGIN_IP);
		// Was cleared to 0 above, so 2 here can only have been read back from storage.
		assertEquals(2, StreamDefine.Broadcasts_Server);
		assertTrue(net.findViewById(R.id.optionProxyLayer).isShown());
		assertEquals("proxy.example", text(net, R.id.optionProxyIPEditText));
		assertEquals("3128", text(net, R.id.optionProxyPortEditText));
		assertTrue(net.findViewById(R.id.optionProxyAuthLayer).isShown());
		assertEquals("ann", text(net, R.id.optionProxyIDEditText));
		assertEquals("pw1", text(net, R.id.optionProxyPWEditText));

		// back to the global server: it heads the list of the others
		ui.tapText(SettingsUi.str(R.string.PEN_MEETING_SERVER));
		ServerSettingViewActivity servers = ui.reach(ServerSettingViewActivity.class, 10000);
		// Row 0 is the default server at the head of the list.
		ui.tapItem(servers.findViewById(R.id.serverSettingListView), 0);
		ui.tap(SettingsUi.res(R.integer.SERVER_SETTING_MENU_BUTTON_ID_CLOSE));
		ui.reach(OptionBroadcastsViewActivity.class, 10000);
		assertEquals("eBeam Global", text(net, R.id.optionServerNameTextView));
		// The default -1 makes a missing key fail instead of passing as 0.
		assertEquals(0, run.app.getSharedPreferences("PNFBroadcastsServerSharedPre", 0).getInt("serverIdx", -1));
	}

	@Test
	public void proxyWithoutAPortIsDropped() throws Exception {
		web = new SettingsWeb().put(SettingsWeb.VERSION, "1.0.0");
		run.startToNotebook();
		OptionBroadcastsViewActivity net = openNetwork();
		ui.tap("153");
		ui.tapDialog(SettingsUi.str(R.string.COMMON_OK));
		((EditText) net.findViewById(R.id.optionProxyIPEditText)).setText("proxy.example");
		ui.tapText(SettingsUi.str(R.string.PEN_BACK));
		ui.reach(OptionViewActivity.class, 10000);
		assertFalse(Define.isProxy);
		assertEquals("", Define.PROXY_IP);
		// getBoolean defaults to false, so an absent key passes as well as a stored false.
		assertFalse(run.app.getSharedPreferences("PNFProxyServer", 0).getBoolean("isProxy", false));
	}
}
