package backend;

import backend.Server.Fail;
import backend.Server.Req;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.util.Map;

import static backend.Server.store;
import static backend.Store.o;

/** Stands in for the backend's accounts: start-up, login, the two phone-code flows, organisations. */
public class Accounts {
	static final String PHONE = "1[3-9][0-9]{9}";

	public static JsonObject init(Req r) {
		User u = r.viewer();
		String token = r.p("deviceToken");
		return o("user_tag", u == null ? "notlogin" : "login",
				"user_alias", u != null ? "u" + u.id : token == null || token.equals("null") ? r.s.id : token);
	}

	public static JsonObject login(Req r) {
		int type = "group".equals(r.p("type")) ? 1 : 0;
		String name = r.p("user_name");
		User u = null;
		for (User x : store.users.values())
			if (x.type == type && (x.username.equals(name) || x.telephone.equals(name))) u = x;
		if (u == null || !u.password.equals(r.p("user_password"))) throw new Fail("用户名或密码错误");
		if (type == 1) r.s.group = u.id;
		else {
			r.s.user = u.id;
			r.s.group = null;
		}
		store.latest.put(u.id, r.s.id);
		JsonObject reply = o("user", store.user(u, true));
		if (type == 1) reply.add("group", store.group(u));
		return reply;
	}

	public static JsonObject logout(Req r) {
		if (!"group".equals(r.p("type"))) r.s.user = null;
		r.s.group = null;
		return o();
	}

	public static JsonObject loadBootGraghTime(Req r) {
		return o("time", store.bootTime);
	}

	static User byPhone(String phone) {
		for (User u : store.users.values()) if (u.type == 0 && u.telephone.equals(phone)) return u;
		return null;
	}

	static boolean taken(String name) {
		for (User u : store.users.values()) if (u.username.equals(name)) return true;
		return false;
	}

	static String phone(Req r) {
		String phone = r.need("telephone").trim();
		if (!phone.matches(PHONE)) throw new Fail("手机号格式不正确");
		return phone;
	}

	static String sendCode(String phone) {
		String code = Store.random("0123456789", 6);
		store.sendSms(phone, "您的验证码是" + code + "，请勿告诉他人。");
		return code;
	}

	public static JsonObject getRegisterCode(Req r) {
		String phone = phone(r);
		if (byPhone(phone) != null) throw new Fail("该手机号已注册");
		r.s.regPhone = phone;
		r.s.regCode = sendCode(phone);
		r.s.regOk = false;
		return o();
	}

	public static JsonObject confirmRegisterCode(Req r) {
		if (r.s.regCode == null || !r.s.regCode.equals(r.p("code"))) throw new Fail("验证码错误");
		r.s.regOk = true;
		return o();
	}

	public static JsonObject register(Req r) {
		if (!r.s.regOk) throw new Fail("请先验证手机号");
		String name = r.need("user_name").trim(), password = r.need("user_password");
		if (taken(name)) throw new Fail("用户名已存在");
		if (byPhone(r.s.regPhone) != null) throw new Fail("该手机号已注册");
		User u = store.newUser(name, r.s.regPhone, password);
		u.gender = "1".equals(r.p("user_gender")) ? 1 : 0;
		if (r.files.containsKey("image")) u.avatar = r.save("image", "images/avatar/");
		r.s.regOk = false;
		r.s.regCode = null;
		r.s.user = u.id;
		r.s.group = null;
		store.latest.put(u.id, r.s.id);
		return o("user", store.user(u, true));
	}

	public static JsonObject getValidateCode(Req r) {
		String phone = phone(r);
		if (byPhone(phone) == null) throw new Fail("该手机号未注册");
		r.s.resetPhone = phone;
		r.s.resetCode = sendCode(phone);
		r.s.resetOk = false;
		return o();
	}

	public static JsonObject confirmValidateCode(Req r) {
		if (r.s.resetCode == null || !r.s.resetCode.equals(r.p("code"))) throw new Fail("验证码错误");
		r.s.resetOk = true;
		return o();
	}

	public static JsonObject modifyPassword(Req r) {
		if ("common".equals(r.p("type"))) {
			User u = r.me();
			if (!u.password.equals(r.p("oldPassword"))) throw new Fail("原密码错误");
			u.password = r.need("newPassword");
			return o();
		}
		if (!r.s.resetOk) throw new Fail("请先验证手机号");
		byPhone(r.s.resetPhone).password = r.need("newPassword");
		r.s.resetOk = false;
		r.s.resetCode = null;
		return o();
	}

	/** An organisation's application: the review is outside the app, so it is approved at once. */
	public static JsonObject registerGroup(Req r) {
		String name = r.need("group_name").trim(), phone = r.need("initator_telephone").trim();
		r.need("initator_name");
		if (!phone.matches(PHONE)) throw new Fail("手机号格式不正确");
		if (taken(name)) throw new Fail("该团体名称已被使用");
		store.groupApplications.add(Map.of("group_name", name, "initator_name", r.p("initator_name"),
				"initator_telephone", phone, "initator_SID", "" + r.p("initator_SID"),
				"Description", "" + r.p("Description"), "postTime", Store.now()));
		store.newGroup(name, phone, r.p("Description"));
		return o();
	}
}
