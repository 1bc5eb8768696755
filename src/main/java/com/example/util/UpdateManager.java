package com.example.util;

import android.content.Context;

/**
 * The app's update helper, made at start (WelcomeActivity) and kept in Declare; it holds the
 * context the update check and its dialogs run in.
 */
public class UpdateManager {
	/**
	 * Kept exactly as passed in; nothing here replaces it.
	 */
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}
}
