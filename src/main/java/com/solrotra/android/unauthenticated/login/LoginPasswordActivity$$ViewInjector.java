/*
 * Binds the views of a LoginPasswordActivity to its fields and click handlers. Each view is looked
 * up by id through the supplied ButterKnife Finder inside source. inject visits the ids in a fixed
 * order, casts each found view to its field's type, and attaches listeners that call the
 * activity's login, loadRegisterCard and loadForgotPassword. A missing view stops inject with an
 * IllegalStateException, and fields assigned before that point stay set. reset undoes only the
 * field assignments.
 */
package com.solrotra.android.unauthenticated.login;

import android.view.View;

import butterknife.ButterKnife;

public class LoginPasswordActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners below can capture it, and the single local view is
   * reused for every lookup.
   */
  public static void inject(ButterKnife.Finder finder, final com.solrotra.android.unauthenticated.login.LoginPasswordActivity target, Object source) {
    View view;
    view = finder.findById(source, 2131362134);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362134' for field '_username' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the view with this id is not an EditText, so the
    // layout and the field types must agree.
    target._username = (android.widget.EditText) view;
    view = finder.findById(source, 2131362367);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362367' for field '_password' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._password = (android.widget.EditText) view;
    view = finder.findById(source, 2131362368);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362368' for field '_login' and method 'login' was not found. If this view is optional add '@Optional' annotation.");
    }
    // This view is both stored in a field and given a listener, so a click calls login() on the
    // same activity instance that was injected.
    target._login = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.login();
        }
      });
    view = finder.findById(source, 2131362359);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362359' for field '_login_switch_type' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._login_switch_type = view;
    view = finder.findById(source, 2131362361);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362361' for field '_version_number' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._version_number = (android.widget.TextView) view;
    view = finder.findById(source, 2131362480);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362480' for field '_remember_username' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._remember_username = (android.widget.CompoundButton) view;
    view = finder.findById(source, 2131362358);
    if (view == null) {
      // These last two views are only wired to methods and never stored in fields, so reset has
      // nothing to clear for them.
      throw new IllegalStateException("Required view with id '2131362358' for method 'loadRegisterCard' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.loadRegisterCard();
        }
      });
    view = finder.findById(source, 2131362360);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362360' for method 'loadForgotPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.loadForgotPassword();
        }
      });
  }

  /**
   * Nulls the six stored view fields; listeners already set on the views stay attached, and the
   * views themselves are not touched.
   */
  public static void reset(com.solrotra.android.unauthenticated.login.LoginPasswordActivity target) {
    target._username = null;
    target._password = null;
    target._login = null;
    target._login_switch_type = null;
    target._version_number = null;
    target._remember_username = null;
  }
}
