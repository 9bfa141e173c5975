package com.solrotra.android.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;

/**
 * Static view injector helpers for {@link com.solrotra.android.ui.helper.ContactListAdapter.ViewTag}.
 * The purpose of these injectors is to hold a reference for the @InjectView fields of the class.
 */
public class ContactListAdapter$ViewTag$$ViewInjector {

  public static void inject(final ButterKnife.Finder finder, final ContactListAdapter.ViewTag target, Object source) {
    View view;
    // Lookups run in field order and the first missing view throws, so a layout that lacks both
    // ids reports only the name view.
    view = finder.findById(source, R.id.contact_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362160' for field 'ContactName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ContactName = (TextView) view;
    view = finder.findById(source, R.id.contact_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362159' for field 'ContactImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ContactImage = (ImageView) view;
  }

  /**
   * Clears the references so a released holder stops pointing at views.
   */
  public static void reset(ContactListAdapter.ViewTag target) {
    target.ContactName = null;
    target.ContactImage = null;
  }
}
