/*
 * Plain holder for a sign-up reply's error code and text, with getters and setters only.
 */
package com.example.bean;

/**
 * Reply to a sign-up: error_type and error_message.
 */
public class CheckMessage {
	/**
	 * A fresh instance reads 0 with a null message.
	 */
	int error_type;
	String error_message;

	public int getError_type() {
		return error_type;
	}

	public void setError_type(int error_type) {
		this.error_type = error_type;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
}
