/*
 * Binds the views of ContactSearchResultActivity's layout to its fields, and clears them again.
 * inject first lets BaseActivity's injector bind the inherited views. It then looks up each view
 * by resource id through the finder and casts it to the field's type. reset mirrors this: it
 * clears the base fields first, then each field set here.
 */
package com.solrotra.android.ui.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

/**
 * A class representing the ContactSearchResultActivity view injector
 */
public class ContactSearchResultActivity$$ViewInjector {
  /**
   * Every view is required. A missing id throws IllegalStateException and stops binding, which
   * leaves the later fields unset. A view of the wrong type fails its cast with
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ContactSearchResultActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    // One local is reused for every lookup, so each null check must come straight after its own
    // findById.
    View view;
    view = finder.findById(source, R.id.full_screen_panel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362224' for field '_fullScreenPanel' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._fullScreenPanel = (LinearLayout)view;
    view = finder.findById(source, R.id.single_person_panel);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362226' for field '_singlePersonPanel' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._singlePersonPanel = (LinearLayout)view;
    view = finder.findById(source, R.id.full_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362225' for field '_fullList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._fullList = (ListView)view;
    view = finder.findById(source, R.id.inset_list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362227' for field '_insetList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._insetList = (ListView)view;
    view = finder.findById(source, R.id.contact_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362159' for field '_contactImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._contactImage = (ImageView)view;
    view = finder.findById(source, R.id.contact_name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362160' for field '_contactName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._contactName = (TextView)view;
  }

  /**
   * Nulls each view reference so the activity no longer holds its views; the base reset runs
   * first, in the same order inject uses.
   */
  public static void reset(ContactSearchResultActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target._fullScreenPanel = null;
    target._singlePersonPanel = null;
    target._fullList = null;
    target._insetList = null;
    target._contactImage = null;
    target._contactName = null;
  }
}
