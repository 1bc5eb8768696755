/*
 * Plain holder of sign-up requirements: two flags and a count, with getters and setters and no
 * checks.
 */
package com.example.bean;

/**
 * What a sign-up asks for, chosen in BaomingFaqiDialog.
 */
public class BmRequire {
	boolean name;
	boolean phone;
	/**
	 * Not range-checked; a fresh instance holds 0 with both flags false.
	 */
	int people_num;

	public boolean isName() {
		return name;
	}

	public void setName(boolean name) {
		this.name = name;
	}

	public boolean isPhone() {
		return phone;
	}

	public void setPhone(boolean phone) {
		this.phone = phone;
	}

	public int getPeople_num() {
		return people_num;
	}

	public void setPeople_num(int people_num) {
		this.people_num = people_num;
	}
}
