/*
 * Provides Dagger members injection for LoginTextBannerHandler. attach asks the Linker for the
 * Worker binding, getDependencies reports it so the graph can be checked, and injectMembers copies
 * the resolved Worker into the handler's _worker field. No supertype binding is involved. attach
 * has to run first, or the _worker binding here is still null.
 */
package com.solrotra.android.ui.helper.navigation;

import com.solrotra.android.communication.Worker;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class LoginTextBannerHandler$$InjectAdapter extends Binding<LoginTextBannerHandler> implements MembersInjector<LoginTextBannerHandler> {
  private Binding<Worker> _worker;

  public LoginTextBannerHandler$$InjectAdapter() {
    super(null, "members/com.solrotra.android.ui.helper.navigation.LoginTextBannerHandler", false, com.solrotra.android.ui.helper.navigation.LoginTextBannerHandler.class);
  }

  @Override public void attach(Linker linker) {
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", com.solrotra.android.ui.helper.navigation.LoginTextBannerHandler.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_worker);
  }

  @Override public void injectMembers(LoginTextBannerHandler object) {
    object._worker = _worker.get();
  }
}
