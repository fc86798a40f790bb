package com.dropbox.client2;

import android.os.Environment;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the old cloud-storage client SDK (not available here). The account's app folder
 * is a local folder: the system property "stub.dropbox.root", else
 * "cloud_app_folder" in the external storage directory. Paths ("/a/b.lol") are taken inside
 * that folder and every call does the real file work there. A revision is the hex form of the
 * file's last-modified time, which each upload moves forward. Every call needs a linked session.
 */
public class DropboxAPI<SESS_T extends Session> {

	public static class Entry {
		public String path;					// "/" for the root, else "/a/b"
		public boolean isDir;
		public long bytes;
		public String rev;
		public List<Entry> contents = null;	// children, when listed

		public String fileName() {
			int idx = path.lastIndexOf('/');
			return path.substring(idx + 1);
		}
	}

	public static class Account {
		public final String displayName;

		public Account(String displayName) {
			this.displayName = displayName;
		}
	}

	static File getRootFolder() {
		String prop = System.getProperty("stub.dropbox.root");
		if (prop != null && prop.length() > 0) return new File(prop);
		return new File(Environment.getExternalStorageDirectory(), "cloud_app_folder");
	}

	final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	public Account accountInfo() throws DropboxException {
		assertLinked();
		return new Account(System.getProperty("stub.dropbox.name", "Local account"));
	}

	/**
	 * Entry of path; a listed folder also gets its children (more than fileLimit is an error).
	 * hash and rev are not used.
	 */
	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		assertLinked();
		File file = toFile(path);
		if (!file.exists())
			throw new DropboxException("404 not found: " + path);

		Entry entry = makeEntry(file);
		if (list && file.isDirectory()) {
			File[] children = file.listFiles();
			if (children == null) children = new File[0];
			if (children.length > fileLimit)
				throw new DropboxException("406 more than " + fileLimit + " entries: " + path);
			Arrays.sort(children);
			entry.contents = new ArrayList<Entry>();
			for (File child : children) {
				entry.contents.add(makeEntry(child));
			}
		}
		return entry;
	}

	/**
	 * Copies the file at path into out. Old revisions are not kept, so rev must be null or the
	 * current one.
	 */
	public void getFile(String path, String rev, OutputStream out, ProgressListener listener) throws DropboxException {
		assertLinked();
		File file = toFile(path);
		if (!file.isFile())
			throw new DropboxException("404 not found: " + path);
		if (rev != null && !rev.equals(revOf(file)))
			throw new DropboxException("404 revision not kept: " + path + " " + rev);

		try {
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out, file.length(), listener);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DropboxException("getFile " + path, e);
		}
	}

	/**
	 * Writes length bytes of in to path, making the folders on the way. An existing file is
	 * replaced only when parentRev is its current revision; otherwise the upload is stored
	 * beside it as "name (1).ext", "name (2).ext", ...
	 */
	public Entry putFile(String path, InputStream in, long length, String parentRev, ProgressListener listener) throws DropboxException {
		assertLinked();
		File file = toFile(path);
		long oldTime = 0;
		if (file.exists()) {
			if (parentRev != null && parentRev.equals(revOf(file)) && file.isFile()) {
				oldTime = file.lastModified();
			} else {
				file = conflictFile(file);
			}
		}

		File parent = file.getParentFile();
		if (!parent.exists() && !parent.mkdirs())
			throw new DropboxException("cannot make folder for " + path);

		try {
			OutputStream out = new FileOutputStream(file);
			try {
				long copied = copy(in, out, length, listener);
				if (copied < length)
					throw new DropboxException("upload ended after " + copied + " of " + length + " bytes: " + path);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new DropboxException("putFile " + path, e);
		}

		// The revision must change with every upload.
		long newTime = Math.max(System.currentTimeMillis(), oldTime + 1);
		file.setLastModified(newTime);
		return makeEntry(file);
	}

	// Deletes the file or the folder with everything in it.
	public void delete(String path) throws DropboxException {
		assertLinked();
		File file = toFile(path);
		if (!file.exists())
			throw new DropboxException("404 not found: " + path);
		if (!deleteAll(file))
			throw new DropboxException("cannot delete " + path);
	}

	//============= local folder
	void assertLinked() throws DropboxException {
		if (session == null || !session.isLinked())
			throw new DropboxException("401 session is not linked");
	}

	File toFile(String path) {
		File file = getRootFolder();
		for (String part : path.split("/")) {
			if (part.length() == 0 || part.equals(".")) continue;
			file = new File(file, part);
		}
		return file;
	}

	String toPath(File file) {
		String root = getRootFolder().getAbsolutePath();
		String abs = file.getAbsolutePath();
		if (abs.equals(root)) return "/";
		return abs.substring(root.length()).replace(File.separatorChar, '/');
	}

	static String revOf(File file) {
		return Long.toHexString(file.lastModified());
	}

	Entry makeEntry(File file) {
		Entry entry = new Entry();
		entry.path = toPath(file);
		entry.isDir = file.isDirectory();
		entry.bytes = entry.isDir ? 0 : file.length();
		entry.rev = revOf(file);
		return entry;
	}

	static File conflictFile(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int n = 1; ; n++) {
			File candidate = new File(file.getParentFile(), base + " (" + n + ")" + ext);
			if (!candidate.exists()) return candidate;
		}
	}

	static long copy(InputStream in, OutputStream out, long length, ProgressListener listener) throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		while (done < length) {
			int len = in.read(buf, 0, (int) Math.min(buf.length, length - done));
			if (len < 0) break;
			out.write(buf, 0, len);
			done += len;
			if (listener != null) listener.onProgress(done, length);
		}
		return done;
	}

	static boolean deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		return file.delete();
	}
}
