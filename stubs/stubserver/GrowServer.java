/*
 * Stand-in for the app's backend and its SMS and chat-push channels. One JDK HTTP server (com.sun.net.httpserver)
 * on 127.0.0.1:80 answers every host the app names (stubs/hosts maps them here; -Djdk.net.hosts.file), routing by
 * path only: the app's JSON API under /v1/, the pages the app opens (points mall, shared question,
 * invite landing, carousel page), uploaded media (/files/) and generated pictures (/img/). State is kept in memory
 * (Backend); the catalogue (species, question types, experts, weather, prices, carousel, goods, point rules) comes
 * from stubs/stubserver/data.json. Codes: 100 ok, 101 error (data.msg), 102 third party not bound, 104 token
 * superseded by a login elsewhere or missing (the base layer raises LoginTimeOutException for it).
 * Hooks for tests and tries: start(), stop(), reset(), lastCode(phone), lastSms(phone), pollPush(uuid), pushes(), setVersion(..), notice(...),
 * feedback(),
 * and the route POST /stub/expert (action=accept|answer|finish|recall, questionId, text, expertUUID optional).
 * It also stands in for the update SDK's service: /sdk/update answers the latest release of data.json's "version".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GrowServer implements HttpHandler {
	private static final String KEY = "stubserver.GrowServer";
	private static HttpServer server;
	private static Backend state;

	/** Starts the server once per class loader; a server left by another Robolectric sandbox is replaced. */
	public static synchronized void start() {
		// a test class switching sandboxes (e.g. another graphics mode) starts its own; coming back restarts ours
		if (server != null && System.getProperties().get(KEY) == server)
			return;
		Object old = System.getProperties().get(KEY);
		if (old instanceof HttpServer)
			((HttpServer) old).stop(0);
		try {
			// the address the hosts file gives the app's host names (127.0.0.1 in stubs/hosts)
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app.farmhelp.example"), 80), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot bind port 80", e);
		}
		server.createContext("/", new GrowServer());
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		}));
		server.start();
		System.getProperties().put(KEY, server);
		if (state == null)
			reset();
	}

	/** Stops the server, as if it were down; start() brings it back with its state. */
	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		System.getProperties().remove(KEY);
	}

	/** Fresh state from data.json; ids go on counting, as a real server's never repeat (the app keys pushes by them). */
	public static synchronized void reset() {
		try {
			File f = new File(System.getProperty("basedir", "."), "stubs/stubserver/data.json");
			int seq = state == null ? 1000 : state.seq;
			state = new Backend(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
			state.seq = seq;
		} catch (Exception e) {
			throw new IllegalStateException("stub server: data.json", e);
		}
	}

	/** The last verification code sent to this phone (what the farmer would read in the SMS). */
	public static String lastCode(String phone) {
		synchronized (state) {
			return state.codes.get(phone);
		}
	}

	/** The last SMS text sent to this phone (codes, reset passwords). */
	public static String lastSms(String phone) {
		synchronized (state) {
			return state.sms.get(phone);
		}
	}

	/** Removes and returns the oldest push waiting for this farmer (text for startNewMessageService), or null. */
	public static String pollPush(String uuid) {
		synchronized (state) {
			List<String> q = state.pushQueue.get(uuid);
			return q == null || q.isEmpty() ? null : q.remove(0);
		}
	}

	/** Sends this farmer a system message (push type 2), as the operators would; target is a link or "". */
	public static void notice(String uuid, String text, String target) {
		synchronized (state) {
			try {
				state.notice(uuid, text, target);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The feedback received since the last reset, in order, as JSON text (farmer, contentType, content). */
	public static List<String> feedback() {
		synchronized (state) {
			List<String> l = new java.util.ArrayList<String>();
			for (JSONObject f : state.feedback)
				l.add(f.toString());
			return l;
		}
	}

	/** Sets the version the server offers at sign-in and update (data.json "version"), e.g. a newer one. */
	public static void setVersion(String inside, String outside, String desc, String forceUpdate) throws Exception {
		synchronized (state) {
			state.data.put("version", new JSONObject().put("currentVersionInside", inside)
					.put("currentVersionOutside", outside).put("updateDesc", desc).put("forceUpdate", forceUpdate));
		}
	}

	/** One request as the routes see it: query, form and multipart text fields in p, file parts in files. */
	static class Req {
		String method, path;
		Map<String, String> p = new LinkedHashMap<String, String>();
		/** the URL's own parameters (the form's may carry the same names, e.g. uuid) */
		Map<String, String> query = new LinkedHashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		boolean multipart;

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	static class Reply {
		int status = 200;
		String type;
		byte[] body;

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		Reply rep;
		Req r = new Req();
		try {
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			form(ex.getRequestURI().getRawQuery(), r.p);
			form(ex.getRequestURI().getRawQuery(), r.query);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				r.multipart = true;
				Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
				if (m.find())
					multipart(body, m.group(1), r);
			} else if (body.length > 0)
				form(new String(body, StandardCharsets.ISO_8859_1), r.p);
			Backend b = state;
			synchronized (b) {
				rep = b.serve(r);
			}
		} catch (Backend.Fail f) {
			rep = Backend.error(f.code, f.getMessage(), r.multipart);
		} catch (Exception e) {
			e.printStackTrace();
			rep = Backend.error(101, "服务器错误：" + e, r.multipart);
		}
		if (rep.type != null)
			ex.getResponseHeaders().set("Content-Type", rep.type);
		ex.sendResponseHeaders(rep.status, rep.body.length == 0 ? -1 : rep.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(rep.body);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	/** a=b&c=d, percent-decoded as UTF-8 (raw text handed in as ISO-8859-1 bytes stays byte-exact). */
	static void form(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty())
			return;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			into.put(dec(k), dec(v));
		}
	}

	private static String dec(String s) throws IOException {
		byte[] raw = URLDecoder.decode(s, "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1);
		return new String(raw, StandardCharsets.UTF_8);
	}

	/** multipart/form-data: parts with a filename (or a non-text content type) are files, the rest text fields. */
	static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] hdrEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
				break;
			start += 2;
			int next = indexOf(body, delim, start), he = indexOf(body, hdrEnd, start);
			if (next < 0 || he < 0 || he > next)
				break;
			String headers = new String(body, start, he - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
			String name = attr(headers, "(?<!file)name"), fileName = attr(headers, "filename");
			Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(headers);
			boolean file = fileName != null || (ct.find() && !ct.group(1).trim().startsWith("text/"));
			if (name != null) {
				if (file)
					r.files.put(name, data);
				else
					r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?i)\\b" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
