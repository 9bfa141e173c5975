/*
 * Binds the speedbump screen's views. After the BaseActivity views are bound, it looks up the
 * continue view in source and sends its clicks to onContinue. reset only clears the base bindings,
 * since no field here holds a view.
 */
package com.solrotra.android.ui.addmoney;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class AddMoneyCheckSpeedbump$$ViewInjector
{
    @SuppressWarnings("ResourceType")
    public static void inject(final ButterKnife.Finder finder, final AddMoneyCheckSpeedbump target, Object source)
    {
        // Base views are bound first, so a missing base view fails before this screen's own lookup
        // runs.
        BaseActivity$$ViewInjector.inject(finder, target, source);
        
        View view;
        view = finder.findById(source, 2131362056);
        // A missing view is fatal rather than skipped, so the screen cannot start without its
        // continue control.
        if (view == null)
        {
            throw new java.lang.IllegalStateException("Required view with id '2131362056' for method 'onContinue' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override public void onClick(
                            android.view.View p0
                    )
                    {
                        target.onContinue();
                    }
                }
                                       );
    }
    
    public static void reset(AddMoneyCheckSpeedbump target)
    {
        BaseActivity$$ViewInjector.reset(target);
    }
}
