/*
 * Looks up the three views of a transfer row (other party, status and amount) in the given source
 * and stores them on ViewTag. It throws IllegalStateException at the first view that is missing,
 * so a caller never gets back a tag with unbound fields. reset nulls the same three fields.
 */
package com.solrotra.android.ui.helper;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.widgets.CardIdTextView;

public class TransferListAdapter$ViewTag$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TransferListAdapter.ViewTag target, Object source) {
    View view;
    view = finder.findById(source, R.id.transfer_other_party);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362477" + "' for field 'cardIdTextView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.cardIdTextView = (CardIdTextView) view;
    // Lookups run in field order. A failure here leaves cardIdTextView already assigned on the
    // target, though the exception stops the caller from using the tag.
    view = finder.findById(source, R.id.transfer_status);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362479" + "' for field 'transferStatus' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.transferStatus = (TextView) view;
    view = finder.findById(source, R.id.transfer_amount);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + "2131362478" + "' for field 'transferAmount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.transferAmount = (TextView) view;
  }

  public static void reset(TransferListAdapter.ViewTag target) {
    target.cardIdTextView = null;
    target.transferStatus = null;
    target.transferAmount = null;
  }
}
