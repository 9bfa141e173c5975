/*
 * Gives Dagger a way to build and fill ContactDetailActivity. attach must resolve the Picasso
 * binding and the BaseActivity members-only binding before anything else. getDependencies lists
 * both as members-injection dependencies. get creates the activity with its no-argument
 * constructor and passes it to injectMembers, which sets the Picasso field and then lets the
 * BaseActivity binding fill the inherited fields.
 */
package com.solrotra.android.ui.contact;

import com.solrotra.android.ui.helper.BaseActivity;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ContactDetailActivity}. Members inherited from {@link BaseActivity} are injected through
 * the supertype binding.
 */
public final class ContactDetailActivity$$InjectAdapter extends Binding<ContactDetailActivity> implements
        Provider<ContactDetailActivity>, MembersInjector<ContactDetailActivity> {
    /**
     * Stays null until attach has run. injectMembers reads it without a check.
     */
    private Binding<Picasso> _picasso;

    private Binding<BaseActivity> supertype;

    public ContactDetailActivity$$InjectAdapter() {
        // Not a singleton, so every get call returns a new activity. The members key uses the
        // members/ prefix.
        super("com.solrotra.android.ui.contact.ContactDetailActivity", "members/com.solrotra.android.ui.contact.ContactDetailActivity", false, ContactDetailActivity.class);
    }

    /**
     * Used internally.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
                ContactDetailActivity.class, getClass().getClassLoader());
        // The members/ key asks only for field injection of BaseActivity, not for its
        // construction.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.solrotra.android.ui.helper.BaseActivity", ContactDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Neither binding is needed to construct the activity, so both are reported only under
        // members injection.
        injectMembersBindings.add(_picasso);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used internally.
     */
    @Override
    public ContactDetailActivity get() {
        ContactDetailActivity result = new ContactDetailActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Used internally.
     */
    @Override
    public void injectMembers(ContactDetailActivity object) {
        // The own field is set before the inherited fields are filled on the same object.
        object._picasso = _picasso.get();
        supertype.injectMembers(object);
    }

}
