/*
 * Builds a LoginActivity and fills its injected fields from the Dagger object graph. attach() must
 * run first: it looks up bindings for Bus, Worker and AnalyticsUtility, plus a members binding for
 * the SherlockFragmentActivity superclass. Until then every binding field is null.
 * getDependencies() reports the four bindings to the graph. get() creates an activity and hands it
 * to injectMembers(), which copies one value into each of the three package-private fields and
 * then lets the superclass binding inject its own members.
 */
package com.solrotra.android.unauthenticated.login;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injections and {@link dagger.MembersInjector} for {@link LoginActivity}.
 */
public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity> implements Provider<LoginActivity>, MembersInjector<LoginActivity> {
  private Binding<Bus> _dataBus;
  private Binding<Worker> _worker;
  private Binding<AnalyticsUtility> _analyticsUtility;
  private Binding<SherlockFragmentActivity> supertype;

  public LoginActivity$$InjectAdapter() {
    // Registers under the plain class key and the "members/" key, and passes false so the binding
    // is not marked as a singleton.
    super("com.solrotra.android.unauthenticated.login.LoginActivity", "members/com.solrotra.android.unauthenticated.login.LoginActivity", false, LoginActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    _dataBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LoginActivity.class,
        getClass().getClassLoader());
    _worker = (Binding<Worker>) linker.requestBinding("com.solrotra.android.communication.Worker", LoginActivity.class,
        getClass().getClassLoader());
    _analyticsUtility = (Binding<AnalyticsUtility>) linker.requestBinding("com.solrotra.android.util.AnalyticsUtility", LoginActivity.class,
        getClass().getClassLoader());
    // The superclass members are resolved through their own binding. The flags allow that
    // superclass to have no injections at all.
    supertype = (Binding<SherlockFragmentActivity>) linker.requestBinding("members/com.actionbarsherlock.app.SherlockFragmentActivity", LoginActivity.class,
        getClass().getClassLoader(), /* mustHaveInjections */ false, /* library */ true);
  }

  /**
   * Upon injection, this method gathers the dependencies for a particular instance.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members-injection set and none into getBindings, because the
    // activity is built with a no-argument constructor.
    injectMembersBindings.add(_dataBus);
    injectMembersBindings.add(_worker);
    injectMembersBindings.add(_analyticsUtility);
    injectMembersBindings.add(supertype);
  }

  @Override public LoginActivity get() {
    LoginActivity result = new LoginActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(LoginActivity object) {
    object._dataBus = _dataBus.get();
    object._worker = _worker.get();
    object._analyticsUtility = _analyticsUtility.get();
    // Superclass members are injected after this class's own three fields.
    supertype.injectMembers(object);
  }

}
