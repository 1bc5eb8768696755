/*
 * Serializable data holder for one event item: ids, text fields, times, location, avatar and
 * picture references, counters, flags, an option list and a comment list. Each field is set and
 * read through a getter and setter pair with no checks, so null strings and lists and zero counts
 * are whatever a caller left. Fields are declared between the accessors, but they all belong to
 * one flat object.
 */
package com.example.bean;

import android.graphics.Bitmap;

import com.example.beanUpload.Option;

import java.io.Serializable;
import java.util.List;

public class EventMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both ids are ints that default to 0 until set, while BmUserInfo keeps its event_id as a
	 * String.
	 */
	int user_id, event_id;
	String extra; //额外信息
	/**
	 * Two separate flags with their own accessors, isPraise_act and isIs_praise; nothing in this
	 * class links either of them to praise_num.
	 */
	boolean praise_act,is_praise;

	public boolean isPraise_act() {
		return praise_act;
	}
	public void setPraise_act(boolean praise_act) {
		this.praise_act = praise_act;
	}
	public boolean isIs_praise() {
		return is_praise;
	}
	public void setIs_praise(boolean is_praise) {
		this.is_praise = is_praise;
	}
	public int getHome_type() {
		return home_type;
	}
	public void setHome_type(int home_type) {
		this.home_type = home_type;
	}
	int home_type,ans_total;
	public int getAns_total() {
		return ans_total;
	}
	public void setAns_total(int ans_total) {
		this.ans_total = ans_total;
	}
	/**
	 * Stored by reference: getOptionList returns the same list, so a caller's changes to it are
	 * seen by every holder of this object.
	 */
	List<Option> optionList;
	public List<Option> getOptionList() {
		return optionList;
	}
	public void setOptionList(List<Option> optionList) {
		this.optionList = optionList;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public int getPraise_num() {
		return praise_num;
	}
	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}
	int bm_num;
	public int getBm_num() {
		return bm_num;
	}
	public void setBm_num(int bm_num) {
		this.bm_num = bm_num;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	String remark;

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isNo_content() {
		return no_content;
	}
	public void setNo_content(boolean no_content) {
		this.no_content = no_content;
	}
	public int getUser_type() {
		return user_type;
	}
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	int error_type,user_type,event_answernum,praise_num,type;
	public int getError_type() {
		return error_type;
	}
	public void setError_type(int error_type) {
		this.error_type = error_type;
	}
	/**
	 * Null until setCommentlist is called, so callers that iterate it must check for null first.
	 */
	List<CommentMessage> commentlist;

	public List<CommentMessage> getCommentlist() {
		return commentlist;
	}
	public void setCommentlist(List<CommentMessage> commentlist) {
		this.commentlist = commentlist;
	}
	String user_name, event_title, event_content;
	/**
	 * A string kept separately from event_picture and picture_path; the class never keeps these
	 * three in sync.
	 */
	String original_Picture;
	public String getOriginal_Picture() {
		return original_Picture;
	}
	public void setOriginal_Picture(String original_Picture) {
		this.original_Picture = original_Picture;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	String event_time, user_avatar, event_location;
	String picture_path;
	String publish_time;
	/**
	 * Decoded image held in memory alongside picture_path; the two are set independently, and
	 * neither is derived from the other.
	 */
	Bitmap event_picture;
	/**
	 * A standalone flag: setting event_picture or picture_path does not change it.
	 */
	boolean haspicture;
	/**
	 * The bm_ flags, bm_total and bm_num are all independent values; bm_total is not computed from
	 * bm_num or from any list size.
	 */
	boolean bm_user_name;
	boolean bm_user_phone;
	boolean bm_enable;
	int bm_total;
	public boolean isHaspicture() {
		return haspicture;
	}
	public void setHaspicture(boolean haspicture) {
		this.haspicture = haspicture;
	}
	/**
	 * Changed only through setNo_content; the class never derives it from event_content being
	 * empty.
	 */
	boolean no_content;
	public boolean isBm_user_name() {
		return bm_user_name;
	}
	public void setBm_user_name(boolean bm_user_name) {
		this.bm_user_name = bm_user_name;
	}
	public boolean isBm_user_phone() {
		return bm_user_phone;
	}
	public void setBm_user_phone(boolean bm_user_phone) {
		this.bm_user_phone = bm_user_phone;
	}
	public boolean isBm_enable() {
		return bm_enable;
	}
	public void setBm_enable(boolean bm_enable) {
		this.bm_enable = bm_enable;
	}
	public int getBm_total() {
		return bm_total;
	}
	public void setBm_total(int bm_total) {
		this.bm_total = bm_total;
	}
	public int getUser_id() {
		return user_id;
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
	public int getEvent_id() {
		return event_id;
	}
	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}
	public String getEvent_title() {
		return event_title;
	}
	public void setEvent_title(String event_title) {
		this.event_title = event_title;
	}
	public String getEvent_content() {
		return event_content;
	}
	public void setEvent_content(String event_content) {
		this.event_content = event_content;
	}
	public String getEvent_time() {
		return event_time;
	}
	public void setEvent_time(String event_time) {
		this.event_time = event_time;
	}
	public String getEvent_location() {
		return event_location;
	}
	public void setEvent_location(String event_location) {
		this.event_location = event_location;
	}
	public int getEvent_answernum() {
		return event_answernum;
	}
	public void setEvent_answernum(int event_answernum) {
		this.event_answernum = event_answernum;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	/**
	 * Returns the Bitmap object itself rather than a copy, so recycling it elsewhere also affects
	 * this holder.
	 */
	public Bitmap getEvent_picture() {
		return event_picture;
	}
	public void setEvent_picture(Bitmap event_picture) {
		this.event_picture = event_picture;
	}
	public String getPicture_path() {
		return picture_path;
	}
	public void setPicture_path(String picture_path) {
		this.picture_path = picture_path;
	}
}
