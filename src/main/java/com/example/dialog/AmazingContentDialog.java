/*
 * AlertDialog subclass that makes itself cancelable with the back key.
 */
package com.example.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class AmazingContentDialog extends AlertDialog {

	public AmazingContentDialog(Context context) {
		super(context);
		setCancelable(true);
	}

}
