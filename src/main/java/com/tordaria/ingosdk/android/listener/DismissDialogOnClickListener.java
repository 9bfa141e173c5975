/*
 * View click handler that dismisses one fixed dialog and then, only if a follow-up listener was
 * supplied, passes the clicked view on to it.
 */
package com.tordaria.ingosdk.android.listener;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogOnClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final FollowUpActionListener followUpActionListener;

    public DismissDialogOnClickListener(Dialog dialog, FollowUpActionListener followUpActionListener) {

        this.dialog = dialog;
        this.followUpActionListener = followUpActionListener;
    }

    @Override
    public void onClick(View v) {

        // Dismissal comes first, so the follow-up runs with the dialog already closed.
        this.dialog.dismiss();

        if (this.followUpActionListener != null) {

            this.followUpActionListener.onClick(v);
        }
    }

    public static interface FollowUpActionListener {

        void onClick(View v);
    }
}
