/*
 * Holder for the common reply; callers read only the fields their own call fills, and the rest
 * stay at 0 or null.
 */
package com.example.bean;

/**
 * The server's common reply: error_type/error_message, plus what some calls add (time, user_id, saveFileName).
 */
public class NewCheckMessage {
	int errorType;
	String errorMessage;
	/**
	 * Kept as a long and 0 when the reply carries no time.
	 */
	long picTime;
	/**
	 * Setter only; the id cannot be read back through this class.
	 */
	int user_id;
	String saveFileName;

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

	public long getPicTime() {
		return picTime;
	}

	public void setPicTime(long picTime) {
		this.picTime = picTime;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}
}
