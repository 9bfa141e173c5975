/*
 * Binds the four view fields of ContactSearchResultListAdapter.ContactListTag to widgets in a row
 * layout, and can clear them again. inject looks up each id through the given finder in a fixed
 * order and casts each result to its field's widget type. reset sets all four fields to null so
 * the tag stops referencing those views.
 */
package com.solrotra.android.ui.helper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;

/**
 * Static view injector helpers for {@link com.solrotra.android.ui.helper.ContactSearchResultListAdapter.ContactListTag}.
 * The purpose of these injectors is to hold a reference for the @InjectView fields of the class.
 */
public class ContactSearchResultListAdapter$ContactListTag$$ViewInjector {

  /**
   * source is the object the finder searches, which is the inflated row View when ContactListTag
   * calls ButterKnife.inject. A missing id stops injection with an IllegalStateException, and any
   * fields assigned before that point keep their values.
   */
  public static void inject(final ButterKnife.Finder finder, final ContactSearchResultListAdapter.ContactListTag target, Object source) {
    View view;
    view = finder.findById(source, R.id.contact_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362159' for field 'contactImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.contactImage = (ImageView) view;
    view = finder.findById(source, R.id.contact_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362160' for field 'contactName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.contactName = (TextView) view;
    view = finder.findById(source, R.id.contact_location);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362228' for field 'contactLocation' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.contactLocation = (TextView) view;
    view = finder.findById(source, R.id.add_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362163' for field 'addButton' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addButton = (Button) view;
  }

  /**
   * reset undoes inject, and any later use of these fields by the adapter would find null.
   */
  public static void reset(ContactSearchResultListAdapter.ContactListTag target) {
    target.contactImage = null;
    target.contactName = null;
    target.contactLocation = null;
    target.addButton = null;
  }
}
