/*
 * Connects the help button in CardAddActivity's layout to showCardCvv, after first running the
 * base activity's injection. A missing button raises IllegalStateException instead of silently
 * leaving the listener off. reset only delegates to the base class, because this class binds no
 * view fields of its own.
 */
package com.solrotra.android.ui.account;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class CardAddActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CardAddActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.question_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362080' for method 'showCardCvv' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.showCardCvv();
        }
      });
  }

  public static void reset(CardAddActivity target) {
    BaseActivity$$ViewInjector.reset(target);

  }
}
