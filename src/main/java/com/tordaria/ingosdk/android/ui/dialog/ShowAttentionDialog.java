package com.tordaria.ingosdk.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;

/**
 * Helper class for <code>ShowAttentionDialog</code>s.
 */
public final class ShowAttentionDialog extends ShowDialog {

    /**
     * Generates an attention dialog based on the provided parameters. This
     * method receives a context, a message, and an action which will usually be
     * something similar to "Ok" which dismisses the dialog. In addition this
     * method accepts an optional "Follow Up Action Listener". When the follow
     * up action listener is provided and not null the actions within the
     * follow up action listener will be performed after the dialog is
     * dismissed.
     *
     * @param context
     *            The context into which the dialog will be generated.
     * @param requiredVisibleActivity
     *            The Activity required to be visible in order to display the
     *            dialog.
     * @param errorMessage
     *            The error message to display on the attention dialog.
     * @param dismissAction
     *            The dismiss and/or confirm action button of the attention
     *            dialog. This represents the action button which will clear the
     *            attention dialog off of the screen. In most cases this should
     *            be something like "Ok".
     * @param dismissFollowUpActionListener
     *            The follow up action listener for the dismiss action. If null
     *            then no follow up action is taken.
     * @param positiveAction
     *            If present, this represents the action button which will clear
     *            the attention dialog off of the screen and perform some
     *            provided action. If not present, no additional action beyond
     *            clearing the dialog will be performed.
     * @param positiveFollowUpActionListener
     *            The follow up action listener for the positive action. If null
     *            then no follow up action is taken.
     * @return The generated dialog.
     */
    public static Dialog showAttentionDialog(final Context context, final Class<?> requiredVisibleActivity, final String errorMessage, final String dismissAction, final DismissDialogOnClickListener.FollowUpActionListener dismissFollowUpActionListener, final String positiveAction, final DismissDialogOnClickListener.FollowUpActionListener positiveFollowUpActionListener) {
        // Defaults hideTitle to false, so the dialog keeps its title bar.
        return showAttentionDialog(context, requiredVisibleActivity, errorMessage, dismissAction, dismissFollowUpActionListener, positiveAction, positiveFollowUpActionListener, false);
    }

    public static Dialog showAttentionDialog(final Context context, final Class<?> requiredVisibleActivity, final String errorMessage, final String dismissAction, final DismissDialogOnClickListener.FollowUpActionListener dismissFollowUpActionListener, final String positiveAction, final DismissDialogOnClickListener.FollowUpActionListener positiveFollowUpActionListener, final boolean hideTitle) {
        // Cancelable is true, so Back or an outside tap closes the dialog without running either
        // follow-up listener.
        final Dialog dialog = createCustomDialog(context, true, hideTitle, R.layout.dialog_attention);

        // createCustomDialog as shown always returns a dialog; the null check only guards the view
        // lookups below.
        if (dialog != null) {
            findMessageTextView(dialog).setText(errorMessage);
            findDismissActionTextView(dialog).setText(dismissAction);
            findDismissActionTextView(dialog).setOnClickListener(new DismissDialogOnClickListener(dialog, dismissFollowUpActionListener));
            // The positive button is made visible only when a label is given, and nothing here
            // hides it when positiveAction is null.
            if (positiveAction != null) {
                findPositiveActionTextView(dialog).setVisibility(View.VISIBLE);
                findPositiveActionTextView(dialog).setText(positiveAction);
                findPositiveActionTextView(dialog).setOnClickListener(new DismissDialogOnClickListener(dialog, positiveFollowUpActionListener));
            }

            // Returned even when it is not shown, so a caller cannot assume the dialog is on
            // screen.
            showDialogIfRequiredActivityIsInForeground(dialog, context, requiredVisibleActivity);
        }

        return dialog;
    }

    public static TextView findMessageTextView(final Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.dialog_attention_message_textview);
    }

    private static TextView findDismissActionTextView(final Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.dialog_attention_dismiss_action_textview);
    }

    private static TextView findPositiveActionTextView(final Dialog dialog) {
        return (TextView) dialog.findViewById(R.id.dialog_attention_positive_action_textview);
    }

}
