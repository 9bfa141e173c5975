/*
 * ButterKnife binder for ChangeUsernameActivity. inject runs the BaseActivity binder first, then
 * binds the current-name label and the new-name field. It also wires the submit button to
 * updateUsername and the username_hint view to showUsernameHelp. Any missing view throws
 * IllegalStateException at once, and the lookups after it do not run. reset clears the superclass
 * fields and the two field references; the listeners stay on their views.
 */
package com.solrotra.android.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class ChangeUsernameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangeUsernameActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findById(source, R.id.username);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362134' for field '_username' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._username = (TextView)(view);
    // The new name is bound as an EditText because updateUsername reads its text.
    view = finder.findById(source, R.id.new_username);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362140' for field '_new_username' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._new_username = (EditText)(view);
    view = finder.findById(source, R.id.submit_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362139' for method 'updateUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.updateUsername();
        }
      }
      );
    // The hint view is not stored; it only receives a listener that opens the help dialog.
    view = finder.findById(source, R.id.username_hint);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362141' for method 'showUsernameHelp' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        public void onClick(
          android.view.View p0) {
          target.showUsernameHelp();
        }
      }
      );
  }

  public static void reset(ChangeUsernameActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target._username = null;
    target._new_username = null;
  }
}
