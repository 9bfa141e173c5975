/*
 * Binds the six search buttons of ContactAddActivity to its search methods, after the base
 * activity's own bindings. Each view is looked up by id, and a missing one throws
 * IllegalStateException naming the method, so the layout must contain every id. reset only resets
 * the base bindings, because nothing is stored here.
 */
package com.solrotra.android.ui.contact;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

/**
 * Injects click listeners on instances of {@link ContactAddActivity}.
 */
public class ContactAddActivity$$ViewInjector {
	/**
	 * Uses {@link butterknife.ButterKnife.Finder} to find views and bind their click
	 * listeners on instances of {@link ContactAddActivity}.
	 */
	public static void inject(final ButterKnife.Finder finder, final ContactAddActivity target, Object source) {
		// The base bindings come first, so the superclass's views are bound before these listeners
		// are set.
		BaseActivity$$ViewInjector.inject(finder, target, source);
		View view;
		view = finder.findById(source, R.id.contact_search_name);
		// A missing id fails at injection time rather than on a later click.
		if (view == null) {
			throw new java.lang.IllegalStateException("Required view with id '2131362211' for method 'searchByName' was not found. If this view is optional add '@Optional' annotation.");
		}
		// The local view is reused for each button; each listener holds only target and calls its
		// method on click.
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				@Override
				public void onClick(
					android.view.View p0) {
					target.searchByName();
				}
			}
		);
		view = finder.findById(source, R.id.contact_search_transfer_id);
		if (view == null) {
			throw new java.lang.IllegalStateException("Required view with id '2131362212' for method 'searchByTransferId' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				@Override
				public void onClick(
					android.view.View p0) {
					target.searchByTransferId();
				}
			}
		);
		view = finder.findById(source, R.id.contact_search_phone_number);
		if (view == null) {
			throw new java.lang.IllegalStateException("Required view with id '2131362213' for method 'searchByPhoneNumber' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				@Override
				public void onClick(
					android.view.View p0) {
					target.searchByPhoneNumber();
				}
			}
		);
		view = finder.findById(source, R.id.contact_search_email_address);
		if (view == null) {
			throw new java.lang.IllegalStateException("Required view with id '2131362214' for method 'searchByEmailAddress' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				@Override
				public void onClick(
					android.view.View p0) {
					target.searchByEmailAddress();
				}
			}
		);
		// The deposit id button calls searchByDepositId, which ContactAddActivity turns into a
		// card-number search.
		view = finder.findById(source, R.id.contact_search_deposit_id);
		if (view == null) {
			throw new java.lang.IllegalStateException("Required view with id '2131362215' for method 'searchByDepositId' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				@Override
				public void onClick(
					android.view.View p0) {
					target.searchByDepositId();
				}
			}
		);
		// The device contact button opens the contact picker rather than a criteria form.
		view = finder.findById(source, R.id.contact_search_device_contact);
		if (view == null) {
			throw new java.lang.IllegalStateException("Required view with id '2131362216' for method 'searchByDeviceContact' was not found. If this view is optional add '@Optional' annotation.");
		}
		view.setOnClickListener(
			new android.view.View.OnClickListener() {
				@Override
				public void onClick(
					android.view.View p0) {
					target.searchByDeviceContact();
				}
			}
		);
	}

	/**
	 * Resets injected state on instances of {@link ContactAddActivity}.
	 */
	public static void reset(ContactAddActivity target) {
		// Only the base is reset, since no view references are kept for this target.
		BaseActivity$$ViewInjector.reset(target);
	}
}
