package backend;

import backend.Server.Fail;
import backend.Server.Req;
import backend.Store.Comment;
import backend.Store.Event;
import backend.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Server.map;
import static backend.Server.store;
import static backend.Store.a;
import static backend.Store.o;

/** Stands in for the backend's events: lists, the event page, comments, praise, collections, publishing. */
public class Events {
	static final String PICTURES = "images/event/";

	static Event event(Req r) {
		Event e = store.events.get(r.i("event_id"));
		if (e == null) throw new Fail("该活动不存在或已被删除");
		return e;
	}

	static int praised(User me, Event e) {
		return me != null && e.praisers.contains(me.id) ? 1 : 0;
	}

	/** type 0: the editors' recommended events; 1 or none: all public events; 2..9: by type. */
	public static JsonObject showEvent(Req r) {
		User me = r.viewer();
		int type = r.p("type") == null ? 1 : r.i("type");
		List<Event> list = new ArrayList<>();
		for (Event e : store.events.descendingMap().values())
			if (type == 0 ? e.recommended : e.category != 2 && (type == 1 || e.type == type)) list.add(e);
		list = r.page(list, e -> e.id, "event_id");
		return o("events", a(map(list, store::event)), "is_praised", a(map(list, e -> new JsonPrimitive(praised(me, e)))));
	}

	static JsonElement comments(Req r, Event e) {
		List<Comment> list = new ArrayList<>(e.comments);
		Collections.reverse(list);
		return a(map(r.page(list, c -> c.id, "comment_id"), store::comment));
	}

	public static JsonObject getOneEvent(Req r) {
		Event e = event(r);
		JsonObject event = store.event(e);
		event.add("comments", comments(r, e));
		return o("is_praised", praised(r.viewer(), e), "event", event);
	}

	public static JsonObject getMoreComments(Req r) {
		return o("comments", comments(r, event(r)));
	}

	public static JsonObject pubComment(Req r) {
		User me = r.me();
		Event e = event(r);
		Comment c = new Comment();
		c.content = r.need("comment_content");
		if (c.content.length() > 140) throw new Fail("评论不能超过140字");
		c.id = store.id();
		c.user = me.id;
		c.postTime = Store.now();
		e.comments.add(c);
		store.message(e.publisher, me.id, 6, e.id);
		return o();
	}

	public static JsonObject praiseEvent(Req r) {
		User me = r.me();
		if (!event(r).praisers.add(me.id)) throw new Fail("您已赞过");
		return o();
	}

	public static JsonObject cancelPraise(Req r) {
		User me = r.me();
		if (!event(r).praisers.remove(me.id)) throw new Fail("您还没有赞过");
		return o();
	}

	public static JsonObject collectEvent(Req r) {
		User me = r.me();
		if (!me.collects.add(event(r).id)) throw new Fail("您已收藏过该活动");
		return o();
	}

	public static JsonObject cancelCollect(Req r) {
		User me = r.me();
		if (!me.collects.remove(r.i("event_id"))) throw new Fail("您没有收藏该活动");
		return o();
	}

	public static JsonObject getUserCollection(Req r) {
		List<Integer> ids = new ArrayList<>(r.me().collects);
		Collections.reverse(ids);
		return o("events", a(map(ids, id -> store.event(store.events.get(id)))));
	}

	/** The event picture upload (the app's PublishActivity and ModifyActivity post here). */
	public static JsonObject uploadPicture(Req r) {
		r.me();
		if (!r.files.containsKey("file")) throw new Fail("请选择图片");
		return o("saveFileName", r.save("file", PICTURES).substring(PICTURES.length()));
	}

	/** Reads the publish form (a plain event, a sign-up event, or an invitation) into a new Event. */
	static Event form(Req r, User me) {
		Event e = new Event();
		e.publisher = me.id;
		e.title = r.need("event_title");
		e.content = r.need("event_content");
		e.time = r.need("activityTime");
		e.category = r.i("category");
		e.type = r.i("type");
		if (e.category == 2) {
			JsonObject extra = Store.GSON.fromJson(r.need("extra"), JsonObject.class);
			for (String id : extra.get("specifiedUsers").getAsString().split(","))
				if (id.trim().matches("\\d+") && me.friends.contains(Integer.parseInt(id.trim()))) e.invited.add(Integer.parseInt(id.trim()));
			for (JsonElement option : extra.getAsJsonArray("options"))
				e.options.add(option.getAsJsonObject().get("description").getAsString());
			if (e.invited.isEmpty()) throw new Fail("请指定至少一位好友");
			if (e.options.isEmpty()) throw new Fail("请添加至少一个选项");
			return e;
		}
		if (e.category != 0 && e.category != 1) throw new Fail("参数错误：category");
		e.location = r.need("activityLocation");
		String remarks = r.p("remarks");
		e.remarks = remarks == null || remarks.trim().isEmpty() || remarks.equals("null") ? null : remarks;
		String picture = r.p("saveFileName");
		if (picture != null) {
			e.image = picture.startsWith("images/") ? picture : PICTURES + picture;
			if (!store.files.containsKey(e.image)) throw new Fail("图片不存在，请重新上传");
		}
		if (e.category == 1) {
			e.total = r.i("total");
			if (e.total < 1) throw new Fail("报名人数上限至少为1");
			e.needName = "1".equals(r.p("name"));
			e.needPhone = "1".equals(r.p("telephone"));
		}
		return e;
	}

	public static JsonObject pubEvent(Req r) {
		Event e = form(r, r.me());
		e.id = store.id();
		e.postTime = Store.now();
		store.events.put(e.id, e);
		for (int invited : e.invited) store.message(invited, e.publisher, 5, e.id);
		return o();
	}

	public static JsonObject modifyEvent(Req r) {
		User me = r.me();
		Event old = event(r);
		if (old.publisher != me.id) throw new Fail("只有发布者可以修改该活动");
		Event e = form(r, me);
		if (e.category == 2 || old.category == 2) throw new Fail("邀请不能修改");
		if (e.category == 1 && e.total < store.applyNum(old)) throw new Fail("报名人数上限不能少于已报名人数");
		e.id = old.id;
		if (e.image == null) e.image = old.image; // the app sends a picture only when it was changed
		e.postTime = old.postTime;
		e.recommended = old.recommended;
		e.praisers.addAll(old.praisers);
		e.comments.addAll(old.comments);
		store.events.put(e.id, e);
		return o();
	}

	public static JsonObject deleteEvent(Req r) {
		User me = r.me();
		Event e = event(r);
		if (e.publisher != me.id) throw new Fail("只有发布者可以删除该活动");
		store.events.remove(e.id);
		store.applies.values().removeIf(a -> a.event == e.id && store.files.remove(a.imgPath) != null);
		store.messages.values().removeIf(m -> m.event == e.id);
		for (User u : store.users.values()) u.collects.remove(e.id);
		return o();
	}

	public static JsonObject getAllMyPubEvents(Req r) {
		User me = r.me();
		List<JsonElement> list = new ArrayList<>();
		for (Event e : store.events.descendingMap().values()) if (e.publisher == me.id) list.add(store.event(e));
		return o("events", a(list));
	}
}
