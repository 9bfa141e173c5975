/*
 * Binds views for ContactAddFinalActivity with ButterKnife. inject first runs the BaseActivity
 * view injection, then finds the question button in the given source and sends its clicks to
 * showNicknameHelp. reset only undoes the base class bindings.
 */
package com.solrotra.android.ui.contact;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.R;
import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class ContactAddFinalActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final ContactAddFinalActivity target, Object source)
  {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view = finder.findById(source, R.id.question_button);
    // A missing button is treated as an error instead of being skipped, because the click method
    // is not marked optional.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131362080' for method 'showNicknameHelp' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View clickedView)
      {
        target.showNicknameHelp();
      }
    });
  }
  
  public static void reset(ContactAddFinalActivity target)
  {
    BaseActivity$$ViewInjector.reset(target);
  }
}
