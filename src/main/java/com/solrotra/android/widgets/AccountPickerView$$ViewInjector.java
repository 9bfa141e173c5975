/*
 * Binds AccountPickerView's two child views by resource id, casting each into its field and
 * throwing IllegalStateException if either is missing; reset nulls both fields again.
 */
package com.solrotra.android.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;

public class AccountPickerView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AccountPickerView target, Object source) {
    View view;
    view = finder.findById(source, R.id.card_item_display);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361866" + "' for field '" + "_cardTextView" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast assumes the view with this id is a CardIdTextView; a view of another type throws
    // ClassCastException here.
    target._cardTextView = (CardIdTextView) view;
    view = finder.findById(source, R.id.card_item_balance);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131361867" + "' for field '" + "_cardBalance" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._cardBalance = (TextView) view;
  }

  public static void reset(AccountPickerView target) {
    target._cardTextView = null;
    target._cardBalance = null;
  }
}
