/*
 * Binds the picker activity's layout views to its fields after delegating the base activity's
 * bindings, and clears them again on reset. inject looks up each id through the supplied finder
 * against source and throws IllegalStateException at the first one missing, so a layout lacking
 * any of the seven views fails during injection instead of later through a null field. Fields
 * assigned before such a failure keep their values. reset first resets the base fields, then nulls
 * all seven so the activity drops its view references.
 */
package com.solrotra.android.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class CardContactPickerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrotra.android.ui.CardContactPickerActivity target, Object source) {
    // Base-class views are bound first, so a missing base view aborts before any picker field is
    // touched.
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // The label is stored as a plain View; every later lookup is cast to LinearLayout, which
    // throws ClassCastException if the layout holds another widget type under that id.
    view = finder.findById(source, R.id.label_no_contacts);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362097' for field '_label_no_contacts' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._label_no_contacts = view;
    view = finder.findById(source, R.id.cards_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362098' for field '_card_layout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._card_layout = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.goals_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362100' for field '_goal_layout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._goal_layout = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.contacts_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362102' for field '_contact_layout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._contact_layout = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.card_table_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362099' for field '_card_table_layout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._card_table_layout = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.goal_table_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362101' for field '_goal_table_layout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._goal_table_layout = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.contact_table_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362103' for field '_contact_table_layout' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._contact_table_layout = (android.widget.LinearLayout) view;
  }

  public static void reset(com.solrotra.android.ui.CardContactPickerActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target._label_no_contacts = null;
    target._card_layout = null;
    target._goal_layout = null;
    target._contact_layout = null;
    target._card_table_layout = null;
    target._goal_table_layout = null;
    target._contact_table_layout = null;
  }
}
