package com.app.ebeam.marker;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import standin.server.MeetingServer;

/**
 * The stand-in web hosts for the settings tests: the stand-in server (stubs/standin/server) on
 * 127.0.0.1:443 serving a folder the test fills, and the trust store for its certificate. The host
 * names reach it through -Djdk.net.hosts.file (src/test/resources/hosts).
 */
public final class SettingsWeb {

	public static final String VERSION = "/mintWeb/version/eBeamMarker/android/version.html";
	public static final String RELEASE_NOTES = "/mintWeb/version/eBeamMarker/android/releasenote.html";
	public static final String NOTICE = "/mintWeb/api/svrRes.php";
	public static final String HWR = "/download/ios/hwr/";

	public final File root;
	final MeetingServer server;

	/**
	 * Trusts the stand-in's certificate. The JVM keeps the first TLS set-up it makes, so a test class
	 * calls this before its first start when one of its tests runs without the stand-in.
	 */
	public static void trust() {
		System.setProperty("javax.net.ssl.trustStore", new File("src/test/resources/standin/truststore.p12").getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	public SettingsWeb() throws Exception {
		trust();
		root = Files.createTempDirectory("web").toFile();
		Map<String, String> opt = new HashMap<>();
		opt.put("host", "127.0.0.1");
		opt.put("https-port", "443");
		opt.put("keystore", "src/test/resources/standin/server-keystore.p12");
		opt.put("storepass", "standin");
		opt.put("udp-port", "-1");
		opt.put("web-root", root.getPath());
		// another run on this machine may hold 443 for a while
		MeetingServer s = null;
		for (int i = 0; s == null; i++) {
			try {
				s = new MeetingServer(opt);
			} catch (BindException e) {
				if (i > 120)
					throw e;
				Thread.sleep(1000);
			}
		}
		server = s;
	}

	public SettingsWeb put(String path, String text) throws Exception {
		return put(path, text.getBytes(StandardCharsets.UTF_8));
	}

	public SettingsWeb put(String path, byte[] bytes) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return this;
	}

	/** A file of size bytes (zeros) at path. */
	public SettingsWeb putSized(String path, long size) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			r.setLength(size);
		}
		return this;
	}

	/** The stand-in's plain HTTP port (its meeting web pages). */
	public int httpPort() {
		return server.getHttpPort();
	}

	public void stop() {
		server.stop();
	}
}
