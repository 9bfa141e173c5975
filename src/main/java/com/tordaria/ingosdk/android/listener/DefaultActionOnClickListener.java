/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked.
 */
package com.tordaria.ingosdk.android.listener;

import android.content.DialogInterface;

public final class DefaultActionOnClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
    }
}
