package com.tordaria.ingosdk.android.exception;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;

/**
 * thrown when a form does not validate
 */
public final class FormInvalidException extends Exception {

	private static final long serialVersionUID = -454253381627974723L;

	/**
	 * The message is what displayDialog shows the user, so it should be readable user-facing text.
	 */
	public FormInvalidException(final String message) {
		super(message);
	}
	
	/**
	 * opens a dialog box with a dismiss button
	 * on click of dismiss button it hides the dialog box
	 * @param context activity context for which the dialog needs to be invoked
	 * @param requiredVisibleActivity usually want to match with parameter context
	 */
	public void displayDialog(final Context context, final Class<?> requiredVisibleActivity) {
		// The dialog has only a dismiss button; the three nulls leave the other actions and their
		// handlers unset.
		final String warning = this.getMessage();
    	ShowAttentionDialog.showAttentionDialog(
    			context,
    			requiredVisibleActivity,
    			warning,
    			context.getString(R.string.dialog_attention_dismiss_action),
    			null,
    			null,
    			null);
	}
}
