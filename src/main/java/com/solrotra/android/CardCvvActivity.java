/*
 * Help screen that shows the CVV layout, dismisses the inherited progress dialog and records a
 * page view.
 */
package com.solrotra.android;

import android.os.Bundle;

import com.solrotra.android.util.Log;

public class CardCvvActivity extends BaseUnsecuredActivity
{
    private final static String TAG = "CardCvvActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_cvv);
        _progressDialog.dismiss();

        Log.v(TAG, "Loaded CardCvvActivity successfully!");
        _tracking.trackPage("help_cvv");
    }
}
