// Stand-in for the meeting server's socket side: sends Syn, acknowledges logins (with a NotiNewDoc
// of where the log stands), keeps each meeting's Doc records in order and tells the other members
// with NotiNewDoc, serves DocReq from that log, forwards ChangeUsrType, Send and SendGrup, answers
// Alive, and sends LogoutOwner to the others when the host's socket closes. Packets are a 16-byte header
// (0x02 "_pnf_", ChKey, Cmd, dtSize little-endian, 4 zero bytes) and a body of dtSize bytes.
package standin.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MeetingSocketRelay {

	public static final int SYN = 0x00, ALIVE = 0x01, LOGIN = 0x10, LOGIN_ERR = 0x11, LOGIN_OWNER_ACK = 0x13,
			LOGIN_OWNER_NACK = 0x14, LOGIN_FORCE = 0x15, LOGOUT_OWNER = 0x1E, LOGOUT_USR = 0x1F, NOTI_NEW_DOC = 0x20,
			SEND = 0x2A, SEND_GRUP = 0x2B, DOC = 0x30, DOC_REQ = 0x31, DOC_ACK_READY = 0x32, DOC_ACK = 0x3A,
			DOC_NACK = 0x3B, DOC_RESET = 0x3F, CHANGE_USR_TYPE = 0x40, BOOT_DUP_LOGIN = 0xA0;
	/** SendGrup commands the server sends when a member joins or leaves. */
	public static final int GRUP_JOIN = 0xD0, GRUP_LEAVE = 0xD1;
	public static final int DOC_HEADER = 72;

	final MeetingStore store;
	final ServerSocket serverSocket;
	final List<Conn> conns = new ArrayList<>();
	volatile boolean running = true;

	public MeetingSocketRelay(MeetingStore store, InetAddress bind, int port) throws IOException {
		this.store = store;
		serverSocket = new ServerSocket(port, 50, bind);
		Thread t = new Thread(this::acceptLoop, "meeting-socket");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Refuses new connections; members already connected stay. */
	public void stopAccepting() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		List<Conn> all;
		synchronized (conns) {
			all = new ArrayList<>(conns);
		}
		for (Conn c : all) c.close();
	}

	void acceptLoop() {
		while (running) {
			try {
				Socket s = serverSocket.accept();
				Conn c = new Conn(s);
				synchronized (conns) {
					conns.add(c);
				}
				Thread t = new Thread(c::run, "meeting-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One connected client. */
	class Conn {
		final Socket socket;
		OutputStream out;
		MeetingStore.Meeting meeting;
		String usrId = "";
		boolean owner;

		Conn(Socket s) {
			socket = s;
		}

		void run() {
			try {
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				send(SYN, new byte[] { '1', '0', '0', '0', 0, 0, 0, 0 });
				byte[] head = new byte[16];
				while (running) {
					in.readFully(head);
					if (head[0] != 0x02 || head[1] != '_' || head[2] != 'p' || head[3] != 'n' || head[4] != 'f' || head[5] != '_') {
						break;
					}
					int cmd = head[7] & 0xFF;
					int size = le(head, 8);
					byte[] body = new byte[size];
					in.readFully(body);
					handle(cmd, body);
				}
			} catch (IOException e) {
			} finally {
				leave(false);
				close();
			}
		}

		void handle(int cmd, byte[] body) throws IOException {
			switch (cmd) {
			case ALIVE:
				send(ALIVE, new byte[0]);
				break;
			case LOGIN:
			case LOGIN_FORCE:
				login(body);
				break;
			case DOC:
				doc(body);
				break;
			case DOC_REQ:
				docReq(body);
				break;
			case DOC_ACK_READY:
				break;
			case DOC_RESET:
				if (meeting == null || !owner) break;
				synchronized (store) {
					meeting.docLog.clear();
				}
				sendGroup(DOC_RESET, body, this);
				break;
			case CHANGE_USR_TYPE:
				changeUsrType(body);
				break;
			case SEND:
				if (meeting == null) break;
				Conn trg = find(str(body, 0, 40));
				if (trg != null) trg.send(SEND, body);
				break;
			case SEND_GRUP:
				if (meeting == null) break;
				sendGroup(SEND_GRUP, body, this);
				break;
			case LOGOUT_OWNER:
			case LOGOUT_USR:
				leave(true);
				close();
				break;
			}
		}

		void login(byte[] body) throws IOException {
			String id = str(body, 0, 40);
			String code = str(body, 40, 40);
			String pw = str(body, 80, 40);
			int type = body.length > 120 ? body[120] & 0xFF : 0x11;
			MeetingStore.Meeting m = store.get(code);
			MeetingStore.Member mem = m == null ? null : m.members.get(id);
			if (m == null || !m.password.equals(pw) || mem == null || mem.banished || (type == 0) != "O".equals(mem.role)) {
				byte[] err = new byte[8];
				err[0] = (byte) (m == null ? 1 : (!m.password.equals(pw) ? 2 : 3));
				send(LOGIN_ERR, err);
				return;
			}
			Conn old = findIn(m, id);
			if (old != null && old != this) {
				old.send(BOOT_DUP_LOGIN, new byte[0]);
				old.close();
			}
			byte[] ack = new byte[128];
			putStr(ack, 0, 40, id);
			putStr(ack, 40, 40, code);
			if (type != 0) {
				MeetingStore.Member own = m.owner();
				if ((own == null || !own.online) && !mem.offlineJoin) {
					ack[120] = 0x11;
					send(LOGIN_OWNER_NACK, ack);
					return;
				}
			}
			meeting = m;
			usrId = id;
			owner = type == 0;
			synchronized (store) {
				mem.online = true;
			}
			ack[120] = (byte) (owner ? 0x00 : ("MW".equals(mem.role) ? 0x12 : 0x11));
			send(LOGIN_OWNER_ACK, ack);
			sendGroup(SEND_GRUP, grupBody(GRUP_JOIN), this);
			int last;
			synchronized (store) {
				last = m.docLog.size();
			}
			// Tells the member where the log stands, also when it is empty: what came before its login.
			send(NOTI_NEW_DOC, notiBody(usrId, last));
		}

		void doc(byte[] body) throws IOException {
			if (meeting == null) return;
			MeetingStore.Member mem = meeting.members.get(usrId);
			if (!owner && (mem == null || !"MW".equals(mem.role))) {
				send(DOC_NACK, new byte[8]);
				return;
			}
			int pos = 0, count = 0, last = 0;
			while (pos + DOC_HEADER <= body.length) {
				int size = le(body, pos + 20);
				int len = Math.min(DOC_HEADER + Math.max(size, 0), body.length - pos);
				byte[] rec = new byte[len];
				System.arraycopy(body, pos, rec, 0, len);
				synchronized (store) {
					last = store.appendDoc(meeting, rec);
					ByteBuffer.wrap(rec).order(ByteOrder.LITTLE_ENDIAN).putInt(0, last);
				}
				pos += len;
				count++;
			}
			byte[] ack = new byte[8];
			ByteBuffer.wrap(ack).order(ByteOrder.LITTLE_ENDIAN).putInt(0, count);
			send(DOC_ACK, ack);
			if (count > 0) sendGroup(NOTI_NEW_DOC, notiBody(usrId, last), this);
		}

		void docReq(byte[] body) throws IOException {
			if (meeting == null) return;
			int start = le(body, 0);
			int count = Math.min(le(body, 4), 100);
			List<byte[]> recs = store.docRange(meeting, start, count);
			if (recs.isEmpty()) return;
			int total = 0;
			for (byte[] r : recs) total += r.length;
			byte[] pack = new byte[total];
			int pos = 0;
			for (byte[] r : recs) {
				System.arraycopy(r, 0, pack, pos, r.length);
				pos += r.length;
			}
			send(DOC, pack);
		}

		void changeUsrType(byte[] body) throws IOException {
			if (meeting == null || !owner) return;
			String trgId = str(body, 0, 40);
			int type = body.length > 40 ? body[40] & 0xFF : 0x11;
			MeetingStore.Member mem = meeting.members.get(trgId);
			if (mem == null) return;
			synchronized (store) {
				if (type == 0x12) mem.role = "MW";
				else if (type == 0x11) mem.role = "MR";
				else if (type == 0x13) mem.banished = true;
			}
			Conn trg = find(trgId);
			if (trg != null) trg.send(CHANGE_USR_TYPE, body);
			// Tells the owner the change reached the member.
			send(CHANGE_USR_TYPE, body);
			if (type == 0x13 && trg != null) {
				trg.leave(true);
				trg.close();
			}
		}

		/** Marks the member offline and tells the others it left. */
		void leave(boolean byLogout) {
			MeetingStore.Meeting m = meeting;
			if (m == null) return;
			meeting = null;
			synchronized (store) {
				MeetingStore.Member mem = m.members.get(usrId);
				if (mem != null) mem.online = false;
			}
			byte[] logout = new byte[80];
			putStr(logout, 0, 40, m.code);
			putStr(logout, 40, 40, usrId);
			byte[] grup = new byte[88];
			putStr(grup, 0, 40, m.code);
			putStr(grup, 40, 40, usrId);
			grup[80] = (byte) GRUP_LEAVE;
			for (Conn c : members(m)) {
				if (c == this) continue;
				try {
					c.send(owner ? LOGOUT_OWNER : LOGOUT_USR, logout);
					c.send(SEND_GRUP, grup);
				} catch (IOException e) {
				}
			}
		}

		byte[] grupBody(int grupCmd) {
			byte[] b = new byte[88];
			putStr(b, 0, 40, meeting.code);
			putStr(b, 40, 40, usrId);
			b[80] = (byte) grupCmd;
			return b;
		}

		byte[] notiBody(String sender, int seq) {
			byte[] b = new byte[88];
			putStr(b, 0, 40, meeting.code);
			putStr(b, 40, 40, sender);
			ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).putInt(80, seq);
			return b;
		}

		void sendGroup(int cmd, byte[] body, Conn except) {
			for (Conn c : members(meeting)) {
				if (c == except) continue;
				try {
					c.send(cmd, body);
				} catch (IOException e) {
				}
			}
		}

		Conn find(String id) {
			return findIn(meeting, id);
		}

		synchronized void send(int cmd, byte[] body) throws IOException {
			byte[] p = new byte[16 + body.length];
			p[0] = 0x02;
			p[1] = '_';
			p[2] = 'p';
			p[3] = 'n';
			p[4] = 'f';
			p[5] = '_';
			p[7] = (byte) cmd;
			ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).putInt(8, body.length);
			System.arraycopy(body, 0, p, 16, body.length);
			out.write(p);
			out.flush();
		}

		void close() {
			synchronized (conns) {
				conns.remove(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	List<Conn> members(MeetingStore.Meeting m) {
		List<Conn> list = new ArrayList<>();
		synchronized (conns) {
			for (Conn c : conns) if (c.meeting == m && m != null) list.add(c);
		}
		return list;
	}

	Conn findIn(MeetingStore.Meeting m, String id) {
		for (Conn c : members(m)) if (c.usrId.equals(id)) return c;
		return null;
	}

	static int le(byte[] b, int off) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt(off);
	}

	static String str(byte[] b, int off, int len) {
		int end = off;
		while (end < off + len && end < b.length && b[end] != 0) end++;
		return new String(b, off, Math.max(0, end - off), StandardCharsets.ISO_8859_1).trim();
	}

	static void putStr(byte[] b, int off, int len, String s) {
		byte[] v = s.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(v, 0, b, off, Math.min(len, v.length));
	}
}
