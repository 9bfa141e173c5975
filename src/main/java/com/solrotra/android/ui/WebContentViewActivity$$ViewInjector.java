/*
 * Binds the WebView by id into the content activity after the base activity's bindings, throwing
 * IllegalStateException if it is absent; reset nulls it after the base reset.
 */
package com.solrotra.android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class WebContentViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrotra.android.ui.WebContentViewActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.web_view);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362054' for field '_web_view' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._web_view = (android.webkit.WebView) view;
  }

  public static void reset(com.solrotra.android.ui.WebContentViewActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target._web_view = null;
  }
}
