/*
 * AlertDialog subclass that uses the amazing_style window animation and cannot be cancelled with
 * the back key.
 */
package com.example.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.example.dream.R;

public class AmazingDialog extends AlertDialog {

	public AmazingDialog(Context context) {
		super(context);
		getWindow().setWindowAnimations(R.style.amazing_style);
		setCancelable(false);
	}

}
