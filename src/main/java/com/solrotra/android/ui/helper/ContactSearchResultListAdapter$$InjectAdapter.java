/*
 * Injects Picasso and Worker into the fields of a ContactSearchResultListAdapter through Dagger.
 * attach requests both bindings from the linker by their class-name keys. getDependencies lists
 * both as members-injection dependencies so the object graph can check that they exist.
 * injectMembers then reads each binding's value into the matching field, so attach has to run
 * first.
 */
package com.solrotra.android.ui.helper;

import com.solrotra.android.communication.Worker;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Static dagger members injector helpers for {@link com.solrotra.android.ui.helper.ContactSearchResultListAdapter}.
 * The purpose of these injectors is to inject dependent fields with @Inject annotation
 */
public final class ContactSearchResultListAdapter$$InjectAdapter extends Binding<ContactSearchResultListAdapter> implements MembersInjector<ContactSearchResultListAdapter> {

  private Binding<Picasso> _picasso;
  private Binding<Worker> _worker;

  public ContactSearchResultListAdapter$$InjectAdapter() {
    // The null provide key means this binding only fills the fields of an adapter built elsewhere
    // and cannot supply an adapter itself.
    super(null, "members/com.solrotra.android.ui.helper.ContactSearchResultListAdapter", false, ContactSearchResultListAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ContactSearchResultListAdapter.class, getClass().getClassLoader());
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", ContactSearchResultListAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_picasso);
    injectMembersBindings.add(_worker);
  }

  @Override
  public void injectMembers(ContactSearchResultListAdapter object) {
    object._picasso = _picasso.get();
    object._worker = _worker.get();
  }

}
