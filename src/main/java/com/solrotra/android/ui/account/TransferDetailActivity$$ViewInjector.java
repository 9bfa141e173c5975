/*
 * Binds TransferDetailActivity's annotated fields to views in its layout and clears those bindings
 * again. inject first runs the BaseActivity binding, then looks up each id through the finder,
 * throws IllegalStateException naming the field when a view is missing, and casts and assigns it.
 * The cancel button also gets a click listener that calls confirmCancelTransfer. reset clears the
 * same fields after the base reset.
 */
package com.solrotra.android.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;
import com.solrotra.android.widgets.CardIdTextView;

public class TransferDetailActivity$$ViewInjector {
  /**
   * source is what the finder searches, here the activity passed to ButterKnife.inject; fields are
   * written directly, so they cannot be private.
   */
  public static void inject(ButterKnife.Finder finder, final com.solrotra.android.ui.account.TransferDetailActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.transfer_date);
    // Every view here is required; a missing one stops inject at once and leaves the later fields
    // unset.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362470' for field '_transfer_date' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._transfer_date = (TextView) view;
    view = finder.findById(source, R.id.status);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362471' for field '_transfer_status' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._transfer_status = (TextView) view;
    view = finder.findById(source, R.id.from);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362472' for field '_transfer_from' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast must match the view type declared in the layout, or a ClassCastException is thrown.
    target._transfer_from = (CardIdTextView) view;
    view = finder.findById(source, R.id.to);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362473' for field '_transfer_to' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._transfer_to = (CardIdTextView) view;
    view = finder.findById(source, R.id.amount);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362430' for field '_transfer_amount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._transfer_amount = (TextView) view;
    view = finder.findById(source, R.id.notes);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362475' for field '_transfer_notes' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._transfer_notes = (TextView) view;
    view = finder.findById(source, R.id.transfer_detail_cancel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362476' for field '_detail_cancel' and method 'confirmCancelTransfer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._detail_cancel = (Button) view;
    // The listener captures target, which is why the parameter is final.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.confirmCancelTransfer();
        }
      });
  }

  /**
   * Lets the activity drop its view references; each field set in inject is cleared here.
   */
  public static void reset(com.solrotra.android.ui.account.TransferDetailActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target._transfer_date = null;
    target._transfer_status = null;
    target._transfer_from = null;
    target._transfer_to = null;
    target._transfer_amount = null;
    target._transfer_notes = null;
    target._detail_cancel = null;
  }
}
