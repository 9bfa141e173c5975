/*
 * Binds GoalListTag's three view fields to children of an inflated goal list row. inject looks up
 * each id through the ButterKnife Finder and stops with an exception at the first missing view.
 * reset clears the same fields so the tag no longer holds the views.
 */
package com.solrotra.android.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;

public class GoalListAdapter$GoalListTag$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GoalListAdapter.GoalListTag target, Object source) {
    View view;
    view = finder.findById(source, R.id.goal_list_image);
    // The message names both the id and the field. Fields assigned before a failure stay set,
    // because nothing is rolled back.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.goal_list_image + "' for field 'cardImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.cardImage = (ImageView) view;
    view = finder.findById(source, R.id.goal_list_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.goal_list_name + "' for field 'lastFour' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The goal_list_name view is stored in the field named lastFour.
    target.lastFour = (TextView) view;
    view = finder.findById(source, R.id.goal_list_available_balance);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.goal_list_available_balance + "' for field 'availableBalance' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.availableBalance = (TextView) view;
  }

  public static void reset(GoalListAdapter.GoalListTag target) {
    target.cardImage = null;
    target.lastFour = null;
    target.availableBalance = null;
  }
}
