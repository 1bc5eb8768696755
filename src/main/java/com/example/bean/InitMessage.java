/*
 * Plain holder for an error type, an int user tag and a user alias string; the ints default to 0
 * and the alias to null until set.
 */
package com.example.bean;

public class InitMessage {
	int errorType, userTag;
	public int getErrorType() {
		return errorType;
	}
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	public String getUserAlias() {
		return userAlias;
	}
	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}
	public int getUserTag() {
		return userTag;
	}
	public void setUserTag(int userTag) {
		this.userTag = userTag;
	}
	String userAlias;
}
