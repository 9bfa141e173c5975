/*
 * Dagger binding that fills the Picasso and Worker fields of a CardListAdapter. attach asks the
 * linker for both bindings by type key, getDependencies reports them as members-injection
 * dependencies, and injectMembers copies each binding's current value into the adapter. attach
 * must run before injectMembers, or the two binding fields are still null.
 */
package com.solrotra.android.ui.helper;

import com.solrotra.android.communication.Worker;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for the injected fields of {@link CardListAdapter}.
 */
public final class CardListAdapter$$InjectAdapter extends Binding<CardListAdapter> implements MembersInjector<CardListAdapter> {
  private Binding<Picasso> _picasso;
  private Binding<Worker> _worker;

  public CardListAdapter$$InjectAdapter() {
    // Only a members key is given and the binding is not a singleton, so it injects fields into an
    // adapter built elsewhere.
    super(null, "members/com.solrotra.android.ui.helper.CardListAdapter", false, CardListAdapter.class);
  }

  @Override public void attach(Linker linker) {
    _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", CardListAdapter.class, getClass().getClassLoader());
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", CardListAdapter.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_picasso);
    injectMembersBindings.add(_worker);
  }

  @Override public void injectMembers(CardListAdapter object) {
    object._picasso = _picasso.get();
    object._worker = _worker.get();
  }

}
