package backend;

import backend.Store.Session;
import backend.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend server, which can't be had. It is the HTTP proxy the app's
 * HttpClient and image loader are pointed at, so it answers every host the app names: requests
 * to /json/NAME.action go to the public static method NAME(Req) of the area classes, any other
 * path is a stored file. Replies are JSON with error_type and error_message; sessions are a
 * cookie set for the domain all the app's hosts share.
 */
public class Server {
	/** What the server holds now: tests read users, events, the SMS stand-in's texts and so on. */
	public static Store store;
	private static HttpServer http;
	private static final Map<String, Method> API = new HashMap<>();
	/** Tests: the action whose requests wait unanswered until release() (10 s at most); timedOut tells that one waited it out. */
	private static volatile String held;
	private static volatile CountDownLatch open = new CountDownLatch(0);
	public static volatile boolean timedOut;

	static {
		for (Class<?> c : new Class<?>[] {Accounts.class, Events.class, Tickets.class, Friends.class, Messages.class})
			for (Method m : c.getDeclaredMethods())
				if (Modifier.isPublic(m.getModifiers()) && Arrays.equals(m.getParameterTypes(), new Class<?>[] {Req.class}))
					API.put(m.getName(), m);
	}

	/** Starts alone: java backend.Server [port] (8080 if none). */
	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in: HTTP proxy on localhost:" + port);
	}

	/** Starts (or restarts) on a loopback port (0 = a free one) with fresh data; returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		store = new Store();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", Server::handle);
		http.start(); // one thread: the handlers need no locks
		return http.getAddress().getPort();
	}

	/** Starts on a free loopback port and points this JVM's HTTP proxy settings at it. */
	public static int startProxy() throws IOException {
		int port = start(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + port);
		return port;
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		http = null;
	}

	public static void hold(String action) {
		timedOut = false;
		open = new CountDownLatch(1);
		held = action;
	}

	public static void release() {
		held = null;
		open.countDown();
	}

	/** A logical failure: replied as {"error_type":type,"error_message":message}. */
	public static class Fail extends RuntimeException {
		final int type;
		public Fail(int type, String message) { super(message); this.type = type; }
		public Fail(String message) { this(1, message); }
	}

	private static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/json/") && path.endsWith(".action")) {
				json(x, path.substring(6, path.length() - 7));
				return;
			}
			byte[] file = store.files.get(path.substring(1));
			if (file == null) {
				x.sendResponseHeaders(404, -1);
				return;
			}
			x.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
			x.sendResponseHeaders(200, file.length);
			x.getResponseBody().write(file);
		} catch (Exception e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
		} finally {
			x.close();
		}
	}

	private static void json(HttpExchange x, String name) throws IOException {
		Req r = new Req(x);
		JsonObject reply;
		CountDownLatch o = open;
		try {
			if (name.equals(held) && !o.await(10, TimeUnit.SECONDS)) timedOut = true;
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		try {
			Method m = API.get(name);
			if (m == null) throw new Fail(404, "没有这个接口：" + name);
			reply = (JsonObject) m.invoke(null, r);
		} catch (InvocationTargetException | Fail e) {
			Throwable c = e instanceof Fail ? e : e.getCause();
			if (!(c instanceof Fail)) {
				c.printStackTrace();
				c = new Fail(500, "服务器出错了");
			}
			reply = Store.o("error_type", ((Fail) c).type, "error_message", c.getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (!reply.has("error_type")) reply.addProperty("error_type", 0);
		if (!reply.has("error_message")) reply.addProperty("error_message", "");
		byte[] out = Store.GSON.toJson(reply).getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		if (r.newSession) x.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.s.id + "; Domain=.example; Path=/");
		x.sendResponseHeaders(200, out.length);
		x.getResponseBody().write(out);
	}

	/** One request: its parameters (query, form or multipart text parts), files and session. */
	public static class Req {
		static final int PAGE = 10;
		final Map<String, String> p = new HashMap<>(), fileNames = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Session s;
		boolean newSession;

		Req(HttpExchange x) throws IOException {
			Session found = null;
			for (String c : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String kv : c.split(";"))
					if (kv.trim().startsWith("JSESSIONID=")) found = store.sessions.get(kv.trim().substring(11));
			if (found == null) {
				found = new Session(Store.random("0123456789ABCDEF", 32));
				store.sessions.put(found.id, found);
				newSession = true;
			}
			s = found;
			query(x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) multipart(body, type);
			else if (body.length > 0) query(new String(body, ISO_8859_1));
		}

		private void query(String q) {
			if (q == null) return;
			for (String kv : q.split("&")) {
				int e = kv.indexOf('=');
				p.putIfAbsent(decode(e < 0 ? kv : kv.substring(0, e)), decode(e < 0 ? "" : kv.substring(e + 1)).replace("~~", "\n"));
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, UTF_8);
			} catch (IllegalArgumentException e) {
				return s;
			}
		}

		private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

		private void multipart(byte[] body, String type) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h);
				byte[] data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
				Matcher n = NAME.matcher(head), f = FILE.matcher(head);
				if (!n.find()) continue;
				if (f.find()) {
					files.put(n.group(1), data);
					fileNames.put(n.group(1), f.group(1));
				} else p.put(n.group(1), new String(data, UTF_8));
			}
		}

		/** A parameter, or null. */
		public String p(String k) { return p.get(k); }

		/** A parameter that must not be blank. */
		public String need(String k) {
			String v = p.get(k);
			if (v == null || v.trim().isEmpty()) throw new Fail("请填写完整信息");
			return v;
		}

		public int i(String k) {
			try {
				return Integer.parseInt(need(k).trim());
			} catch (NumberFormatException e) {
				throw new Fail("参数错误：" + k);
			}
		}

		/** The acting account (the organisation account when one is logged in on top); else 703. */
		public User me() {
			Integer id = s.group != null ? s.group : s.user;
			if (id == null || !s.id.equals(store.latest.get(id))) throw new Fail(703, "请重新登录");
			return store.users.get(id);
		}

		/** The acting account, or null for an anonymous session. */
		public User viewer() {
			try {
				return me();
			} catch (Fail f) {
				return null;
			}
		}

		/** Stores the uploaded file part under dir with a new name; returns its path. */
		public String save(String part, String dir) {
			String n = fileNames.getOrDefault(part, ""), ext = n.substring(Math.max(0, n.lastIndexOf('.')));
			String path = dir + UUID.randomUUID().toString().replace("-", "") + (ext.matches("\\.[A-Za-z0-9]{1,5}") ? ext : ".png");
			store.files.put(path, files.get(part));
			return path;
		}

		/** One page of a newest-first list: the items whose id is below the cursor parameter. */
		public <T> List<T> page(Collection<T> newestFirst, ToIntFunction<T> id, String cursor) {
			String c = p(cursor);
			int below = c == null || c.trim().isEmpty() ? 0 : i(cursor);
			List<T> out = new ArrayList<>();
			for (T t : newestFirst)
				if ((below <= 0 || id.applyAsInt(t) < below) && out.size() < PAGE) out.add(t);
			return out;
		}
	}

	/** Maps items to JSON. */
	public static <T> List<JsonElement> map(Collection<T> items, Function<T, ? extends JsonElement> f) {
		List<JsonElement> out = new ArrayList<>();
		for (T t : items) out.add(f.apply(t));
		return out;
	}
}
