/*
 * ButterKnife binder for ChangePasswordActivity. inject first runs the BaseActivity binder so that
 * inherited fields are bound. It then looks up the username label and the two password fields, and
 * wires the submit and question buttons to updatePassword and showPasswordHelp. A missing view
 * aborts with IllegalStateException, and every lookup after it is left unbound. reset clears the
 * superclass fields and the three field references. The click listeners stay attached to their
 * views.
 */
package com.solrotra.android.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class ChangePasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePasswordActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    // A single variable is reused for each lookup in turn; each result is checked for null before
    // it is cast.
    View view;
    view = finder.findById(source, R.id.username);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362134' for field '_username' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._username = (TextView)(view);
    view = finder.findById(source, R.id.new_password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362136' for field '_password' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._password = (EditText)(view);
    view = finder.findById(source, R.id.confirm_password);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362138' for field '_confirm_password' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._confirm_password = (EditText)(view);
    view = finder.findById(source, R.id.submit_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362139' for method 'updatePassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener holds the final target, so a click calls the method on that activity. The
    // button itself is never stored, which is why reset has nothing to clear for it.
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.updatePassword();
        }
      }
      );
    view = finder.findById(source, R.id.question_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362080' for method 'showPasswordHelp' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.showPasswordHelp();
        }
      }
      );
  }

  public static void reset(ChangePasswordActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target._username = null;
    target._password = null;
    target._confirm_password = null;
  }
}
