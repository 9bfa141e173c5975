/*
 * Binds ContactEditActivity's click handler after the BaseActivity views have been bound. inject
 * looks up the help button in the source and routes its clicks to showNicknameHelp, while reset
 * only delegates to the base class.
 */
package com.solrotra.android.ui.contact;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class ContactEditActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final ContactEditActivity target, Object source)
	{
	BaseActivity$$ViewInjector.inject(finder, target, source);
	View view;
	view = finder.findById(source, R.id.question_button);
	// The button is required, so a missing view stops injection with an exception instead of
	// leaving clicks unbound.
	if (view == null) {
	throw new IllegalStateException("Required view with id '2131362080' for method 'showNicknameHelp' was not found. If this view is optional add '@Optional' annotation.");
	}
	view.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(android.view.View p0) {
	    target.showNicknameHelp();
	  }
	});
	}

	public static void reset(ContactEditActivity target)
	{
	BaseActivity$$ViewInjector.reset(target);
	}
}
