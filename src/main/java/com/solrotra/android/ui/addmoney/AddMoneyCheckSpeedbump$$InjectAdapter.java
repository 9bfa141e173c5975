/*
 * Lets Dagger build or fill an AddMoneyCheckSpeedbump. attach resolves two bindings through the
 * Linker: the SDK manager, and the field injection of BaseActivity. getDependencies reports both
 * so the graph can be checked, and get or injectMembers then use them. attach must run first,
 * because both binding fields stay null until it does.
 */
package com.solrotra.android.ui.addmoney;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.solrotra.android.ui.helper.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AddMoneyCheckSpeedbump$$InjectAdapter extends Binding<AddMoneyCheckSpeedbump>
          implements Provider<AddMoneyCheckSpeedbump>, MembersInjector<AddMoneyCheckSpeedbump>
{
    private Binding<IngoSdkManager> _ingoSdkManager;
    private Binding<BaseActivity> supertype;
    
    public AddMoneyCheckSpeedbump$$InjectAdapter()
    {
        // The second key, with its members/ prefix, names field injection only; false means the
        // binding is not a singleton.
        super("com.solrotra.android.ui.addmoney.AddMoneyCheckSpeedbump", "members/com.solrotra.android.ui.addmoney.AddMoneyCheckSpeedbump", false, AddMoneyCheckSpeedbump.class);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker)
    {
        _ingoSdkManager = (Binding<IngoSdkManager>)linker.requestBinding("com.tordaria.ingosdk.android.IngoSdkManager", AddMoneyCheckSpeedbump.class, getClass().getClassLoader());
        // The members/ key asks only for BaseActivity's field injection, not its construction; the
        // trailing false, true let the supertype have no injectable members and mark the binding
        // as a library binding.
        supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.solrotra.android.ui.helper.BaseActivity", AddMoneyCheckSpeedbump.class, getClass().getClassLoader(), false, true);
    }
    
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // Both go into the members set because neither is a constructor argument; get uses the
        // no-argument constructor.
        injectMembersBindings.add(_ingoSdkManager);
        injectMembersBindings.add(supertype);
    }
    
    @Override
    public AddMoneyCheckSpeedbump get()
    {
        AddMoneyCheckSpeedbump result = new AddMoneyCheckSpeedbump();
        injectMembers(result);
        return result;
    }
    
    @Override
    public void injectMembers(AddMoneyCheckSpeedbump object)
    {
        object._ingoSdkManager = this._ingoSdkManager.get();
        // This class's field is set first, then the BaseActivity members binding fills the
        // inherited fields.
        supertype.injectMembers(object);
    }
    
}
