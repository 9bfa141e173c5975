/*
 * Follow-up step for a dismissed dialog: it resets the stored user session if one exists, then
 * finishes the activity with the close-all result code.
 */
package com.tordaria.ingosdk.android.listener;

import android.app.Activity;
import android.view.View;

import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;

public final class SessionInvalidDismissOnClickListener implements DismissDialogOnClickListener.FollowUpActionListener {

    private final Activity activity;

    public SessionInvalidDismissOnClickListener(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        UserSession userSession = InstanceManager.getUserSession();
        if (userSession != null) {

            userSession.reset();
        }

        // The result is set before finish so that it is delivered to the calling activity.
        this.activity.setResult(AbstractIngoActivity.RESULT_CLOSE_ALL);
        this.activity.finish();
    }
}
