/*
 * A cancelable AlertDialog whose window uses the bottom_dialog_style animations; it sets no
 * content of its own.
 */
package com.example.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.example.dream.R;

public class MainSelectDialog extends AlertDialog {

	public MainSelectDialog(Context context) {
		super(context);
		getWindow().setWindowAnimations(R.style.bottom_dialog_style);
		setCancelable(true);
	}
}
