/*
 * Binds the help screen's text and image views by id into the activity's fields, throwing
 * IllegalStateException if either is absent from the layout, and nulls both on reset. Unlike the
 * other view binders shown, it has no base class to delegate to.
 */
package com.solrotra.android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.R;

public class HelpImageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrotra.android.ui.HelpImageActivity target, Object source) {

    View view;
    view = finder.findById(source, R.id.explanation_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362340' for field '_txt_explaination' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._txt_explaination = (android.widget.TextView) view;
    view = finder.findById(source, R.id.explanation_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362341' for field '_explanation_image' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._explanation_image = (android.widget.ImageView) view;
  }

  public static void reset(com.solrotra.android.ui.HelpImageActivity target) {

    target._txt_explaination = null;
    target._explanation_image = null;
  }
}
