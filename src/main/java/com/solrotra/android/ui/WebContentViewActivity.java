/*
 * Loads a static HTML page from the service host into a WebView, chosen by a content identifier
 * from the WEB_CONTENT extra, and maps known identifiers to analytics page names. Link taps inside
 * the page are never loaded in the WebView itself: each is tracked, then either mapped to an
 * in-app screen for the custom scheme or handed to an external viewer, after which the activity
 * finishes. The progress dialog is dismissed when a page finishes loading.
 */
package com.solrotra.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrotra.android.R;
import com.solrotra.android.communication.ConfigurationVariables;
import com.solrotra.android.ui.addmoney.AddMoneyMoneypakEntryActivity;
import com.solrotra.android.ui.helper.BaseActivity;
import com.solrotra.android.util.AnalyticsUtility;

import java.util.List;

public class WebContentViewActivity extends BaseActivity {

    /**
     * Identifiers callers put in WEB_CONTENT; each is also the page's file name without the .html
     * suffix.
     */
    public static class ContentKeys {
        public static final String CONTENT_LOAD_CHECK = "AboutLoadCheck-Android";
        public static final String CONTENT_MONEYPAK = "AboutMoneyPak2";
        public static final String CONTENT_MONEYGRAM = "AboutMoneyGram";
        public static final String CONTENT_WESTERN_UNION = "AboutWesternUnion";
        public static final String CONTENT_RAPIDRELOAD = "AboutRapidReload";
        public static final String CONTENT_RELOADATREGISTER = "AboutReloadAtTheRegister";
    }

    @InjectView(R.id.web_view)
    WebView _web_view;
    private String _contentIdentifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_content_view);

        findChildren();
        wireEvents();
        // Clears cached content, including disk files, before the first load.
        _web_view.clearCache(true);

        _contentIdentifier = getIntent().getStringExtra("WEB_CONTENT");
        if (getIntent().hasExtra("WEB_CONTENT_TITLE")) {
            setTitle(getIntent().getStringExtra("WEB_CONTENT_TITLE"));
        }

        // Builds SERVICE_URL followed by Content/Static/<identifier>.html; for example
        // AboutRapidReload gives a path ending in Content/Static/AboutRapidReload.html. With the
        // extra absent, string concatenation yields the segment null.html.
        String url =
                ConfigurationVariables.SERVICE_URL.buildUpon().appendPath("Content").appendPath("Static")
                        .appendPath(_contentIdentifier + ".html").build().toString();
        _web_view.loadUrl(url);
    }

    @Override
    protected void trackPageView(AnalyticsUtility analyticsUtility) {
        // Identifiers not listed here record no page view.
        if (_contentIdentifier.equals(ContentKeys.CONTENT_LOAD_CHECK)) {
            analyticsUtility.trackPage("aboutLoadCheck");
        } else if (_contentIdentifier.equals(ContentKeys.CONTENT_MONEYGRAM)) {
            analyticsUtility.trackPage("aboutMoneyGram");
        } else if (_contentIdentifier.equals(ContentKeys.CONTENT_MONEYPAK)) {
            analyticsUtility.trackPage("aboutMoneyPak");
        } else if (_contentIdentifier.equals(ContentKeys.CONTENT_RAPIDRELOAD)) {
            analyticsUtility.trackPage("aboutRapidReload");
        } else if (_contentIdentifier.equals(ContentKeys.CONTENT_WESTERN_UNION)) {
            analyticsUtility.trackPage("aboutWesternUnion");
        } else if (_contentIdentifier.equals(ContentKeys.CONTENT_RELOADATREGISTER)) {
            analyticsUtility.trackPage("aboutReloadAtTheRegister");
        }
    }

    /**
     * Binding happens inside findChildren, which onCreate calls before wireEvents, so the WebView
     * is set when its client is installed.
     */
    @Override
    protected void findChildren() {
        super.findChildren();
        ButterKnife.inject(this);
    }

    @Override
    protected void wireEvents() {
        super.wireEvents();

        _web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent newActivity = null;
                try {
                    String path = String.format("/add_money/howto/%s/", WebContentViewActivity.this._contentIdentifier);
                    path += AnalyticsUtility.cleanUrlForTracking(url);
                    getAnanlyticsUtility().trackPage(path);
                } catch (Exception ex) {
                }

                try {
                    // The scheme test lowercases the whole URL, so it is case-insensitive.
                    // Custom-scheme links open an in-app screen only for exactly two path segments
                    // equal to add_money and load_moneypak; any other custom link does nothing.
                    if (url.toLowerCase().startsWith("solrotra://")) {
                        Uri parsedUrl = Uri.parse(url);
                        List<String> paths = parsedUrl.getPathSegments();
                        if (paths.size() == 2) {
                            if (paths.get(0).equals("add_money") && paths.get(1).equals("load_moneypak")) {
                                newActivity = new Intent(WebContentViewActivity.this, AddMoneyMoneypakEntryActivity.class);
                            }
                        }
                    } else {
                        // Any other URL goes to whichever app handles ACTION_VIEW, started as a
                        // new task.
                        newActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        try {
                            newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } catch (Exception e) {
                            return true;
                        }
                    }
                    // The activity finishes only when a target intent was built; if starting it
                    // throws, the outer catch keeps the page on screen.
                    if (newActivity != null) {
                        startActivity(newActivity);
                        finish();
                    }
                } catch (Exception ex) {

                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });
        _web_view.setBackgroundColor(Color.TRANSPARENT);
    }
}
