/*
 * Serializable data holder for one status item: ids, category and type codes, title, time,
 * location, content and remark strings, counters, a poster UserMessage, option and BmUserInfo
 * lists, and picture and weima URLs. Each value goes in and out through an unchecked getter and
 * setter pair, so numbers start at 0 and objects and strings start at null.
 */
package com.example.bean;

import com.example.beanUpload.Option;

import java.io.Serializable;
import java.util.List;

public class StatusEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * user_id and event_id are ints here, while BmUserInfo holds the matching ids as Strings, so
	 * moving values between the two needs a conversion.
	 */
	int user_id, event_id,category,bm_id;
	public int getEvent_type() {
		return event_type;
	}

	public void setEvent_type(int event_type) {
		this.event_type = event_type;
	}
	int event_type;
	public String getEvent_content() {
		return event_content;
	}

	public void setEvent_content(String event_content) {
		this.event_content = event_content;
	}

	String event_title, event_time, event_use,event_content,remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	int reply;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public UserMessage getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(UserMessage userMessage) {
		this.userMessage = userMessage;
	}
	/**
	 * Holding this UserMessage makes it part of this object's serialized form; UserMessage is
	 * itself Serializable.
	 */
	UserMessage userMessage;

	public String getWeima_url() {
		return weima_url;
	}

	public void setWeima_url(String weima_url) {
		this.weima_url = weima_url;
	}

	public int getAns_total() {
		return ans_total;
	}

	public void setAns_total(int ans_total) {
		this.ans_total = ans_total;
	}

	public List<Option> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<Option> optionList) {
		this.optionList = optionList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	/**
	 * ans_total and type are ints that default to 0; ans_total is not derived from the size of
	 * optionList.
	 */
	int ans_total,type;
	/**
	 * Same Option type as in EventMessage, so one List can be handed between the two without
	 * copying.
	 */
	List<Option> optionList;
	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
	String weima_url,post_time;
	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	String pic_url;

	public String getCheck_num() {
		return check_num;
	}

	/**
	 * The parameter is named checknum but is stored into check_num; the value is a String, not a
	 * number.
	 */
	public void setCheck_num(String checknum) {
		this.check_num = checknum;
	}

	public List<BmUserInfo> getBmlist() {
		return bmlist;
	}

	public void setBmlist(List<BmUserInfo> bmlist) {
		this.bmlist = bmlist;
	}

	String check_num;
	public String getEvent_location() {
		return event_location;
	}

	public void setEvent_location(String event_location) {
		this.event_location = event_location;
	}

	public int getPeo_num() {
		return peo_num;
	}

	public void setPeo_num(int peo_num) {
		this.peo_num = peo_num;
	}

	/**
	 * peo_num, total_num and comment_num are each set independently; none of them is computed from
	 * bmlist or from any other list.
	 */
	int peo_num;
	String event_location;
	/**
	 * Stored and returned by reference; null until setBmlist is called.
	 */
	List<BmUserInfo> bmlist;

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	int total_num, comment_num;

	public int getBm_id() {
		return bm_id;
	}

	public void setBm_id(int bm_id) {
		this.bm_id = bm_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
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

	public String getEvent_time() {
		return event_time;
	}

	public void setEvent_time(String event_time) {
		this.event_time = event_time;
	}

	public String getEvent_use() {
		return event_use;
	}

	public void setEvent_use(String event_use) {
		this.event_use = event_use;
	}

}
