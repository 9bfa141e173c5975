/*
 * Supplies the Picasso instance to a ContactListAdapter's _picasso field through Dagger's binding
 * mechanism. attach resolves the Picasso binding from the linker, getDependencies reports it as a
 * members-injection dependency, and injectMembers copies its value into the adapter, so attach has
 * to run before injectMembers.
 */
package com.solrotra.android.ui.helper;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger static injection helper. This field injects the _picasso dependency for {@link com.solrotra.android.ui.helper.ContactListAdapter}.
 */
public final class ContactListAdapter$$InjectAdapter extends Binding<ContactListAdapter> implements MembersInjector<ContactListAdapter> {

  private Binding<Picasso> _picasso;

  public ContactListAdapter$$InjectAdapter() {
    // The null provide key means this binding only injects members into an existing adapter and
    // cannot itself supply one.
    super(null, "members/com.solrotra.android.ui.helper.ContactListAdapter", false, ContactListAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ContactListAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_picasso);
  }

  @Override
  public void injectMembers(ContactListAdapter object) {
    object._picasso = _picasso.get();
  }

}
