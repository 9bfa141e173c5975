/*
 * Binds each view of SendMoneyActivity's layout to its field or click handler. inject first runs
 * the base activity's binding, then looks up each id through the Finder on source, stops on a
 * missing view, casts the view to the field's type and, for five clickable views, installs a
 * listener that calls back into the target activity. reset undoes the field side by nulling the
 * same fields after the base reset. SendMoneyActivity calls ButterKnife.inject(this) right after
 * setContentView, so the fields are set before any of its own setup reads them.
 */
package com.solrotra.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;
import com.solrotra.android.widgets.AccountPickerView;
import com.solrotra.android.widgets.AmountEntryEditText;

public class SendMoneyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SendMoneyActivity target, Object source) {
    // Base-class views are bound before any lookup below can throw, so they are already in place
    // even if a later required view is missing.
    BaseActivity$$ViewInjector.inject(finder, target, source);
    // One local is reused for every lookup; each block overwrites it, so a block must finish with
    // its view before the next findById.
    View view;
    view = finder.findById(source, R.id.card_pin_cvv);
    // Every binding here is required: a null lookup throws IllegalStateException naming the id and
    // field, and later fields in this method stay unset.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362425" + "' for field '" 
          + "_pin_layout" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout puts a different widget type under this id.
    target._pin_layout = (TableRow) view;
    view = finder.findById(source, R.id.pin_image_line);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362424" + "' for field '" 
          + "_pin_image_line" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._pin_image_line = (ImageView) view;
    view = finder.findById(source, R.id.sendmoney_from);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362420" + "' for field '" 
          + "_from" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._from = (AccountPickerView) view;
    view = finder.findById(source, R.id.sendmoney_to);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362423" + "' for field '" 
          + "_to" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._to = (AccountPickerView) view;
    view = finder.findById(source, R.id.amount);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362430" + "' for field '" 
          + "_amount" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._amount = (AmountEntryEditText) view;
    view = finder.findById(source, R.id.note);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362432" + "' for field '" 
          + "_notes" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._notes = (EditText) view;
    // The date view is needed both as a field and as a click target, so its error message names
    // the field and the method.
    view = finder.findById(source, R.id.date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362436" + "' for field '" 
          + "_send_date" + "' and method 'showDateDialog' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._send_date = (TextView) view;
    // The listener captures the final target, so a click calls showDateDialog on the same activity
    // instance that was injected.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.showDateDialog();
        }
      });
    view = finder.findById(source, R.id.pin_cvv);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362427" + "' for field '" 
          + "_pin_cvv" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._pin_cvv = (EditText) view;
    view = finder.findById(source, R.id.txt_fee);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362433" + "' for field '" 
          + "_fee" + "' was not found. If this view is optional add '@Optional' annotation.");
    }
    target._fee = (TextView) view;
    // Views bound only for clicks get no field, so reset has nothing to null for them.
    view = finder.findById(source, R.id.question_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362080" + "' for method 'showCvvHelp' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.showCvvHelp();
        }
      });
    view = finder.findById(source, R.id.send_from);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362418" + "' for method 'selectFrom' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.selectFrom();
        }
      });
    view = finder.findById(source, R.id.send_to);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362421" + "' for method 'selectTo' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.selectTo();
        }
      });
    view = finder.findById(source, R.id.send_money);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131362221" + "' for method 'confirmSendMoney' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(android.view.View p0) {
          target.confirmSendMoney();
        }
      });
  }

  /**
   * Nulls exactly the nine fields that inject assigned, after the base reset; listeners already
   * set on the views are not removed.
   */
  public static void reset(SendMoneyActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target._pin_layout = null;
    target._pin_image_line = null;
    target._from = null;
    target._to = null;
    target._amount = null;
    target._notes = null;
    target._send_date = null;
    target._pin_cvv = null;
    target._fee = null;
  }
}
