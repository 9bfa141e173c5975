/*
 * Binds the transfer_date TextView of a header row into HeaderViewTag.transferDate, and throws
 * IllegalStateException when the layout lacks that view; reset clears the reference again.
 */
package com.solrotra.android.ui.helper;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;

public class TransferListAdapter$HeaderViewTag$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TransferListAdapter.HeaderViewTag target, Object source) {
    View view;
    view = finder.findById(source, R.id.transfer_date);
    if (view == null) {
      // The message names both the missing id and the target field, so a layout mismatch can be
      // traced to its field.
      throw new IllegalStateException("Required view with id '" + "2131362470" + "' for field 'transferDate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.transferDate = (TextView) view;
  }

  public static void reset(TransferListAdapter.HeaderViewTag target) {
    target.transferDate = null;
  }
}
