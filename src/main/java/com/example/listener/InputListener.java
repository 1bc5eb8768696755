/*
 * Makes an EditText's initial text act as a placeholder: the text is cleared on focus while
 * unchanged and restored when focus leaves an empty field. One instance is needed per field.
 */
package com.example.listener;

import android.view.View;
import android.widget.EditText;

public class InputListener implements View.OnFocusChangeListener {
	String originalStr;
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText et=(EditText)v;
		if(hasFocus) {
			if(originalStr==null) {
				originalStr=et.getText().toString();
			}
			if(et.getText().toString().equals(originalStr)) {
				et.setText("");
			}
		}
		else {
			if(et.getText().toString().equals("")) {
				et.setText(originalStr);
			}
		}
	}
}
