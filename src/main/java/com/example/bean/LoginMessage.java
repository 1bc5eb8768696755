/*
 * Holds the fields of a login or registration reply, with a getter and setter for each and no
 * logic. errorType and errorMessage carry the outcome, the next six fields the user, and
 * groupMessage stays null unless a caller sets it; nothing here ties those fields to errorType.
 */
package com.example.bean;

import android.graphics.Bitmap;

/**
 * Reply to a personal or group login (and to registration): the user and, for a group, its GroupMessage.
 */
public class LoginMessage {
	/**
	 * Reads 0 when unset; the class gives the value no meaning of its own.
	 */
	int errorType;
	String errorMessage;
	int user_id;
	String username;
	/**
	 * An int here, while CommentMessage keeps user_gender as a String.
	 */
	int gender;
	String telephone;
	String signature;
	/**
	 * A decoded in-memory image, unlike the path string CommentMessage keeps in avatar_path.
	 */
	Bitmap avatar;
	GroupMessage groupMessage;

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public GroupMessage getGroupMessage() {
		return groupMessage;
	}

	public void setGroupMessage(GroupMessage groupMessage) {
		this.groupMessage = groupMessage;
	}
}
