/*
 * Serializable, cloneable holder for one user: id, name, phone, password and signature strings, an
 * avatar Bitmap, gender, counters, friend and selection flags, error fields, and lists of events.
 * Identity depends on user_id alone: equals and hashCode ignore every other field, so two objects
 * with different names but the same id compare equal and count as one entry in a HashSet or as one
 * HashMap key. clone copies fields shallowly.
 */
package com.example.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class UserMessage implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * user_id is the only field used by equals and hashCode; changing it while the object sits in
	 * a hash-based collection leaves it filed under its old hash.
	 */
	int user_id, can_update, userType;
	String user_name, user_phone, user_sig, reason, password, signature;
	
	String errorMessage; //错误信息
	int errorType; //错误类型
	String picture_path;
	Bitmap user_avatar;
	int user_gender;
	/**
	 * Both lists are stored and returned by reference and are shared with any clone.
	 */
	List<EventMessage> pubeventlist;
	List<EventMessage> joineventlist;
	/**
	 * choose and tempChoose are two separate selection flags with their own setters; nothing here
	 * copies one into the other.
	 */
	boolean isFriend, choose, tempChoose;
	int contactType; //联系人类型
	
	int messageNum;
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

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

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public boolean isTempChoose() {
		return tempChoose;
	}

	public void setTempChoose(boolean tempChoose) {
		this.tempChoose = tempChoose;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public String getPicture_path() {
		return picture_path;
	}

	public void setPicture_path(String picture_path) {
		this.picture_path = picture_path;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getCan_update() {
		return can_update;
	}

	public void setCan_update(int can_update) {
		this.can_update = can_update;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public Bitmap getUser_avatar() {
		return user_avatar;
	}

	public void setUser_avatar(Bitmap user_avatar) {
		this.user_avatar = user_avatar;
	}

	public int getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(int user_gender) {
		this.user_gender = user_gender;
	}

	public String getUser_sig() {
		return user_sig;
	}

	public void setUser_sig(String user_sig) {
		this.user_sig = user_sig;
	}

	public List<EventMessage> getPubeventlist() {
		return pubeventlist;
	}

	public void setPubeventlist(List<EventMessage> pubeventlist) {
		this.pubeventlist = pubeventlist;
	}

	public List<EventMessage> getJoineventlist() {
		return joineventlist;
	}

	public void setJoineventlist(List<EventMessage> joineventlist) {
		this.joineventlist = joineventlist;
	}

	/**
	 * Object.clone gives a shallow copy: the avatar Bitmap and both event lists are the same
	 * objects in the copy, so edits to those lists show up in both.
	 */
	@Override
	public Object clone()
	{
		UserMessage o = null;
		try
		{
			o = (UserMessage) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * 重写equals方法
	 * 仅根据用户识别码判断两个用户相同
	 */
	@Override
	public boolean equals(Object other)
	{
		if(other instanceof UserMessage)
		{
			UserMessage uMessage = (UserMessage) other;
			// Only ids are compared, so users with id 7 named A and id 7 named B are equal, while
			// a null or non-UserMessage argument falls through to false.
			if(user_id == uMessage.user_id) return true;
		}
		return false;
	}
	
	/**
	 * 重写hashCode方法
	 */
	@Override
	public int hashCode()
	{
		// Returns the id itself, so equal objects always have equal hash codes; for example,
		// user_id 42 hashes to 42.
		return user_id;
	}
}
