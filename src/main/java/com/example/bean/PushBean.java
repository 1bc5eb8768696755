/*
 * Holder for a push message. Only type and username have getters; every other field has only a
 * setter, so the class can be filled but exposes just those two.
 */
package com.example.bean;

/**
 * A push message: its type and what it carries.
 */
public class PushBean {
	/**
	 * Nothing here ties the type to which fields are set; unset ints read 0 and unset strings
	 * null.
	 */
	int type;
	String content;
	int eventID;
	int commentID;
	int userID;
	String commentContent;
	String username;
	String avatarPath;
	/**
	 * Not range-checked here.
	 */
	int messageNum;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public void setCommentID(int commentID) {
		this.commentID = commentID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}
}
