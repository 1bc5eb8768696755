/*
 * Holds a list of Boolean flags, pre-filled with ten false values so indexes 0 to 9 can be read at
 * once; getEventlist returns the live list, and setEventlist may swap in a list of any size.
 */
package com.example.bean;

import java.util.ArrayList;
import java.util.List;

public class CacheStatus {
	List<Boolean> eventlist=new ArrayList<Boolean>();

	public CacheStatus() {
		for(int i=0;i<10;i++){
			eventlist.add(false);
		}
	}

	public List<Boolean> getEventlist() {
		return eventlist;
	}

	public void setEventlist(List<Boolean> eventlist) {
		this.eventlist = eventlist;
	}
	
}
