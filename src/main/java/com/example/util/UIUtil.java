/*
 * Static UI helper; changeImage takes two ids and an activity and has an empty body.
 */
package com.example.util;

import android.app.Activity;

public class UIUtil {
	
	public static void changeImage(int from_id,int to_id,Activity activity){
	}
	
	
}
