/*
 * Fills the injected fields of a BaseUnsecuredActivity for Dagger. attach looks up bindings for
 * the analytics utility, the bus and the members of the SherlockFragmentActivity supertype.
 * getDependencies reports all three as members-injection dependencies so the graph links them.
 * injectMembers copies the provided values into the activity and then passes it to the supertype
 * binding. attach must run before injectMembers, or the bindings are still null.
 */
package com.solrotra.android.unauthenticated;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solrotra.android.util.AnalyticsUtility;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseUnsecuredActivity$$InjectAdapter extends Binding<BaseUnsecuredActivity> implements MembersInjector<BaseUnsecuredActivity> {
  private Binding<AnalyticsUtility> _analyticsUtility;
  private Binding<Bus> _dataBus;
  private Binding<SherlockFragmentActivity> supertype;

  public BaseUnsecuredActivity$$InjectAdapter() {
    // The null provide key means this binding only injects members of an existing instance and
    // never creates one.
    super(null, "members/com.solrotra.android.unauthenticated.BaseUnsecuredActivity", false, BaseUnsecuredActivity.class);
  }

  @Override public void attach(Linker linker) {
    _analyticsUtility = (Binding<AnalyticsUtility>)linker.requestBinding("com.solrotra.android.util.AnalyticsUtility", BaseUnsecuredActivity.class, getClass().getClassLoader());
    _dataBus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", BaseUnsecuredActivity.class, getClass().getClassLoader());
    supertype = (Binding<SherlockFragmentActivity>)linker.requestBinding("members/com.actionbarsherlock.app.SherlockFragmentActivity", BaseUnsecuredActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_analyticsUtility);
    injectMembersBindings.add(_dataBus);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(BaseUnsecuredActivity object) {
    object._analyticsUtility = _analyticsUtility.get();
    object._dataBus = _dataBus.get();
    // Delegating last lets the supertype binding fill any fields declared higher up the hierarchy.
    supertype.injectMembers(object);
  }
}
