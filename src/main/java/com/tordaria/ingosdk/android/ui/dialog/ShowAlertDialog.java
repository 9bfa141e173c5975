package com.tordaria.ingosdk.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Helper class for showing <code>AlertDialog</code>s.
 */
public final class ShowAlertDialog extends ShowDialog {

    /**
     * Shows an <code>AlertDialog</code> with a title and message specified by
     * string resource identifiers. The provided action buttons are optional. If
     * provided the listeners for the action buttons are also optional. If the
     * action button is provided and no listener is provided a default listener
     * is provided which simply dismisses the dialog.
     *
     * @param context
     *            The context of the current Activity.
     * @param requiredVisibleActivity
     *            The Activity required to be visible in order to display the
     *            <code>AlertDialog</code>.
     * @param titleResourceId
     *            The resource identifier of the title of the
     *            <code>AlertDialog</code>.
     * @param messageResourceId
     *            The resource identifier of the message of the
     *            <code>AlertDialog</code>.
     * @param positiveActionButtonResourceId
     *            The resource identifier of the positive action button of the
     *            <code>AlertDialog</code>. This will usually be something like
     *            "Yes" or "Ok". When given -1 a button will not be displayed.
     * @param positiveActionOnClickListener
     *            The <code>OnClickListener</code> for the positive action
     *            button.
     * @param negativeActionButtonResourceId
     *            The resource identifier of the negative action button of the
     *            <code>AlertDialog</code>. This will usually be something like
     *            "No" or "Cancel". When given -1 a button will not be
     *            displayed.
     * @param negativeActionOnClickListener
     *            The <code>OnClickListener</code> for the negative action
     *            button.
     */
	public static void showAlertDialog(final Context context, final Class<?> requiredVisibleActivity, final int titleResourceId, final int messageResourceId, final int positiveActionButtonResourceId, final DialogInterface.OnClickListener positiveActionOnClickListener, final int negativeActionButtonResourceId, final DialogInterface.OnClickListener negativeActionOnClickListener) {
		// The dialog is always built, but it is shown only when requiredVisibleActivity is the top
		// activity; otherwise it is dropped unseen.
		final Dialog dialog = createAlertDialog(context, titleResourceId, messageResourceId, positiveActionButtonResourceId, positiveActionOnClickListener, negativeActionButtonResourceId, negativeActionOnClickListener);
		showDialogIfRequiredActivityIsInForeground(dialog, context, requiredVisibleActivity);
	}
	
    /**
     * Shows an <code>AlertDialog</code> with a title specified by a string
     * resource identifier, but a message which is manually set. The provided
     * action buttons are optional. If provided the listeners for the action
     * buttons are also optional. If the action button is provided and no
     * listener is provided a default listener is provided which simply
     * dismisses the dialog.
     *
     * @param context
     *            The context of the current Activity.
     * @param requiredVisibleActivity
     *            The Activity required to be visible in order to display the
     *            <code>AlertDialog</code>.
     * @param titleResourceId
     *            The resource identifier of the title of the
     *            <code>AlertDialog</code>.
     * @param message
     *            The message of the <code>AlertDialog</code>.
     * @param positiveActionButtonResourceId
     *            The resource identifier of the positive action button of the
     *            <code>AlertDialog</code>. This will usually be something like
     *            "Yes" or "Ok".
     * @param positiveActionOnClickListener
     *            The <code>OnClickListener</code> for the positive action
     *            button.
     * @param negativeActionButtonResourceId
     *            The resource identifier of the negative action button of the
     *            <code>AlertDialog</code>. This will usually be something like
     *            "No" or "Cancel".
     * @param negativeActionOnClickListener
     *            The <code>OnClickListener</code> for the negative action
     *            button.
     */
    public static void showAlertDialog(final Context context, final Class<?> requiredVisibleActivity, final int titleResourceId, final String message, final int positiveActionButtonResourceId, final DialogInterface.OnClickListener positiveActionOnClickListener, final int negativeActionButtonResourceId, final DialogInterface.OnClickListener negativeActionOnClickListener) {
        // Same as the resource-based overload, but the message is passed through as a String, so
        // it can be text built at runtime.
        final Dialog dialog = createAlertDialog(context, titleResourceId, message, positiveActionButtonResourceId, positiveActionOnClickListener, negativeActionButtonResourceId, negativeActionOnClickListener);
        showDialogIfRequiredActivityIsInForeground(dialog, context, requiredVisibleActivity);
    }
    
    /**
     * Shows an <code>AlertDialog</code> with a title and message specified
     * manually. The provided action buttons are optional. If provided the
     * listeners for the action buttons are also optional. If the action button
     * is provided and no listener is provided a default listener is provided
     * which simply dismisses the dialog.
     *
     * @param context
     *            The context of the current Activity.
     * @param requiredVisibleActivity
     *            The Activity required to be visible in order to display the
     *            <code>AlertDialog</code>.
     * @param title
     *            The title of the <code>AlertDialog</code>.
     * @param message
     *            The message of the <code>AlertDialog</code>.
     * @param positiveActionButtonResourceId
     *            The resource identifier of the positive action button of the
     *            <code>AlertDialog</code>. This will usually be something like
     *            "Yes" or "Ok".
     * @param positiveActionOnClickListener
     *            The <code>OnClickListener</code> for the positive action
     *            button.
     * @param negativeActionButtonResourceId
     *            The resource identifier of the negative action button of the
     *            <code>AlertDialog</code>. This will usually be something like
     *            "No" or "Cancel".
     * @param negativeActionOnClickListener
     *            The <code>OnClickListener</code> for the negative action
     *            button.
     */
    public static void showAlertDialog(final Context context, final Class<?> requiredVisibleActivity, final String title, final String message, final int positiveActionButtonResourceId, final DialogInterface.OnClickListener positiveActionOnClickListener, final int negativeActionButtonResourceId, final DialogInterface.OnClickListener negativeActionOnClickListener) {
        // Both title and message are plain Strings here; only the button labels still use resource
        // ids, where -1 hides that button.
        final Dialog dialog = createAlertDialog(context, title, message, positiveActionButtonResourceId, positiveActionOnClickListener, negativeActionButtonResourceId, negativeActionOnClickListener);
        showDialogIfRequiredActivityIsInForeground(dialog, context, requiredVisibleActivity);
    }
	
}
