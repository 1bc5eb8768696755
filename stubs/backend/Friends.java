package backend;

import backend.Server.Fail;
import backend.Server.Req;
import backend.Store.Apply;
import backend.Store.Event;
import backend.Store.FriendGroup;
import backend.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Server.map;
import static backend.Server.store;
import static backend.Store.a;
import static backend.Store.o;

/** Stands in for the backend's people: friend requests, friends, friend groups, follows, search, profiles. */
public class Friends {
	static User user(Req r) {
		User u = store.users.get(r.i("user_id"));
		if (u == null) throw new Fail("该用户不存在");
		return u;
	}

	static FriendGroup friendGroup(Req r, User me) {
		int id = r.i("group_id");
		for (FriendGroup g : me.friendGroups) if (g.id == id) return g;
		throw new Fail("该分组不存在");
	}

	/** The first group is the default one: it holds every friend who is in no other group. */
	static FriendGroup defaultGroup(User u) {
		if (u.friendGroups.isEmpty()) {
			FriendGroup g = new FriendGroup();
			g.id = store.id();
			g.name = "我的好友";
			u.friendGroups.add(g);
		}
		return u.friendGroups.get(0);
	}

	static void regroup(User u) {
		for (int f : u.friends)
			if (u.friendGroups.stream().noneMatch(g -> g.members.contains(f))) defaultGroup(u).members.add(f);
	}

	static JsonObject users(Iterable<Integer> ids) {
		List<JsonElement> list = new ArrayList<>();
		for (int id : ids) list.add(store.user(store.users.get(id), true));
		return o("users", a(list));
	}

	public static JsonObject getAllUserGroupAndUser(Req r) {
		User me = r.me();
		List<JsonElement> groups = new ArrayList<>(), users = new ArrayList<>();
		for (FriendGroup g : me.friendGroups) {
			groups.add(o("groupID", g.id, "groupName", g.name));
			users.add(a(map(g.members, id -> store.user(store.users.get(id), false))));
		}
		return o("userGroups", a(groups), "users", a(users));
	}

	static String groupName(Req r, User me) {
		String name = r.need("group_name").trim();
		if (name.length() > 15) throw new Fail("分组名不能超过15字");
		for (FriendGroup g : me.friendGroups) if (g.name.equals(name)) throw new Fail("该分组已存在");
		return name;
	}

	public static JsonObject addUserGroup(Req r) {
		User me = r.me();
		FriendGroup g = new FriendGroup();
		defaultGroup(me);
		g.name = groupName(r, me);
		g.id = store.id();
		me.friendGroups.add(g);
		return o();
	}

	public static JsonObject modifyUserGroup(Req r) {
		User me = r.me();
		FriendGroup g = friendGroup(r, me);
		g.name = groupName(r, me);
		return o();
	}

	public static JsonObject deleteUserGroup(Req r) {
		User me = r.me();
		FriendGroup g = friendGroup(r, me);
		if (g == defaultGroup(me)) throw new Fail("默认分组不能删除");
		me.friendGroups.remove(g);
		regroup(me);
		return o();
	}

	/** Sets the group's members to exactly the given friends. */
	public static JsonObject groupFriend(Req r) {
		User me = r.me();
		FriendGroup g = friendGroup(r, me);
		g.members.clear();
		for (String id : ("" + r.p("user_ids")).split(","))
			if (id.trim().matches("\\d+") && me.friends.contains(Integer.parseInt(id.trim()))) g.members.add(Integer.parseInt(id.trim()));
		if (g != defaultGroup(me)) defaultGroup(me).members.removeAll(g.members);
		regroup(me);
		return o();
	}

	public static JsonObject getUnconfirmedFriends(Req r) {
		return users(r.me().requests);
	}

	public static JsonObject confirmFriend(Req r) {
		User me = r.me(), other = user(r);
		if (!me.requests.remove(other.id)) throw new Fail("没有该好友请求");
		if ("yes".equals(r.p("type"))) {
			other.requests.remove(me.id);
			me.friends.add(other.id);
			other.friends.add(me.id);
			regroup(me);
			regroup(other);
			store.message(other.id, me.id, 8, 0);
		}
		return o();
	}

	/** type=common: a friend request; type=group: following an organisation account. */
	public static JsonObject followUser(Req r) {
		User me = r.me(), other = user(r);
		if (other.id == me.id) throw new Fail("不能添加自己");
		if ("group".equals(r.p("type"))) {
			if (other.type != 1) throw new Fail("该用户不是团体");
			if (!me.following.add(other.id)) throw new Fail("您已关注该团体");
			return o();
		}
		if (me.type != 0 || other.type != 0) throw new Fail("只能添加个人用户为好友");
		if (me.friends.contains(other.id)) throw new Fail("你们已经是好友了");
		if (!other.requests.add(me.id)) throw new Fail("好友请求已发送，请等待对方确认");
		store.message(other.id, me.id, 7, 0);
		return o();
	}

	/** An individual drops a friend; an organisation account drops a follower. */
	public static JsonObject deleteFriend(Req r) {
		User me = r.me(), other = user(r);
		if (me.type == 1) {
			if (!other.following.remove(me.id)) throw new Fail("该用户没有关注您");
			return o();
		}
		if (!me.friends.remove(other.id)) throw new Fail("对方不是您的好友");
		other.friends.remove(me.id);
		me.friendGroups.forEach(g -> g.members.remove(other.id));
		other.friendGroups.forEach(g -> g.members.remove(me.id));
		return o();
	}

	public static JsonObject cancelFollow(Req r) {
		User me = r.me();
		if (!me.following.remove(r.i("user_id"))) throw new Fail("您没有关注该团体");
		return o();
	}

	public static JsonObject getFollowingUser(Req r) {
		User me = r.me();
		List<Integer> ids = new ArrayList<>();
		for (User u : store.users.values()) if (u.following.contains(me.id)) ids.add(u.id);
		return users(ids);
	}

	public static JsonObject getFollowedUser(Req r) {
		return users(r.me().following);
	}

	public static JsonObject getRecommendedGroups(Req r) {
		User me = r.me();
		List<JsonElement> list = new ArrayList<>();
		for (User g : store.users.values())
			if (g.type == 1 && g.id != me.id && !me.following.contains(g.id))
				list.add(o("userId", g.id, "userName", g.username, "avatar", g.avatar, "reason", store.followers(g) + "人关注"));
		return o("users", a(list));
	}

	public static JsonObject searchUser(Req r) {
		String text = ("" + r.p("username")).trim().toLowerCase();
		List<JsonElement> list = new ArrayList<>();
		for (User u : store.users.values())
			if (!text.isEmpty() && !text.equals("null") && u.username.toLowerCase().contains(text)) list.add(store.user(u, false));
		return o("users", a(list));
	}

	/** The public events an account published, newest first. */
	static JsonElement published(User u) {
		List<JsonElement> list = new ArrayList<>();
		for (Event e : store.events.descendingMap().values())
			if (e.publisher == u.id && e.category != 2) list.add(store.event(e));
		return a(list);
	}

	public static JsonObject getUserInf(Req r) {
		User u = user(r), me = r.viewer();
		List<JsonElement> joined = new ArrayList<>();
		for (Apply x : store.applies.descendingMap().values())
			if (x.user == u.id) joined.add(store.event(store.events.get(x.event)));
		return o("isFriend", me != null && me.friends.contains(u.id) ? 1 : 0, "user", store.user(u, false),
				"events", published(u), "applys", a(joined));
	}

	public static JsonObject getGroup(Req r) {
		User g = user(r);
		if (g.type != 1) throw new Fail("该团体不存在");
		List<JsonElement> groups = new ArrayList<>();
		groups.add(store.group(g));
		return o("events", published(g), "groups", a(groups));
	}
}
