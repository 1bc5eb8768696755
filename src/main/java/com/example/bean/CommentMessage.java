/*
 * Data holder for one comment on an event, with the commenter's id, name, gender, avatar path and
 * an optional decoded avatar. user_id, user_gender and user_avatar have setters only, so they can
 * be filled but not read back through this class.
 */
package com.example.bean;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * A comment on an event; Serializable because EventMessage holds a list of them (user_avatar must be null then).
 */
public class CommentMessage implements Serializable {
	/**
	 * A fixed serial version keeps stored copies readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	int comment_id;
	String comment_content;
	String comment_time;
	int user_id;
	String user_name;
	String user_gender;
	String avatar_path;
	/**
	 * Bitmap does not implement Serializable, so writing an instance while this field is set
	 * throws NotSerializableException.
	 */
	Bitmap user_avatar;

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_gender(String user_gender) {
		this.user_gender = user_gender;
	}

	public String getAvatar_path() {
		return avatar_path;
	}

	public void setAvatar_path(String avatar_path) {
		this.avatar_path = avatar_path;
	}

	public void setUser_avatar(Bitmap user_avatar) {
		this.user_avatar = user_avatar;
	}
}
