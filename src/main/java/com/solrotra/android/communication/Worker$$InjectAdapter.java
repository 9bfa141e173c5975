/*
 * Lets Dagger fill Worker's fields without constructing a Worker. attach looks up one binding per
 * field, keyed by the field type's name. getDependencies reports both bindings as
 * members-injection dependencies so the graph can link them. injectMembers then copies each
 * binding's value into the matching package-private field.
 */
package com.solrotra.android.communication;

import com.solrotra.android.communication.webservice.NetworkResultBus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members injector for Worker; it fills the two injected fields when
 * SolrotraApplication.inject runs.
 */
public final class Worker$$InjectAdapter extends Binding<Worker> implements MembersInjector<Worker> {
  private Binding<IFacade> _facade;
  private Binding<NetworkResultBus> _networkResultBus;

  public Worker$$InjectAdapter() {
    // A null provide key together with a members/ key means this binding only injects fields and
    // never builds a Worker; false marks it as not a singleton.
    super(null, "members/com.solrotra.android.communication.Worker", false, Worker.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _facade = (Binding<IFacade>) linker.requestBinding("com.solrotra.android.communication.IFacade", Worker.class, getClass().getClassLoader());
    _networkResultBus = (Binding<NetworkResultBus>) linker.requestBinding("com.solrotra.android.communication.webservice.NetworkResultBus", Worker.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_facade);
    injectMembersBindings.add(_networkResultBus);
  }

  @Override
  public void injectMembers(Worker object) {
    object._facade = _facade.get();
    object._networkResultBus = _networkResultBus.get();
  }
}
