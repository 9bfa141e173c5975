/*
 * Binds UpgradeNotesActivity's web view field and makes the confirm view call target.confirm()
 * when it is clicked. Views are found by id in source, and an IllegalStateException is thrown if
 * either one is missing. Only the web view is stored, after a cast that requires the view to be a
 * WebView.
 */
package com.solrotra.android.unauthenticated.login;

import android.view.View;

import butterknife.ButterKnife;

public class UpgradeNotesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrotra.android.unauthenticated.login.UpgradeNotesActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131362054);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362054' for field '_webView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._webView = (android.webkit.WebView) view;
    view = finder.findById(source, 2131362055);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362055' for method 'confirm' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.confirm();
        }
      });
  }

  /**
   * Only the web view is stored, so reset nulls just that field; the confirm listener stays
   * attached to its view.
   */
  public static void reset(com.solrotra.android.unauthenticated.login.UpgradeNotesActivity target) {
    target._webView = null;
  }
}
