/*
 * Lets Dagger build and fill ContactAddFinalActivity. attach has to run first: it resolves a
 * Picasso binding and a members-only binding for BaseActivity through the linker. getDependencies
 * reports both bindings as members-injection dependencies. get and injectMembers then use them to
 * set the activity's own Picasso field and hand the rest of the work to the BaseActivity binding.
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
 * A binding for {@link ContactAddFinalActivity}. Members inherited from {@link BaseActivity} are injected through
 * the supertype binding.
 */
public final class ContactAddFinalActivity$$InjectAdapter extends Binding<ContactAddFinalActivity> implements
        Provider<ContactAddFinalActivity>, MembersInjector<ContactAddFinalActivity> {
    /**
     * Null until attach runs, so injectMembers depends on attach having been called first.
     */
    private Binding<Picasso> _picasso;

    private Binding<BaseActivity> supertype;

    public ContactAddFinalActivity$$InjectAdapter() {
        // The first argument is the provide key and the second is the members key. false marks the
        // binding as not a singleton, so each get creates a new activity. The class is recorded as
        // the requester.
        super("com.solrotra.android.ui.contact.ContactAddFinalActivity", "members/com.solrotra.android.ui.contact.ContactAddFinalActivity", false, ContactAddFinalActivity.class);
    }

    /**
     * Used internally.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
                ContactAddFinalActivity.class, getClass().getClassLoader());
        // The members/ key asks for field injection into an existing object, not for construction
        // of a new one.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.solrotra.android.ui.helper.BaseActivity", ContactAddFinalActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings count only as members-injection dependencies, because the activity is
        // built with its plain constructor and needs nothing to construct it.
        injectMembersBindings.add(_picasso);
        injectMembersBindings.add(supertype);
    }

    /**
     * Used internally.
     */
    @Override
    public ContactAddFinalActivity get() {
        ContactAddFinalActivity result = new ContactAddFinalActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Used internally.
     */
    @Override
    public void injectMembers(ContactAddFinalActivity object) {
        // The subclass field is set first. The supertype binding then fills the fields declared in
        // BaseActivity on the same object.
        object._picasso = _picasso.get();
        supertype.injectMembers(object);
    }

}
