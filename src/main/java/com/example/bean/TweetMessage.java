/*
 * Holder for a group post; the praise and oppose counts have setters only.
 */
package com.example.bean;

/**
 * A post (miyu) of a group.
 */
public class TweetMessage {
	/**
	 * Reads 0 when not set.
	 */
	int tweetId;
	String content;
	String postTime;
	/**
	 * Written through setPraiseNum but not readable through this class.
	 */
	int praiseNum;
	int opposeNum;

	public int getTweetId() {
		return tweetId;
	}

	public void setTweetId(int tweetId) {
		this.tweetId = tweetId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setOpposeNum(int opposeNum) {
		this.opposeNum = opposeNum;
	}
}
