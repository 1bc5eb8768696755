package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the app's backend data (which can't be had): everything the server holds, in
 * memory. It starts from the editors' data file (recommended.json); all else comes from requests.
 */
public class Store {
	public static final String DATA = "stubs/backend/recommended.json";
	public static final String NO_AVATAR = "images/avatar/null";
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final SecureRandom RANDOM = new SecureRandom();

	public static class User {
		public int id, gender, type; // type 0 = individual, 1 = organisation account
		public String username, password, telephone, avatar = NO_AVATAR, signature = "";
		// Organisation accounts only.
		public int groupId;
		public String description = "", notice = "", groupAvatar = "null", createTime, approveTime;
		public final Set<Integer> friends = new LinkedHashSet<>(), requests = new LinkedHashSet<>(),
				following = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
		public final List<FriendGroup> friendGroups = new ArrayList<>();
	}

	public static class FriendGroup {
		public int id;
		public String name;
		public final Set<Integer> members = new LinkedHashSet<>();
	}

	public static class Event {
		public int id, publisher, category, type, total;
		public String title, content, location, time, postTime, remarks, image;
		public boolean recommended, needName, needPhone;
		public final Set<Integer> praisers = new HashSet<>();
		public final List<Comment> comments = new ArrayList<>(); // oldest first
		// Invitations (category 2): the invited users, the options and each invitee's option id.
		public final List<Integer> invited = new ArrayList<>();
		public final List<String> options = new ArrayList<>();
		public final Map<Integer, Integer> replies = new LinkedHashMap<>();
	}

	public static class Comment {
		public int id, user;
		public String content, postTime;
	}

	public static class Apply {
		public int id, event, user;
		public String name, telephone, postTime, status = "0", code, imgPath;
	}

	public static class Message {
		public int id, to, from, type, status, event;
		public String postTime;
	}

	public static class Tweet {
		public int id, groupId;
		public String content, postTime;
	}

	/** A cookie session: the individual, the organisation account on top, the phone-code flows. */
	public static class Session {
		public final String id;
		public Integer user, group;
		public String regPhone, regCode, resetPhone, resetCode;
		public boolean regOk, resetOk;
		Session(String id) { this.id = id; }
	}

	public final TreeMap<Integer, User> users = new TreeMap<>();
	public final TreeMap<Integer, Event> events = new TreeMap<>();
	public final TreeMap<Integer, Apply> applies = new TreeMap<>();
	public final TreeMap<Integer, Message> messages = new TreeMap<>();
	public final TreeMap<Integer, Tweet> tweets = new TreeMap<>();
	public final List<Map<String, String>> feedback = new ArrayList<>(), groupApplications = new ArrayList<>();
	/** Stored files by their path, e.g. "images/avatar/x.png"; served at http://any.example/path. */
	public final Map<String, byte[]> files = new HashMap<>();
	/** The SMS stand-in: the last text sent to each phone. */
	public final Map<String, String> sms = new HashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	/** The newest session of each account; an older session of it is logged out (703). */
	final Map<Integer, String> latest = new HashMap<>();
	public long bootTime;
	private int ids;

	public Store() {
		bootTime = System.currentTimeMillis();
		files.put("images/boot/boot_image.png", png(64, 96, 0x2E7D32));
		try {
			load(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot read " + DATA, e);
		}
	}

	/** The starting data: the editors' organisation accounts and their recommended events. */
	private void load(String json) {
		JsonObject data = GSON.fromJson(json, JsonObject.class);
		for (JsonElement a : data.getAsJsonArray("accounts")) {
			JsonObject o = a.getAsJsonObject();
			User u = newGroup(s(o, "groupName"), s(o, "telephone"), s(o, "description"));
			u.notice = s(o, "notice");
		}
		for (JsonElement x : data.getAsJsonArray("recommended")) {
			JsonObject o = x.getAsJsonObject();
			Event e = new Event();
			e.id = id();
			e.recommended = true;
			e.publisher = byName(s(o, "publisher"), 1).id;
			e.title = s(o, "title");
			e.content = s(o, "content");
			e.type = o.get("type").getAsInt();
			e.location = s(o, "activityLocation");
			e.time = s(o, "activityTime");
			e.remarks = s(o, "remarks") == null || s(o, "remarks").isEmpty() ? null : s(o, "remarks");
			e.postTime = now();
			e.image = "images/event/recommended" + e.id + ".png";
			files.put(e.image, png(160, 90, Integer.parseInt(s(o, "color").substring(1), 16)));
			events.put(e.id, e);
		}
	}

	private static String s(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : null; }

	public synchronized int id() { return ++ids; }

	public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	public static String random(String chars, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return b.toString();
	}

	/** The SMS stand-in: writes phone and text to the log and keeps the last text per phone. */
	public void sendSms(String phone, String text) {
		System.out.println("[SMS to " + phone + "] " + text);
		sms.put(phone, text);
	}

	/** The code or password in the last SMS to a phone (what its user would type), or null. */
	public String code(String phone) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:验证码是|密码：)([0-9A-Za-z]+)").matcher(sms.getOrDefault(phone, ""));
		return m.find() ? m.group(1) : null;
	}

	/** Creates an individual account with its default friend group. */
	public User newUser(String name, String phone, String password) {
		User u = new User();
		u.id = id();
		u.username = name;
		u.password = password;
		u.telephone = phone;
		FriendGroup g = new FriendGroup();
		g.id = id();
		g.name = "我的好友";
		u.friendGroups.add(g);
		users.put(u.id, u);
		return u;
	}

	/** Creates an approved organisation account and sends its random password by SMS. */
	User newGroup(String name, String phone, String description) {
		User u = new User();
		u.id = id();
		u.type = 1;
		u.gender = 1;
		u.username = name;
		u.telephone = phone;
		u.description = description == null ? "" : description;
		u.groupId = id();
		u.createTime = u.approveTime = now();
		u.password = random("abcdefghjkmnpqrstuvwxyz23456789", 8);
		users.put(u.id, u);
		sendSms(phone, "您申请的团体「" + name + "」已通过审核，登录名：" + name + "，密码：" + u.password);
		return u;
	}

	public User byName(String name, int type) {
		for (User u : users.values()) if (u.type == type && u.username.equals(name)) return u;
		return null;
	}

	public User byGroupId(int groupId) {
		for (User u : users.values()) if (u.type == 1 && u.groupId == groupId) return u;
		return null;
	}

	public void message(int to, int from, int type, int event) {
		if (to == from) return;
		Message m = new Message();
		m.id = id();
		m.to = to;
		m.from = from;
		m.type = type;
		m.event = event;
		m.postTime = now();
		messages.put(m.id, m);
	}

	public int followers(User g) {
		int n = 0;
		for (User u : users.values()) if (u.following.contains(g.id)) n++;
		return n;
	}

	public int applyNum(Event e) {
		int n = 0;
		for (Apply a : applies.values()) if (a.event == e.id) n++;
		return n;
	}

	// ---- JSON views of the model, in the shapes the app's parsers read ----

	/** Builds a JSON object from key, value pairs (values: String, Number, JsonElement, null). */
	public static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	public static JsonArray a(Collection<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		items.forEach(a::add);
		return a;
	}

	/** User_Login / User_Friend / User_Brief: one superset (the telephone only where asked). */
	public JsonObject user(User u, boolean phone) {
		JsonObject o = o("userId", u.id, "username", u.username, "gender", u.gender, "avatar", u.avatar,
				"signature", u.signature, "userType", u.type);
		if (phone) o.addProperty("telephone", u.telephone);
		return o;
	}

	public JsonObject group(User g) {
		return o("groupId", g.groupId, "groupName", g.username, "description", g.description, "notice", g.notice,
				"groupAvatar", g.groupAvatar, "followsNum", followers(g), "createTime", g.createTime,
				"approveTime", g.approveTime, "decripitionImages", "", "associatedUser", o("userId", g.id));
	}

	/** Event_Full without comments: what every event list and the event page read. */
	public JsonObject event(Event e) {
		JsonObject extra = null;
		if (e.category == 1)
			extra = o("total", e.total, "applyNum", applyNum(e), "name", e.needName ? 1 : 0, "telephone", e.needPhone ? 1 : 0);
		else if (e.category == 2) {
			List<JsonObject> options = new ArrayList<>();
			for (int i = 0; i < e.options.size(); i++)
				options.add(o("optionId", i + 1, "description", e.options.get(i),
						"choiceNum", Collections.frequency(e.replies.values(), i + 1)));
			StringJoiner specified = new StringJoiner(",");
			e.invited.forEach(id -> specified.add("" + id));
			extra = o("total", e.invited.size(), "options", a(options), "specifiedUsers", specified.toString());
		}
		return o("eventId", e.id, "title", e.title, "content", e.content, "commentNum", e.comments.size(),
				"category", e.category, "type", e.type, "activityLocation", e.location, "activityTime", e.time,
				"postTime", e.postTime, "image", e.image, "originImage", e.image, "praiseNum", e.praisers.size(),
				"remarks", e.remarks, "user", user(users.get(e.publisher), false), "extra", extra);
	}

	public JsonObject comment(Comment c) {
		return o("commentId", c.id, "content", c.content, "postTime", c.postTime, "user", user(users.get(c.user), false));
	}

	// ---- pictures: PNG written by hand (no java.awt), and ticket QR codes ----

	/** A solid w x h PNG of one colour (0xRRGGBB): the placeholder pictures. */
	public static byte[] png(int w, int h, int rgb) {
		return png(w, h, (x, y) -> rgb);
	}

	interface Pixels { int rgb(int x, int y); }

	static byte[] png(int w, int h, Pixels p) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						int c = p.rgb(x, y);
						z.write(c >> 16);
						z.write(c >> 8);
						z.write(c);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** A QR code PNG encoding text, 6 pixels a module. */
	public static byte[] qr(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
			int s = 6;
			return png(m.getWidth() * s, m.getHeight() * s, (x, y) -> m.get(x / s, y / s) ? 0 : 0xFFFFFF);
		} catch (com.google.zxing.WriterException e) {
			throw new IllegalStateException(e);
		}
	}
}
