/*
 * Binds the add-money menu's views. After the base views, it looks up eight views by id in source.
 * It stores two of them in the fields that handleVisibility later hides, and gives each view a
 * click listener that calls one target method. Every lookup is required, so a layout missing any
 * id throws before the later views are bound. reset clears the base bindings and the two stored
 * fields.
 */
package com.solrotra.android.ui.addmoney;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;

public class AddMoneyMenuActivity$$ViewInjector
{
    @SuppressWarnings("ResourceType")
    public static void inject(final ButterKnife.Finder finder, final AddMoneyMenuActivity target, Object source)
    {
        // Base bindings come first, so the BaseActivity views are in place before any of this
        // screen's listeners can fire.
        BaseActivity$$ViewInjector.inject(finder, target, source);
        
        View view;
        // One local view is reused for every lookup; each block reads it, checks it, optionally
        // stores it, then wires it before the next lookup overwrites it.
        view = finder.findById(source, 2131362059);
        if (view == null)
        {
            // Throwing aborts the whole inject call, so views after this one are neither stored
            // nor wired.
            throw new java.lang.IllegalStateException("Required view with id '2131362059' for field '_cash_load_moneypak_layout' and method 'loadGreendotEntryPage' was not found. If this view is optional add '@Optional' annotation.");
        }
        // Stored so the activity can hide this entry when the worker lacks the
        // cashload_load_moneypak role.
        target._cash_load_moneypak_layout = view;
        // The listener ignores the clicked view and calls the target method, which starts the
        // entry screen for a result.
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override public void onClick(
                            android.view.View p0
                    )
                    {
                        target.loadGreendotEntryPage();
                    }
                }
                               );
        
        view = finder.findById(source, 2131362060);
        if (view == null)
        {
            throw new java.lang.IllegalStateException("Required view with id '2131362060' for field '_add_money_check_layout' and method 'showCheckLoad' was not found. If this view is optional add '@Optional' annotation.");
        }
        // Kept for handleVisibility, which hides it unless both the check-load role and the device
        // capability check pass.
        target._add_money_check_layout = view;
        // Clicks go to showCheckLoad, which checks the role again before starting anything.
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override public void onClick(
                            android.view.View p0
                    )
                    {
                        target.showCheckLoad();
                    }
                }
                               );
        
        // From here on, views are only wired, not stored, because the activity keeps no field for
        // them.
        view = finder.findById(source, 2131362057);
        if (view == null)
        {
            throw new java.lang.IllegalStateException("Required view with id '2131362057' for method 'showDirectDepositDetailsPage' was not found. If this view is optional add '@Optional' annotation.");
        }
        // Opens the picker screen that carries the direct-deposit details intent.
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override public void onClick(
                            android.view.View p0
                    )
                    {
                        target.showDirectDepositDetailsPage();
                    }
                }
                               );
        
        // The next five lookups follow the same pattern for the info entries; each target method
        // only calls showContent with its own section name and title resource.
        view = finder.findById(source, 2131362065);
        if (view == null)
        {
            throw new java.lang.IllegalStateException("Required view with id '2131362065' for method 'showContentWesternUnion' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override public void onClick(
                            android.view.View p0
                    )
                    {
                        target.showContentWesternUnion();
                    }
                }
                               );
        
        view = finder.findById(source, 2131362064);
        if (view == null)
        {
            throw new java.lang.IllegalStateException("Required view with id '2131362064' for method 'showContentMoneyGram' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override public void onClick(
                            android.view.View p0
                    )
                    {
                        target.showContentMoneyGram();
                    }
                }
                               );
        
        view = finder.findById(source, 2131362066);
        if (view == null)
        {
            throw new java.lang.IllegalStateException("Required view with id '2131362066' for method 'showContentRapidReload' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override public void onClick(
                            android.view.View p0
                    )
                    {
                        target.showContentRapidReload();
                    }
                }
                               );
        
        view = finder.findById(source, 2131362062);
        if (view == null)
        {
            throw new java.lang.IllegalStateException("Required view with id '2131362062' for method 'showContentMoneyPak' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override public void onClick(
                            android.view.View p0
                    )
                    {
                        target.showContentMoneyPak();
                    }
                }
                               );
        
        // This is the last lookup; reaching the end of inject means all eight ids were found.
        view = finder.findById(source, 2131362061);
        if (view == null)
        {
            throw new java.lang.IllegalStateException("Required view with id '2131362061' for method 'showContentReloadAtRegister' was not found. If this view is optional add '@Optional' annotation.");
        }
        view.setOnClickListener(
                new android.view.View.OnClickListener()
                {
                    @Override public void onClick(
                            android.view.View p0
                    )
                    {
                        target.showContentReloadAtRegister();
                    }
                }
                               );
    }
    
    /**
     * Only the two stored fields are nulled; the six views that were only wired have no field here
     * to clear.
     */
    public static void reset(AddMoneyMenuActivity target)
    {
        BaseActivity$$ViewInjector.reset(target);
        target._cash_load_moneypak_layout = null;
        target._add_money_check_layout = null;
    }
}
