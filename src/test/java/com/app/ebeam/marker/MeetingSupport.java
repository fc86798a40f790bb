package com.app.ebeam.marker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.notebook.NoteBookViewActivity;
import com.nortenix.app.stream.ParticipantMemberViewActivity;
import com.nortenix.app.stream.RestartParticipantViewActivity;
import com.nortenix.app.stream.StreamDefine;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MeetingServer;

/**
 * Shared pieces of the meeting tests: the stand-in server started in this JVM on free ports, the
 * app's server setting pointed at it, and a second meeting member.
 *
 * The second member stands for another device running the app. A second app instance cannot run
 * in this JVM (the app keeps its meeting state in statics), so it is a plain client that speaks the
 * server's HTTP API and socket protocol byte for byte as the app does; it is written here from the
 * protocol, not with the app's classes, so the app's own framing is checked against it.
 */
public class MeetingSupport {

	public static MeetingServer startServer() throws Exception {
		Map<String, String> opt = new HashMap<>();
		opt.put("host", "127.0.0.1");
		opt.put("http-port", "0");
		opt.put("sock-port", "0");
		opt.put("udp-port", "0");
		opt.put("data-dir", Files.createTempDirectory("meeting-test").toString());
		opt.put("name", "Test meeting server");
		return new MeetingServer(opt);
	}

	/** The app's own server setting (Broadcasts_Server 1, a local server by address). */
	public static void useServer(MeetingServer server) {
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("PNFBroadcastsServerSharedPre", 0).edit();
		e.putInt("serverIdx", 1);
		e.putString("name", "Test meeting server");
		e.putString("address", "127.0.0.1:" + server.getHttpPort());
		e.commit();
	}

	public static View findByTag(View v, int tag) {
		if (v.getTag() != null && v.getTag().toString().equals(String.valueOf(tag)))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findByTag(((ViewGroup) v).getChildAt(i), tag);
				if (f != null)
					return f;
			}
		return null;
	}

	public static View tag(Activity a, int integerRes) {
		int tag = a.getResources().getInteger(integerRes);
		View v = findByTag(a.getWindow().getDecorView(), tag);
		if (v == null)
			throw new AssertionError("no view tagged " + tag + " in " + a);
		return v;
	}

	public static <T extends View> T findByClass(View v, Class<T> cls) {
		if (cls.isInstance(v) && v.isShown())
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T f = findByClass(((ViewGroup) v).getChildAt(i), cls);
				if (f != null)
					return f;
			}
		return null;
	}

	/** From the app's start, hosts a new meeting and closes the invite screen; returns the editor. */
	public static MainActivity hostFromNotebook(AppRunner run, String name, String title, String pw) throws Exception {
		com.nortenix.app.stream.NetUILiveViewActivity live = hostToLive(run, name, title, pw);
		text(live, live.getString(R.string.meet_live_start)).performClick();
		return run.runUntil(MainActivity.class, 10000);
	}

	/** From the app's start, hosts a new meeting; returns the invite screen the editor opens. */
	public static com.nortenix.app.stream.NetUILiveViewActivity hostToLive(AppRunner run, String name, String title, String pw) throws Exception {
		com.nortenix.app.notebook.NoteBookViewActivity notebook = run.startToNotebook();
		openMeetingPopup(run, notebook, R.integer.BOOK_MENU_BUTTON_ID_MEETING_POPUP_OPEN);
		tag(notebook, R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_CREATE).performClick();
		com.nortenix.app.stream.NetUIHostViewActivity host = run.runUntil(com.nortenix.app.stream.NetUIHostViewActivity.class, 10000);
		((android.widget.EditText) host.findViewById(R.id.netuiHostNameEditText)).setText(name);
		((android.widget.EditText) host.findViewById(R.id.netuiHostTitleEditText)).setText(title);
		((android.widget.EditText) host.findViewById(R.id.netuiHostPasswordEditText)).setText(pw);
		text(host, host.getString(R.string.meet_host_start)).performClick();
		return run.runUntil(com.nortenix.app.stream.NetUILiveViewActivity.class, 60000);
	}

	public static boolean shows(Activity a, String text) {
		return findByText(a.getWindow().getDecorView(), text) != null;
	}

	/** From the app's start to the join screen. */
	public static com.nortenix.app.stream.NetUIJoinViewActivity openJoin(AppRunner run) throws Exception {
		com.nortenix.app.notebook.NoteBookViewActivity notebook = run.startToNotebook();
		openMeetingPopup(run, notebook, R.integer.BOOK_MENU_BUTTON_ID_MEETING_POPUP_OPEN);
		tag(notebook, R.integer.NOTEBOOK_MENU_BUTTON_ID_MEETING_JOIN).performClick();
		return run.runUntil(com.nortenix.app.stream.NetUIJoinViewActivity.class, 10000);
	}

	/** Fills the join screen and taps Join. */
	public static void fillJoin(AppRunner run, com.nortenix.app.stream.NetUIJoinViewActivity join, String name, String code, String pw) throws Exception {
		((android.widget.EditText) join.findViewById(R.id.netuiJoinNameEditText)).setText(name);
		((android.widget.EditText) join.findViewById(R.id.netuiJoinIDEditText)).setText(code);
		((android.widget.EditText) join.findViewById(R.id.netuiJoinPWEditText)).setText(pw);
		for (int i = 0; i < 5; i++)
			run.step();
		text(join, join.getString(R.string.meet_join_start)).performClick();
	}

	/** From the app's start, joins the member's meeting by code and password; returns the editor. */
	public static MainActivity joinByCode(AppRunner run, Member host, String name) throws Exception {
		fillJoin(run, openJoin(run), name, host.code, host.password);
		return run.runUntil(MainActivity.class, 60000);
	}

	/** Opens the notebook's meeting popup; the first time the meeting tutorial comes first and is closed. */
	public static void openMeetingPopup(AppRunner run, Activity notebook, int popupOpenTag) throws Exception {
		tag(notebook, popupOpenTag).performClick();
		run.step();
		if (run.top() instanceof MeetingTutorialViewActivity) {
			run.top().findViewById(R.id.tutoCloseBtnLayer).performClick();
			run.runUntil(notebook.getClass(), 10000);
			tag(notebook, popupOpenTag).performClick();
			run.step();
		}
	}

	/** The shown view with this text (the title-bar buttons carry no id). */
	public static View text(Activity a, String text) {
		View v = findByText(a.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no view showing '" + text + "' in " + a);
		return v;
	}

	static View findByText(View v, String text) {
		if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = findByText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Clicks a message box button: its label's nearest parent that takes clicks. */
	public static void clickBox(android.app.Dialog box, String label) {
		View v = findByText(box.getWindow().getDecorView(), label);
		if (v == null)
			throw new AssertionError("no button " + label + " in " + texts(box));
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	public static String texts(android.app.Dialog box) {
		return AppRunner.texts(box.getWindow().getDecorView()).toString();
	}

	/** Runs the app until cond holds. */
	public static void runUntil(AppRunner run, long millis, java.util.function.BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			run.step();
			if (cond.getAsBoolean())
				return;
		}
		throw new AssertionError("condition not reached; top: " + run.top());
	}

	/**
	 * Cara in Ben's meeting as a writer, who then leaves and rejoins from her meetings book. A
	 * second app cannot run in this JVM, so the app is this one member twice: what she drew comes
	 * back to her new meetings book from the server's log, as DrawingView sent it.
	 */
	public static class Writer {
		public MeetingServer server;
		public Member host;
		public final AppRunner run = new AppRunner();
		public MainActivity editor;

		/** Joins, is made a writer, draws; returns the bounds of her page's figures. */
		public List<RectF> draw(Drawing drawing) throws Exception {
			server = startServer();
			useServer(server);
			host = new Member(server, "Ben");
			host.host("Design", "2468");
			host.connect(0);
			editor = joinByCode(run, host, "Cara");
			byte[] type = new byte[48];
			Member.put(type, 0, StreamDefine.loadStreamLoginAfterData(editor).id);
			type[40] = 0x12;
			host.send(Member.CHANGE_USR_TYPE, type);
			runUntil(run, 20000, () -> StreamDefine.loginUsrType == 0x12);
			drawing.on(editor);
			runUntil(run, 20000, () -> StreamDefine.sendBufList.isEmpty());
			return bounds(editor.drawingView.m_Drawings.FigBuf);
		}

		/**
		 * A tap on the page outside the selection ends the edit. EditorSelectTest.tapOutside's
		 * point lies below the window in the meeting editor (its page starts under the menu bar).
		 */
		public void endEdit() throws Exception {
			EditorUi.drag(run, editor.drawingView, 0.9f, 0.85f, 0.9f, 0.85f);
			EditorUi.steps(run, 5);
		}

		/** Leaves from the participant list and rejoins from the meetings book; returns the editor. */
		public MainActivity rejoin() throws Exception {
			restart();
			return editor = run.runUntil(MainActivity.class, 60000);
		}

		/** Leaves from the participant list and taps restart on the meetings book's meeting screen. */
		public void restart() throws Exception {
			tag(editor, R.integer.MAIN_MENU_BUTTON_ID_MEETING).performClick();
			ParticipantMemberViewActivity list = run.runUntil(ParticipantMemberViewActivity.class, 10000);
			tag(list, R.integer.PARTICIPANT_MENU_STREAM_END).performClick();
			run.step();
			clickBox(ShadowDialog.getLatestDialog(), list.getString(R.string.COMMON_OK));
			NoteBookViewActivity notebook = run.runUntil(NoteBookViewActivity.class, 30000);
			runUntil(run, 10000, () -> tag(notebook, R.integer.NOTE_MENU_BUTTON_ID_MEETING_POPUP_OPEN).isShown());
			tag(notebook, R.integer.NOTE_MENU_BUTTON_ID_MEETING_POPUP_OPEN).performClick();
			RestartParticipantViewActivity restart = run.runUntil(RestartParticipantViewActivity.class, 10000);
			tag(restart, R.integer.PARTICIPANT_MENU_STREAM_RESTART).performClick();
		}

		/** What the stream layer shows of Cara's, once it shows count figures. */
		public List<RectF> shown(int count) throws Exception {
			return bounds(figures(count));
		}

		/** The stream layer's figures of Cara's, once it shows count figures. */
		public List<PNFFigure> figures(int count) throws Exception {
			String cara = StreamDefine.loadStreamLoginAfterData(editor).id;
			try {
				runUntil(run, 30000, () -> StreamDefine.drawingData != null
						&& StreamDefine.drawingData.getSocketPNFDrawings(cara).FigBuf.size() == count);
			} catch (AssertionError e) {
				List<PNFFigure> got = StreamDefine.drawingData == null ? new ArrayList<>() : StreamDefine.drawingData.getSocketPNFDrawings(cara).FigBuf;
				throw new AssertionError("the stream layer shows " + got.size() + " figures, not " + count + ": " + bounds(got));
			}
			EditorUi.steps(run, 10);
			run.shot(editor);
			return new ArrayList<>(StreamDefine.drawingData.getSocketPNFDrawings(cara).FigBuf);
		}

		public void close() throws Exception {
			if (host != null)
				host.close();
			if (server != null)
				server.stop();
		}

		/** Bounds of the figures' points, top to bottom. */
		static List<RectF> bounds(List<PNFFigure> figures) {
			List<RectF> list = new ArrayList<>();
			for (PNFFigure f : figures)
				list.add(f.m_Stroke == null || f.m_Stroke.isEmpty() ? new RectF(f.m_Rect) : EditorSelectTest.bounds(f));
			list.sort((a, b) -> Float.compare(a.centerY() * 10000 + a.centerX(), b.centerY() * 10000 + b.centerX()));
			return list;
		}

		public static void assertSame(List<RectF> drawn, List<RectF> shown) {
			assertEquals(drawn + " / " + shown, drawn.size(), shown.size());
			for (int i = 0; i < drawn.size(); i++) {
				assertEquals(drawn + " / " + shown, drawn.get(i).centerX(), shown.get(i).centerX(), 2);
				assertEquals(drawn + " / " + shown, drawn.get(i).centerY(), shown.get(i).centerY(), 2);
				assertEquals(drawn + " / " + shown, drawn.get(i).width(), shown.get(i).width(), 2);
			}
		}
	}

	public interface Drawing {
		void on(MainActivity editor) throws Exception;
	}

	/** Another meeting member, speaking the protocol directly. */
	public static class Member {
		public static final int SYN = 0x00, ALIVE = 0x01, LOGIN_ERR = 0x11, LOGIN_OWNER_ACK = 0x13, LOGIN_OWNER_NACK = 0x14,
				LOGIN_FORCE = 0x15, NOTI_NEW_DOC = 0x20, SEND_GRUP = 0x2B, DOC = 0x30, DOC_REQ = 0x31,
				DOC_ACK_READY = 0x32, DOC_ACK = 0x3A, CHANGE_USR_TYPE = 0x40;

		final String base;
		public final String id;
		public final String name;
		public String code = "", password = "", cookie = "";
		public int sockPort;
		Socket socket;
		OutputStream out;
		public final BlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();

		public Member(MeetingServer server, String name) throws Exception {
			base = "http://127.0.0.1:" + server.getHttpPort() + "/mintWeb/";
			this.name = name;
			// The app's user id: MD5 of the name with time 1 (StreamDefine.makeMD5).
			this.id = md5("<MD5_SALT_PREFIX>" + name + "1" + "<MD5_SALT_SUFFIX>");
		}

		static String md5(String s) throws Exception {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b));
			return sb.toString();
		}

		public String get(String path) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}

		String login(String mt, String mc, String pw, String ofl) throws Exception {
			long ts = System.currentTimeMillis();
			String q = "api/login.php?id=" + id + "&nm=" + URLEncoder.encode(name, "UTF-8") + "&img=&mt=" + URLEncoder.encode(mt, "UTF-8")
					+ "&mc=" + mc + "&mpw=" + pw + "&c=&ts=" + ts + "&ck=" + md5("<MD5_SALT_PREFIX>" + id + ts + "<MD5_SALT_SUFFIX>")
					+ "&dev=0&os=ARD_eBeamNote&ver=1&lang=0" + (ofl == null ? "" : "&ofl=" + ofl);
			String reply = get(q);
			code = value(reply, "code");
			cookie = value(reply, "cookie");
			password = pw;
			String port = value(reply, "sockport");
			if (!port.isEmpty())
				sockPort = Integer.parseInt(port);
			return value(reply, "rtn");
		}

		public String host(String title, String pw) throws Exception {
			return login(title, "", pw, null);
		}

		public String join(String mc, String pw) throws Exception {
			return login("", mc, pw, "N");
		}

		static String value(String xml, String tag) {
			Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
			return m.find() ? m.group(1) : "";
		}

		/** Connects, waits for Syn and logs in (type 0 host, 0x11 participant); returns the answer's command. */
		public int connect(int type) throws Exception {
			socket = new Socket("127.0.0.1", sockPort);
			out = socket.getOutputStream();
			Thread t = new Thread(() -> {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						byte[] head = new byte[16];
						in.readFully(head);
						int size = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt(8);
						byte[] p = new byte[16 + size];
						System.arraycopy(head, 0, p, 0, 16);
						in.readFully(p, 16, size);
						packets.add(p);
					}
				} catch (Exception e) {
				}
			});
			t.setDaemon(true);
			t.start();
			expect(SYN);
			byte[] login = new byte[128];
			put(login, 0, id);
			put(login, 40, code);
			put(login, 80, password);
			login[120] = (byte) type;
			send(LOGIN_FORCE, login);
			while (true) {
				byte[] p = next();
				int cmd = p[7] & 0xFF;
				if (cmd == LOGIN_OWNER_ACK || cmd == LOGIN_OWNER_NACK || cmd == LOGIN_ERR)
					return cmd;
			}
		}

		public void close() throws Exception {
			if (socket != null)
				socket.close();
		}

		static void put(byte[] b, int off, String s) {
			byte[] v = s.getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(v, 0, b, off, v.length);
		}

		public synchronized void send(int cmd, byte[] body) throws Exception {
			byte[] p = new byte[16 + body.length];
			p[0] = 0x02;
			System.arraycopy("_pnf_".getBytes(StandardCharsets.US_ASCII), 0, p, 1, 5);
			p[7] = (byte) cmd;
			ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).putInt(8, body.length);
			System.arraycopy(body, 0, p, 16, body.length);
			out.write(p);
			out.flush();
		}

		public byte[] next() throws Exception {
			byte[] p = packets.poll(20, TimeUnit.SECONDS);
			if (p == null)
				throw new AssertionError("no packet from the server");
			return p;
		}

		/** Like expect, while the app runs (its socket writes go out from its main looper). */
		public byte[] expect(AppRunner run, int cmd) throws Exception {
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				byte[] p = packets.poll();
				if (p == null)
					run.step();
				else if ((p[7] & 0xFF) == cmd)
					return p;
			}
			throw new AssertionError("no packet " + cmd + " from the server");
		}

		/** The next packet with this command; others before it are dropped. */
		public byte[] expect(int cmd) throws Exception {
			while (true) {
				byte[] p = next();
				if ((p[7] & 0xFF) == cmd)
					return p;
			}
		}
	}
}
