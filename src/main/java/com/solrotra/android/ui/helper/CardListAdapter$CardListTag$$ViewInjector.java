/*
 * Binds the five view fields of a CardListTag to child views of a row and later clears them.
 * inject looks up each id through the ButterKnife finder in a fixed order and throws
 * IllegalStateException at the first id it cannot find, so fields bound before that id stay set.
 * reset nulls all five references.
 */
package com.solrotra.android.ui.helper;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.R;

public class CardListAdapter$CardListTag$$ViewInjector {
  /**
   * source is the object the finder searches, which is the row view passed from the CardListTag
   * constructor. Each view found is cast to the field's widget type, so an id bound to a different
   * widget type fails with ClassCastException.
   */
  public static void inject(final ButterKnife.Finder finder, final com.solrotra.android.ui.helper.CardListAdapter.CardListTag target, Object source) {
    View view;
    view = finder.findById(source, R.id.card_list_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362122' for field 'cardImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.cardImage = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.card_list_plastic_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362124' for field 'plan' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.plan = (android.widget.TextView) view;
    view = finder.findById(source, R.id.card_list_last_four);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362123' for field 'lastFour' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lastFour = (android.widget.TextView) view;
    view = finder.findById(source, R.id.card_list_available_balance);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362126' for field 'availableBalance' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.availableBalance = (android.widget.TextView) view;
    view = finder.findById(source, R.id.card_list_status);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362125' for field 'status' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.status = (android.widget.TextView) view;
  }

  /**
   * Only the tag's references are cleared; the views themselves and their contents are left as
   * they are.
   */
  public static void reset(com.solrotra.android.ui.helper.CardListAdapter.CardListTag target) {
    target.cardImage = null;
    target.plan = null;
    target.lastFour = null;
    target.availableBalance = null;
    target.status = null;
  }
}
