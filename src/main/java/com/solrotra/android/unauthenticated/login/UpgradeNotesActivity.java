/*
 * Shows release notes bundled in the app's assets in a WebView and closes when the confirm button
 * is tapped. Injection has to follow setContentView, because loadUrl runs on the injected _webView
 * in the same onCreate.
 */
package com.solrotra.android.unauthenticated.login;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solrotra.android.R;
import com.solrotra.android.unauthenticated.BaseUnsecuredActivity;
import com.solrotra.android.util.AnalyticsUtility;

public class UpgradeNotesActivity extends BaseUnsecuredActivity {
    @InjectView(R.id.web_view) WebView _webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_notes);
        ButterKnife.inject(this);

        _webView.loadUrl("file:///android_asset/upgrade_notes.html");
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        analyticsUtility.trackPage("upgradeNotes");
    }

    @OnClick(R.id.button_confirm) public void confirm() {
        // finish returns to whichever screen started this one; no result is set.
        finish();
    }
}
