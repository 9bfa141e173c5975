/*
 * Lets the Dagger 1 object graph create and field-inject SideNavigationFragment. The linker calls
 * attach first, which resolves bindings for the bus, the worker, the intent factory and the
 * SherlockFragment superclass members. injectMembers then reads a value from each binding, so it
 * must not run before attach. get builds a new fragment through the no-argument constructor and
 * injects it. injectMembers alone fills an instance that already exists.
 */
package com.solrotra.android.ui.helper.navigation;

import com.actionbarsherlock.app.SherlockFragment;
import com.solrotra.android.communication.Worker;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SideNavigationFragment$$InjectAdapter extends Binding<SideNavigationFragment>
implements Provider<SideNavigationFragment>, MembersInjector<SideNavigationFragment> {
  private Binding<Bus> _dataBus;
  private Binding<Worker> _worker;
  private Binding<NavigationIntentFactory> _navigationIntentFactory;
  private Binding<SherlockFragment> supertype;

  public SideNavigationFragment$$InjectAdapter() {
    // The first key serves get() and the "members/" key serves injectMembers(), so one adapter
    // answers both kinds of request for the fragment.
    super("com.solrotra.android.ui.helper.navigation.SideNavigationFragment", "members/com.solrotra.android.ui.helper.navigation.SideNavigationFragment", false, SideNavigationFragment.class);
  }

  @Override public void attach(Linker linker) {
    _dataBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SideNavigationFragment.class, getClass().getClassLoader());
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", SideNavigationFragment.class, getClass().getClassLoader());
    _navigationIntentFactory = (Binding<NavigationIntentFactory>) linker.requestBinding("com.solrotra.android.ui.helper.navigation.NavigationIntentFactory", SideNavigationFragment.class, getClass().getClassLoader());
    // Requests the superclass members binding so that fields SherlockFragment itself declares for
    // injection are filled after this class's own fields.
    supertype = (Binding<SherlockFragment>) linker.requestBinding("members/com.actionbarsherlock.app.SherlockFragment", SideNavigationFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Every dependency is listed under members injection and none under get bindings, because the
   * fragment is built with a no-argument constructor and receives everything through fields.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_dataBus);
    injectMembersBindings.add(_worker);
    injectMembersBindings.add(_navigationIntentFactory);
    injectMembersBindings.add(supertype);
  }

  @Override public SideNavigationFragment get() {
    SideNavigationFragment result = new SideNavigationFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SideNavigationFragment object) {
    object._dataBus = _dataBus.get();
    object._worker = _worker.get();
    object._navigationIntentFactory = _navigationIntentFactory.get();
    // The superclass is injected last, after the three fields of this class are set.
    supertype.injectMembers(object);
  }

}
