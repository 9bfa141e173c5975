/*
 * Binds the views of a CustomDialogFragment layout to that fragment's fields and later clears
 * them. inject looks up six view ids through the ButterKnife finder on the given source. It throws
 * IllegalStateException for the first id it cannot find and casts each view it finds into the
 * matching field. reset sets the same six fields back to null. inject can only work once the
 * layout exists, and the target fields must be reachable from this package, so they cannot be
 * private.
 */
package com.solrotra.android.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;

public class CustomDialogFragment$$ViewInjector {
  /**
   * Lookups run in a fixed order and stop at the first missing view. A failure therefore leaves
   * the earlier fields assigned and the later ones untouched. Each cast assumes the layout
   * declares that id with a compatible view type; otherwise a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.solrotra.android.ui.dialog.CustomDialogFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.dialog_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362236" + "' for field '" + "_dialog_title" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._dialog_title = (android.widget.TextView) view;
    view = finder.findById(source, R.id.message);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362237" + "' for field '" + "_dialog_message" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._dialog_message = (android.widget.TextView) view;
    view = finder.findById(source, R.id.dial_phone);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362238" + "' for field '" + "_dial_phone" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._dial_phone = (android.widget.Button) view;
    view = finder.findById(source, R.id.positiveButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362234" + "' for field '" + "_positive_button" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._positive_button = (android.widget.Button) view;
    view = finder.findById(source, R.id.negativeButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362235" + "' for field '" + "_negative_button" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._negative_button = (android.widget.Button) view;
    // R here is the app's own resource class, so this is the app's content id, not
    // android.R.id.content.
    view = finder.findById(source, R.id.content);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362229" + "' for field '" + "_content_layout" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._content_layout = (android.widget.LinearLayout) view;
  }

  /**
   * Only drops the six view references and does no lookup, so it can run after the layout is gone.
   */
  public static void reset(com.solrotra.android.ui.dialog.CustomDialogFragment target) {
    target._dialog_title = null;
    target._dialog_message = null;
    target._dial_phone = null;
    target._positive_button = null;
    target._negative_button = null;
    target._content_layout = null;
  }
}
