/*
 * Lets Dagger fill CardIdTextView's injected fields. attach asks the linker for the Picasso and
 * Worker bindings, and getDependencies reports both as member-injection dependencies.
 * injectMembers copies each binding's instance into the view. attach has to run before the other
 * two, because both read the binding fields it sets.
 */
package com.solrotra.android.widgets;

import com.solrotra.android.communication.Worker;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CardIdTextView$$InjectAdapter extends Binding<CardIdTextView> implements MembersInjector<CardIdTextView> {
  private Binding<Picasso> _picasso;
  private Binding<Worker> _worker;

  public CardIdTextView$$InjectAdapter() {
    // With no provide key, this binding only injects members and is not a singleton.
    super(null, "members/com.solrotra.android.widgets.CardIdTextView", false, com.solrotra.android.widgets.CardIdTextView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", com.solrotra.android.widgets.CardIdTextView.class, getClass().getClassLoader());
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", com.solrotra.android.widgets.CardIdTextView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_picasso);
    injectMembersBindings.add(_worker);
  }

  @Override
  public void injectMembers(CardIdTextView object) {
    object._picasso = _picasso.get();
    object._worker = _worker.get();
  }

}
