/*
 * Serializable record kept entirely as strings: user id, name, mail and phone, an event id, an
 * event_use value and a post time, each read and written through a plain getter and setter with no
 * checks.
 */
package com.example.bean;

import java.io.Serializable;

public class BmUserInfo implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are package-private, so other classes in com.example.bean can read and write them
	 * directly without the accessors.
	 */
	String user_id;
	String user_name;
	String user_mail;
	String event_id;
	String event_use;
	String user_phone;
	String postTime;

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getEvent_use() {
		return event_use;
	}

	public void setEvent_use(String event_use) {
		this.event_use = event_use;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_mail() {
		return user_mail;
	}

	public void setUser_mail(String user_mail) {
		this.user_mail = user_mail;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
}
