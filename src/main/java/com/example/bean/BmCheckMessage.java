/*
 * Plain holder for a ticket-check result: four package-private fields with getters and setters and
 * no checks between them.
 */
package com.example.bean;

/**
 * Result of checking a sign-up ticket: checksresult 1 = valid (name, time), 0 = not (errormessage).
 */
public class BmCheckMessage {
	/**
	 * Reads 0, the not-valid case, when never set.
	 */
	int checksresult;
	String name;
	String time;
	String errormessage;

	public int getChecksresult() {
		return checksresult;
	}

	public void setChecksresult(int checksresult) {
		this.checksresult = checksresult;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}
}
