/*
 * ButterKnife binder for SideNavigationFragment. inject finds the side_navigation_root view in
 * source, stores it as _layoutRoot and throws IllegalStateException if it is absent. reset sets
 * the field back to null so the view is no longer referenced.
 */
package com.solrotra.android.ui.helper.navigation;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.solrotra.android.R;

public class SideNavigationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SideNavigationFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.side_navigation_root);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362442' for field '_layoutRoot' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._layoutRoot = (ViewGroup)(view);
  }

  public static void reset(SideNavigationFragment target) {
    target._layoutRoot = null;
  }
}
