package backend;

import backend.Server.Fail;
import backend.Server.Req;
import backend.Store.Message;
import backend.Store.Tweet;
import backend.Store.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Server.map;
import static backend.Server.store;
import static backend.Store.a;
import static backend.Store.o;

/** Stands in for the backend's messages (types 5-10), organisations' tweet walls, profiles and feedback. */
public class Messages {
	public static JsonObject getAllMessages(Req r) {
		User me = r.me();
		List<Message> list = new ArrayList<>();
		for (Message m : store.messages.descendingMap().values()) if (m.to == me.id) list.add(m);
		return o("message", a(map(r.page(list, m -> m.id, "message_id"), m -> {
			User from = store.users.get(m.from);
			JsonObject extra = o("username", from.username, "avatar", from.avatar);
			if (m.event > 0) extra.addProperty("eventID", m.event);
			return o("messageId", m.id, "status", m.status, "postTime", m.postTime, "type", m.type, "extra", extra);
		})));
	}

	public static JsonObject getOneMessage(Req r) {
		User me = r.me();
		Message m = store.messages.get(r.i("message_id"));
		if (m == null || m.to != me.id) throw new Fail("该消息不存在");
		m.status = 1;
		return o();
	}

	public static JsonObject getUntreatedMessagesNum(Req r) {
		User me = r.viewer();
		int n = 0;
		for (Message m : store.messages.values()) if (me != null && m.to == me.id && m.status == 0) n++;
		return o("messagesNum", n);
	}

	static User group(Req r) {
		User g = store.byGroupId(r.i("group_id"));
		if (g == null) throw new Fail("该团体不存在");
		return g;
	}

	public static JsonObject getTweet(Req r) {
		User g = group(r);
		List<Tweet> list = new ArrayList<>();
		for (Tweet t : store.tweets.descendingMap().values()) if (t.groupId == g.groupId) list.add(t);
		return o("tweets", a(map(r.page(list, t -> t.id, "tweet_id"),
				t -> o("tweetId", t.id, "content", t.content, "postTime", t.postTime, "praiseNum", 0, "opposeNum", 0))));
	}

	/** An anonymous post on an organisation's wall. */
	public static JsonObject pubTweet(Req r) {
		r.me();
		Tweet t = new Tweet();
		t.groupId = group(r).groupId;
		t.content = r.need("content");
		t.id = store.id();
		t.postTime = Store.now();
		store.tweets.put(t.id, t);
		return o();
	}

	public static JsonObject completeInf(Req r) {
		User me = r.me();
		String name = r.need("username").trim();
		if (!name.equals(me.username) && Accounts.taken(name)) throw new Fail("用户名已存在");
		me.username = name;
		me.signature = r.p("signature") == null ? "" : r.p("signature");
		if (r.files.containsKey("image")) me.avatar = r.save("image", "images/avatar/");
		return o();
	}

	public static JsonObject updateGroup(Req r) {
		User me = r.me();
		if (me.type != 1 || me.groupId != r.i("group_id")) throw new Fail("无权修改该团体");
		me.notice = r.p("notice") == null ? "" : r.p("notice");
		me.description = r.p("description") == null ? "" : r.p("description");
		if (r.files.containsKey("image")) {
			me.avatar = r.save("image", "images/avatar/");
			me.groupAvatar = me.avatar.substring("images/avatar/".length());
		}
		return o();
	}

	public static JsonObject pubFeedback(Req r) {
		User me = r.viewer();
		store.feedback.add(Map.of("content", r.need("content"), "username", "" + r.p("username"),
				"telephone", "" + r.p("telephone"), "user", me == null ? "" : "" + me.id, "postTime", Store.now()));
		return o();
	}
}
