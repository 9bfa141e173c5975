/*
 * Small EditText and TextView helpers that read a field's trimmed text, or move focus to a field
 * and show the soft keyboard for it.
 */
package com.tordaria.ingosdk.android.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public final class ViewUtils {

	private ViewUtils() {}

	public static String getTrimmedString(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * Focuses the view and brings up the keyboard for it.
	 */
	public static void requestFocusForView(TextView view) {
		view.requestFocus();
		// SHOW_IMPLICIT asks for the keyboard without forcing it; if no InputMethodManager is
		// returned, the view is left focused with no keyboard.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
