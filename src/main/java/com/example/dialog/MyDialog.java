/*
 * A spinner progress dialog reading "Loading..." that cannot be cancelled, so callers must dismiss
 * it.
 */
package com.example.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class MyDialog extends ProgressDialog {
	public MyDialog(Context context) {
		super(context);
		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.setMessage("Loading...");
		this.setCancelable(false);
	}
}
