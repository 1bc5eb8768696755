/*
 * Holder for one friend group: id, name, member list and the expand flag, with getters and setters
 * only.
 */
package com.example.bean;

import java.util.List;

/**
 * A group of friends and its members; expand is the list's open/closed state.
 */
public class FriendGroup {
	int groupID;
	String groupName;
	/**
	 * Stored as given, not copied, so the caller and this group share one list; null until set.
	 */
	List<UserMessage> userMessageList;
	/**
	 * Defaults to false, so a new group starts closed.
	 */
	boolean expand;

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<UserMessage> getUserMessageList() {
		return userMessageList;
	}

	public void setUserMessageList(List<UserMessage> userMessageList) {
		this.userMessageList = userMessageList;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
