// Stand-in for the meeting server's data: meetings, members, cookies, the document log, uploaded
// books and recorded invitation mails. Kept in memory; uploads are written under a data folder.
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeetingStore {

	/** One member of a meeting: role "O" owner, "MW" writer, "MR" reader. */
	public static class Member {
		public String id;
		public String name;
		public String role;
		public String cookie;
		public String img = "";
		public boolean online = false;
		public boolean offlineJoin = false;
		public boolean banished = false;
	}

	/** One meeting: its 9-digit code, password, title and members (joined order). */
	public static class Meeting {
		public String code;
		public String password;
		public String title;
		public String ownerId;
		/** "N" running, "Y" ended with its data saved, "C" its document was reset. */
		public String fin = "N";
		public final Map<String, Member> members = new LinkedHashMap<>();
		/** Doc records (72-byte header + body) in server sequence order; seq n is index n-1. */
		public final List<byte[]> docLog = new ArrayList<>();
		public final List<String> uploads = new ArrayList<>();

		public Member owner() {
			return members.get(ownerId);
		}
	}

	/** One recorded invitation: the meeting, the addresses, language and date as sent. */
	public static class Mail {
		public String grupId;
		public List<String> addresses = new ArrayList<>();
		public String lang;
		public String date;
	}

	public static final int PARTICIPANTS_LIMIT = 30;
	public static final int SHARING_LIMIT = 5;

	final Map<String, Meeting> meetings = new LinkedHashMap<>();
	public final List<Mail> mails = new ArrayList<>();
	final SecureRandom random = new SecureRandom();

	public synchronized Meeting create(String ownerId, String ownerName, String title, String password) {
		String code;
		do {
			code = String.valueOf(100000000 + random.nextInt(900000000));
		} while (meetings.containsKey(code));
		Meeting m = new Meeting();
		m.code = code;
		m.password = password;
		m.title = title;
		m.ownerId = ownerId;
		Member owner = new Member();
		owner.id = ownerId;
		owner.name = ownerName;
		owner.role = "O";
		owner.cookie = newCookie();
		m.members.put(ownerId, owner);
		meetings.put(code, m);
		return m;
	}

	public synchronized Meeting get(String code) {
		return meetings.get(code);
	}

	/** The meeting a private server's "000000000" join means: the last one created. */
	public synchronized Meeting latest() {
		Meeting last = null;
		for (Meeting m : meetings.values()) last = m;
		return last;
	}

	public synchronized Member addMember(Meeting m, String id, String name, String cookie) {
		Member mem = m.members.get(id);
		if (mem == null) {
			mem = new Member();
			mem.id = id;
			mem.role = "MR";
			mem.cookie = cookie.isEmpty() ? newCookie() : cookie;
			m.members.put(id, mem);
		}
		mem.name = name;
		return mem;
	}

	public synchronized int onlineCount(Meeting m) {
		int n = 0;
		for (Member mem : m.members.values()) if (mem.online) n++;
		return n;
	}

	public synchronized int appendDoc(Meeting m, byte[] record) {
		m.docLog.add(record);
		return m.docLog.size();
	}

	public synchronized List<byte[]> docRange(Meeting m, int startSeq, int count) {
		List<byte[]> out = new ArrayList<>();
		for (int seq = Math.max(1, startSeq); seq < startSeq + count && seq <= m.docLog.size(); seq++) {
			out.add(m.docLog.get(seq - 1));
		}
		return out;
	}

	public synchronized void recordMail(Mail mail) {
		mails.add(mail);
	}

	String newCookie() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) sb.append(Integer.toHexString(random.nextInt(16)));
		return sb.toString();
	}
}
