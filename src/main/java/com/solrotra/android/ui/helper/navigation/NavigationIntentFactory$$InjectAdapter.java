/*
 * Provides Dagger members injection for NavigationIntentFactory. attach requests the Worker
 * binding from the Linker, getDependencies reports it for graph checking, and injectMembers copies
 * the resolved Worker into the factory's _worker field. No supertype binding is chained. attach
 * must run before injectMembers, or the binding field is still null.
 */
package com.solrotra.android.ui.helper.navigation;

import com.solrotra.android.communication.Worker;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class NavigationIntentFactory$$InjectAdapter extends Binding<NavigationIntentFactory> implements MembersInjector<NavigationIntentFactory> {
  private Binding<Worker> _worker;

  public NavigationIntentFactory$$InjectAdapter() {
    super(null, "members/com.solrotra.android.ui.helper.navigation.NavigationIntentFactory", false, com.solrotra.android.ui.helper.navigation.NavigationIntentFactory.class);
  }

  @Override public void attach(Linker linker) {
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", com.solrotra.android.ui.helper.navigation.NavigationIntentFactory.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_worker);
  }

  @Override public void injectMembers(NavigationIntentFactory object) {
    object._worker = _worker.get();
  }
}
