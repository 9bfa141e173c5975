/*
 * Binds three views of RegisterSecurityActivity by numeric id into its fields and attaches click
 * handlers: the passcode layout calls loadPasscodeScreen, and the view stored in _complete calls
 * confirmPasscode. A view that cannot be found throws IllegalStateException naming the field, so
 * inject has to run after the activity's layout is set.
 */
package com.solrotra.android.unauthenticated.register;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class RegisterSecurityActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RegisterSecurityActivity target, Object source) {
        View view;
        view = finder.findById(source, 2131362440);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362440' for field '_passcode_layout' and method 'loadPasscodeScreen' was not found. If this view is optional add '@Optional' annotation.");
        }
        target._passcode_layout = (TableLayout) view;
        // The listener captures target, so clicks reach the activity that was injected.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.loadPasscodeScreen();
                    }
                });
        view = finder.findById(source, 2131362441);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362441' for field '_passcode' was not found. If this view is optional add '@Optional' annotation.");
        }
        target._passcode = (TextView) view;
        view = finder.findById(source, 2131362405);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131362405' for field '_complete' and method 'confirmPasscode' was not found. If this view is optional add '@Optional' annotation.");
        }
        target._complete = view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            android.view.View p0
                    ) {
                        target.confirmPasscode();
                    }
                });
    }

    /**
     * Clears only the field references; listeners already set on the views stay attached.
     */
    public static void reset(RegisterSecurityActivity target) {
        target._passcode_layout = null;
        target._passcode = null;
        target._complete = null;
    }
}
