/*
 * Binds views for RecoveryChangePasswordActivity. The BaseActivity bindings are applied first,
 * then the view with the given id gets a listener that calls showPasswordHelp. An
 * IllegalStateException is thrown if that view is absent.
 */
package com.solrotra.android.unauthenticated.recovery;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class RecoveryChangePasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solrotra.android.unauthenticated.recovery.RecoveryChangePasswordActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findById(source, 2131362080);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362080' for method 'showPasswordHelp' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showPasswordHelp();
        }
      });
  }

  public static void reset(com.solrotra.android.unauthenticated.recovery.RecoveryChangePasswordActivity target) {
    // No fields of its own are bound here, so reset only delegates to the BaseActivity reset.
    BaseActivity$$ViewInjector.reset(target);
  }
}
