package com.example.beanUpload;

import java.util.List;

/**
 * The extra of an invitation, sent as JSON by Gson: field names are the wire keys.
 */
public class SpecifiedActivity {
	int total;
	/**
	 * A single string, not a list of users.
	 */
	String specifiedUsers;
	/**
	 * Gson leaves null fields out by default, so an unset list sends no options key.
	 */
	List<Option> options;

	public void setTotal(int total) {
		this.total = total;
	}

	public void setSpecifiedUsers(String specifiedUsers) {
		this.specifiedUsers = specifiedUsers;
	}

	public void setOptions(List<Option> options) {
		this.options = options;
	}
}
