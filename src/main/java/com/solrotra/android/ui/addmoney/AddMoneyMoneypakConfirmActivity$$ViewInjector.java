/*
 * Binds the confirm screen's card picker. After the base views, it requires the view with this id,
 * casts it to AccountPickerView and stores it in _card_to_load. reset clears the base bindings and
 * that field.
 */
package com.solrotra.android.ui.addmoney;

import android.view.View;

import butterknife.ButterKnife;

import com.solrotra.android.ui.helper.BaseActivity$$ViewInjector;
import com.solrotra.android.widgets.AccountPickerView;

public class AddMoneyMoneypakConfirmActivity$$ViewInjector
{
    @SuppressWarnings("ResourceType")
    public static void inject(final ButterKnife.Finder finder, final AddMoneyMoneypakConfirmActivity target, Object source)
    {
        BaseActivity$$ViewInjector.inject(finder, target, source);
        
        View view;
        view = finder.findById(source, 2131362068);
        if (view == null)
        {
            throw new java.lang.IllegalStateException("Required view with id '2131362068' for field '_card_to_load' was not found. If this view is optional add '@Optional' annotation.");
        }
        // The cast throws ClassCastException if the layout puts a different view type under this
        // id.
        target._card_to_load = (AccountPickerView)view;
    }
    
    public static void reset(AddMoneyMoneypakConfirmActivity target)
    {
        BaseActivity$$ViewInjector.reset(target);
        target._card_to_load = null;
    }
}
