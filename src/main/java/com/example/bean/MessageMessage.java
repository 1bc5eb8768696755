/*
 * Holder for one inbox entry: id, read status, type, the event it refers to, and the sender's
 * name, avatar path and time, each with a getter and setter.
 */
package com.example.bean;

/**
 * A message of the inbox; type 5-10 tells what it is about, status 1 = read.
 */
public class MessageMessage {
	int message_id;
	/**
	 * Reads 0 when unset, which is not the read value 1.
	 */
	int status;
	/**
	 * Not checked here; values outside 5-10 are stored as given.
	 */
	int type;
	int event_id;
	String username;
	String avatar_path;
	/**
	 * Kept as the text received; nothing here parses it.
	 */
	String comment_time;

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEvent_id() {
		return event_id;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar_path() {
		return avatar_path;
	}

	public void setAvatar_path(String avatar_path) {
		this.avatar_path = avatar_path;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
}
