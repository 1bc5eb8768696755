/*
 * Holds a raw Class reference, which stays null until it is set.
 */
package com.example.bean;

public class ReturnActivity {
	Class returnActivity;

	public Class getReturnActivity() {
		return returnActivity;
	}

	public void setReturnActivity(Class returnActivity) {
		this.returnActivity = returnActivity;
	}
	
}
