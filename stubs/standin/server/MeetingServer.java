// Stand-in for the meeting server the app talks to (its /mintWeb/ HTTP API, its drawing relay
// socket and its UDP answer to the local-server search), and for the web hosts the app fetches
// plain files from (version file, release notes, handwriting files, notice), served from a folder
// over HTTPS. One program; everything is answered from its own state, nothing is canned.
//
//   java -cp <classes> standin.server.MeetingServer --host 127.0.0.1 --http-port 8080 --sock-port 8000
//        [--udp-port 12509] [--https-port 443 --keystore ks.p12 --storepass pw] [--web-root dir]
//        [--data-dir dir] [--name "Stand-in server"] [--private]
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MeetingServer {

	// The app's request check: md5(prefix + id + ts + suffix), as StreamDefine.makeMD5 builds it.
	static final String CK_PREFIX = "<MD5_SALT_PREFIX>";
	static final String CK_SUFFIX = "<MD5_SALT_SUFFIX>";

	public final MeetingStore store = new MeetingStore();
	final String host;
	final File webRoot;
	final File dataDir;
	final String name;
	final boolean isPrivate;
	HttpServer http;
	HttpsServer https;
	public MeetingSocketRelay relay;
	DatagramSocket udp;

	public MeetingServer(Map<String, String> opt) throws Exception {
		host = opt.getOrDefault("host", "127.0.0.1");
		webRoot = opt.containsKey("web-root") ? new File(opt.get("web-root")) : null;
		dataDir = new File(opt.getOrDefault("data-dir", Files.createTempDirectory("meeting-data").toString()));
		name = opt.getOrDefault("name", "Stand-in server");
		isPrivate = opt.containsKey("private");
		InetAddress bind = InetAddress.getByName(host);

		HttpHandler handler = this::handle;
		http = HttpServer.create(new InetSocketAddress(bind, Integer.parseInt(opt.getOrDefault("http-port", "0"))), 0);
		http.createContext("/", handler);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		if (opt.containsKey("https-port")) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pw = opt.getOrDefault("storepass", "changeit").toCharArray();
			try (InputStream in = new FileInputStream(opt.get("keystore"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress(bind, Integer.parseInt(opt.get("https-port"))), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", handler);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}

		relay = new MeetingSocketRelay(store, bind, Integer.parseInt(opt.getOrDefault("sock-port", "0")));

		int udpPort = Integer.parseInt(opt.getOrDefault("udp-port", "12509"));
		if (udpPort >= 0) {
			udp = new DatagramSocket(new InetSocketAddress(bind, udpPort));
			Thread t = new Thread(this::udpLoop, "meeting-udp");
			t.setDaemon(true);
			t.start();
		}
	}

	public static void main(String[] args) throws Exception {
		MeetingServer s = new MeetingServer(parse(args));
		System.out.println("meeting stand-in: http " + s.getHttpPort() + ", socket " + s.getSockPort()
				+ (s.udp != null ? ", udp " + s.udp.getLocalPort() : "") + (s.https != null ? ", https " + s.https.getAddress().getPort() : ""));
	}

	public static Map<String, String> parse(String[] args) {
		Map<String, String> opt = new HashMap<>();
		for (int i = 0; i < args.length; i++) {
			if (!args[i].startsWith("--")) continue;
			String key = args[i].substring(2);
			if (i + 1 < args.length && !args[i + 1].startsWith("--")) opt.put(key, args[++i]);
			else opt.put(key, "");
		}
		return opt;
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getSockPort() {
		return relay.getPort();
	}

	public int getUdpPort() {
		return udp == null ? -1 : udp.getLocalPort();
	}

	public void stop() {
		http.stop(0);
		if (https != null) https.stop(0);
		relay.stop();
		if (udp != null) udp.close();
	}

	// ---- UDP search: "_pnfl_" (local) or "_pnfs_" (private), web port LE, 64-byte name ----
	void udpLoop() {
		byte[] buf = new byte[255];
		while (!udp.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				byte[] r = new byte[72];
				System.arraycopy((isPrivate ? "_pnfs_" : "_pnfl_").getBytes(StandardCharsets.US_ASCII), 0, r, 0, 6);
				int port = getHttpPort();
				r[6] = (byte) port;
				r[7] = (byte) (port >> 8);
				byte[] n = name.getBytes(StandardCharsets.UTF_8);
				System.arraycopy(n, 0, r, 8, Math.min(64, n.length));
				udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
			} catch (IOException e) {
				return;
			}
		}
	}

	// ---- HTTP ----
	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			switch (path) {
			case "/mintWeb/api/login.php":
				reply(ex, 200, login(q));
				return;
			case "/mintWeb/files/upload.php":
				reply(ex, 200, upload(ex, q));
				return;
			case "/mintWeb/mail/invitemail2.php":
				reply(ex, 200, mail(q));
				return;
			case "/mintWeb/api/memberList.php":
				reply(ex, 200, memberList(q));
				return;
			case "/mintWeb/api/docReset.php":
				reply(ex, 200, docReset(q));
				return;
			case "/mintWeb/Web_Stream/getData.php":
				reply(ex, 200, getData(q));
				return;
			case "/mintWeb/index.html":
				if (webRoot == null || !new File(webRoot, path).isFile()) {
					reply(ex, 200, "<html><body>" + name + "</body></html>");
					return;
				}
			}
			if (path.startsWith("/mintWeb/files/data/")) {
				serve(ex, new File(dataDir, path.substring("/mintWeb/files/data/".length())), dataDir);
				return;
			}
			if (webRoot != null) {
				serve(ex, new File(webRoot, path), webRoot);
				return;
			}
			reply(ex, 404, "not found");
		} catch (Exception e) {
			reply(ex, 500, String.valueOf(e));
		}
	}

	String login(Map<String, String> q) throws Exception {
		String id = q.getOrDefault("id", "");
		String nm = q.getOrDefault("nm", "");
		String mt = q.getOrDefault("mt", "");
		String mc = q.getOrDefault("mc", "");
		String mpw = q.getOrDefault("mpw", "");
		String c = q.getOrDefault("c", "");
		if (id.isEmpty() || nm.isEmpty() || !checkCk(id, q)) return error("NotEnoughParam", "");
		MeetingStore.Meeting m;
		MeetingStore.Member mem;
		synchronized (store) {
			if (!q.containsKey("ofl")) {
				if (mc.isEmpty()) {
					// create
					if (mt.isEmpty()) return error("NotEnoughParam", "");
					m = store.create(id, nm, mt, mpw);
					mem = m.owner();
				} else {
					// recycle by the owner
					m = store.get(mc);
					if (m == null) return error("WrongMeetingCode", "");
					if (c.isEmpty()) return error("NeedUsrCookie", "");
					if (!id.equals(m.ownerId) || !c.equals(m.owner().cookie)) return error("WrongUsrCookie", "");
					m.password = mpw;
					mem = m.owner();
					mem.name = nm;
				}
			} else {
				// join
				m = "000000000".equals(mc) ? store.latest() : store.get(mc);
				if (m == null) return error("WrongMeetingCode", "");
				if (!m.password.equals(mpw)) return error("WrongMeetingPw", m.fin);
				MeetingStore.Member known = m.members.get(id);
				if (known != null && known.banished) return error("WrongUsrCookie", m.fin);
				if (!c.isEmpty() && known != null && !c.equals(known.cookie)) return error("WrongUsrCookie", m.fin);
				if (id.equals(m.ownerId)) return error("WrongUsrCookie", m.fin);
				MeetingStore.Member own = m.owner();
				boolean offline = "Y".equals(q.get("ofl"));
				if (!own.online && !offline) return error("OwnerNack", m.fin);
				if (known == null && m.members.size() >= MeetingStore.PARTICIPANTS_LIMIT) return error("FullUsrConnected", m.fin);
				mem = store.addMember(m, id, nm, c);
				mem.offlineJoin = offline;
			}
		}
		StringBuilder sb = new StringBuilder("<mint>");
		tag(sb, "rtn", "ok");
		tag(sb, "grupname", m.title);
		tag(sb, "code", m.code);
		tag(sb, "cookie", mem.cookie);
		tag(sb, "img", mem.img);
		tag(sb, "ParticipantsLimit", String.valueOf(MeetingStore.PARTICIPANTS_LIMIT));
		tag(sb, "SharingLimit", String.valueOf(MeetingStore.SHARING_LIMIT));
		tag(sb, "fin", m.fin);
		tag(sb, "ip", host);
		tag(sb, "webport", String.valueOf(getHttpPort()));
		tag(sb, "sockport", String.valueOf(getSockPort()));
		tag(sb, "errdesc", "");
		tag(sb, "msg", "");
		return sb.append("</mint>").toString();
	}

	String error(String rtn, String fin) {
		StringBuilder sb = new StringBuilder("<mint>");
		tag(sb, "rtn", rtn);
		tag(sb, "fin", fin);
		tag(sb, "errdesc", rtn);
		tag(sb, "msg", "");
		return sb.append("</mint>").toString();
	}

	String upload(HttpExchange ex, Map<String, String> q) throws Exception {
		String grupId = q.getOrDefault("grupid", "");
		MeetingStore.Meeting m = store.get(grupId);
		if (m == null || !checkCk(q.getOrDefault("usrid", ""), q)) return "<rtn>NotEnoughParam</rtn>";
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		String fileName = "upload.bin";
		byte[] data = body;
		if (ct != null && ct.contains("boundary=")) {
			String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
			String text = new String(body, StandardCharsets.ISO_8859_1);
			int part = text.indexOf("filename=\"");
			if (part < 0) return "<rtn>NotEnoughParam</rtn>";
			fileName = text.substring(part + 10, text.indexOf('"', part + 10));
			int start = text.indexOf("\r\n\r\n", part) + 4;
			int end = text.indexOf("\r\n" + boundary, start);
			data = new byte[end - start];
			System.arraycopy(body, start, data, 0, data.length);
		}
		fileName = new File(fileName).getName();
		String rel;
		synchronized (store) {
			rel = grupId + "/" + (m.uploads.size() + 1) + "_" + q.getOrDefault("type", "book") + "_" + fileName;
			m.uploads.add(rel);
		}
		File f = new File(dataDir, rel);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		String url = "http://" + host + ":" + getHttpPort() + "/mintWeb/files/data/" + rel;
		return "<rtn>ok</rtn><path>" + url + "</path>";
	}

	String mail(Map<String, String> q) {
		MeetingStore.Meeting m = store.get(q.getOrDefault("grupid", ""));
		String list = q.getOrDefault("list", "");
		if (m == null || list.isEmpty()) return "<rtn>NotEnoughParam</rtn>";
		MeetingStore.Mail mail = new MeetingStore.Mail();
		mail.grupId = m.code;
		for (String a : list.split(";")) if (!a.trim().isEmpty()) mail.addresses.add(a.trim());
		mail.lang = q.getOrDefault("lg", "");
		mail.date = q.getOrDefault("dt", "");
		store.recordMail(mail);
		return "<rtn>ok</rtn>";
	}

	String memberList(Map<String, String> q) {
		MeetingStore.Meeting m = store.get(q.getOrDefault("grupid", ""));
		if (m == null) return "<rtn>WrongMeetingCode</rtn>";
		StringBuilder sb = new StringBuilder("<rtn>ok</rtn>");
		synchronized (store) {
			for (MeetingStore.Member mem : m.members.values()) {
				if (mem.banished || !mem.online) continue;
				sb.append("<usrinfo>");
				tag(sb, "usrid", mem.id);
				tag(sb, "usrname", mem.name);
				tag(sb, "usrtype", mem.role);
				tag(sb, "usrimgpath", mem.img);
				sb.append("</usrinfo>");
			}
		}
		return sb.toString();
	}

	String docReset(Map<String, String> q) {
		MeetingStore.Meeting m = store.get(q.getOrDefault("mc", ""));
		if (m == null) return "<rtn>WrongMeetingCode</rtn>";
		synchronized (store) {
			m.docLog.clear();
			m.fin = "C";
		}
		return "<rtn>ok</rtn>";
	}

	String getData(Map<String, String> q) {
		MeetingStore.Meeting m = store.get(q.getOrDefault("grupid", ""));
		if (m == null) return "<rtn>WrongMeetingCode</rtn>";
		if ("endMeeting".equals(q.get("mode"))) {
			synchronized (store) {
				m.fin = "Y";
			}
		}
		return "<rtn>ok</rtn><data></data>";
	}

	boolean checkCk(String id, Map<String, String> q) throws Exception {
		String ts = q.getOrDefault("ts", "");
		String ck = q.getOrDefault("ck", "");
		byte[] d = MessageDigest.getInstance("MD5").digest((CK_PREFIX + id + ts + CK_SUFFIX).getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) sb.append(String.format("%02x", b));
		return sb.toString().equals(ck);
	}

	void serve(HttpExchange ex, File f, File root) throws IOException {
		if (!f.getCanonicalPath().startsWith(root.getCanonicalPath()) || !f.isFile()) {
			reply(ex, 404, "not found");
			return;
		}
		byte[] data = Files.readAllBytes(f.toPath());
		ex.sendResponseHeaders(200, data.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(data);
		}
	}

	static void reply(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", text.startsWith("<html") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	static void tag(StringBuilder sb, String t, String v) {
		sb.append('<').append(t).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;")).append("</").append(t).append('>');
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			try {
				q.put(k, URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				q.put(k, v);
			}
		}
		return q;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[65536];
		int n;
		while ((n = in.read(b)) > 0) bo.write(b, 0, n);
		return bo.toByteArray();
	}
}
