package backend;

import backend.Server.Fail;
import backend.Server.Req;
import backend.Store.Apply;
import backend.Store.Event;
import backend.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static backend.Events.event;
import static backend.Server.store;
import static backend.Store.a;
import static backend.Store.o;

/** Stands in for the backend's sign-ups (tickets with a QR code, their check) and invitations. */
public class Tickets {
	static Apply find(int event, int user, String code) {
		for (Apply a : store.applies.values())
			if (a.event == event && (a.user == user || a.code.equals(code))) return a;
		return null;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static JsonObject applyFor(Req r) {
		User me = r.me();
		Event e = event(r);
		if (e.category != 1) throw new Fail("该活动不需要报名");
		if (find(e.id, me.id, null) != null) throw new Fail("您已报名该活动");
		if (store.applyNum(e) >= e.total) throw new Fail("报名人数已满");
		Apply a = new Apply();
		a.name = r.p("name");
		a.telephone = r.p("telephone");
		if (e.needName && blank(a.name)) throw new Fail("请填写姓名");
		if (e.needPhone && (blank(a.telephone) || !a.telephone.trim().matches(Accounts.PHONE))) throw new Fail("请填写正确的手机号");
		a.id = store.id();
		a.event = e.id;
		a.user = me.id;
		a.postTime = Store.now();
		do a.code = Store.random("0123456789", 6); while (find(e.id, -1, a.code) != null);
		a.imgPath = "images/ticket/" + a.id + ".png";
		store.files.put(a.imgPath, Store.qr(a.code));
		store.applies.put(a.id, a);
		store.message(e.publisher, me.id, 9, e.id);
		return o();
	}

	public static JsonObject getAllApplys(Req r) {
		User me = r.me();
		List<JsonElement> list = new ArrayList<>();
		for (Apply a : store.applies.descendingMap().values())
			if (a.user == me.id)
				list.add(o("applyID", a.id, "postTime", a.postTime, "status", a.status, "imgPath", a.imgPath, "code", a.code,
						"event", store.event(store.events.get(a.event))));
		return o("applys", a(list));
	}

	public static JsonObject cancelApply(Req r) {
		User me = r.me();
		Apply a = find(event(r).id, me.id, null);
		if (a == null) throw new Fail("您没有报名该活动");
		if (a.status.equals("1")) throw new Fail("门票已使用，不能取消");
		store.applies.remove(a.id);
		store.files.remove(a.imgPath);
		return o();
	}

	public static JsonObject getAllApplyUsers(Req r) {
		User me = r.me();
		Event e = event(r);
		if (e.publisher != me.id) throw new Fail("只有发布者可以查看报名名单");
		List<JsonElement> list = new ArrayList<>();
		for (Apply a : store.applies.values())
			if (a.event == e.id)
				list.add(o("applyID", a.id, "postTime", a.postTime, "name", a.name, "status", a.status, "telephone", a.telephone));
		return o("applys", a(list));
	}

	/** The ticket check: by the publisher at the door, or by the ticket's owner. */
	public static JsonObject confirmApply(Req r) {
		User me = r.me();
		Event e = event(r);
		Apply a = find(e.id, -1, r.need("code").trim());
		if (a == null || me.id != e.publisher && me.id != a.user) throw new Fail("验证码无效");
		if (a.status.equals("1")) throw new Fail("该门票已使用");
		a.status = "1";
		return o("apply", o("name", a.name, "postTime", a.postTime));
	}

	public static JsonObject getSpecifiedActivities(Req r) {
		User me = r.me();
		List<JsonElement> events = new ArrayList<>(), replys = new ArrayList<>();
		for (Event e : store.events.descendingMap().values())
			if (e.category == 2 && e.invited.contains(me.id)) {
				events.add(store.event(e));
				replys.add(new JsonPrimitive(e.replies.getOrDefault(me.id, 0)));
			}
		return o("events", a(events), "replys", a(replys));
	}

	public static JsonObject replyChoice(Req r) {
		User me = r.me();
		Event e = event(r);
		if (e.category != 2 || !e.invited.contains(me.id)) throw new Fail("您不在该邀请的名单中");
		int option = r.i("option_id");
		if (option < 1 || option > e.options.size()) throw new Fail("选项无效");
		e.replies.put(me.id, option);
		store.message(e.publisher, me.id, 10, e.id);
		return o();
	}

	/** option 1..n: who chose it; n+1: who has not replied; n+2: everyone invited. */
	public static JsonObject getOptionUserList(Req r) {
		User me = r.me();
		Event e = event(r);
		if (e.category != 2 || e.publisher != me.id) throw new Fail("只有邀请人可以查看");
		int option = r.i("option_id"), n = e.options.size();
		if (option < 1 || option > n + 2) throw new Fail("选项无效");
		List<JsonElement> users = new ArrayList<>();
		for (int id : e.invited) {
			int reply = e.replies.getOrDefault(id, 0);
			if (option == n + 2 || option == n + 1 && reply == 0 || option == reply) users.add(store.user(store.users.get(id), true));
		}
		return o("users", a(users));
	}
}
