/*
 * Fills the injected fields of a BaseLoginActivity for Dagger: the worker, the bus, the
 * advertising tracking aggregator and the application. attach requests a binding for each of
 * these, plus the members binding of BaseUnsecuredActivity. getDependencies hands all five to the
 * graph as members-injection dependencies. injectMembers sets the four fields declared on
 * BaseLoginActivity and then delegates to the supertype binding, which fills the fields declared
 * on BaseUnsecuredActivity. attach must have run before injectMembers.
 */
package com.solrotra.android.unauthenticated.login;

import com.solrotra.android.SolrotraApplication;
import com.solrotra.android.communication.Worker;
import com.solrotra.android.tracking.AdvertisingTrackingAggregator;
import com.solrotra.android.unauthenticated.BaseUnsecuredActivity;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseLoginActivity$$InjectAdapter extends Binding<BaseLoginActivity> implements MembersInjector<BaseLoginActivity> {
  private Binding<Worker> _worker;
  private Binding<Bus> _dataBus;
  private Binding<AdvertisingTrackingAggregator> _advertisingTrackingAggregator;
  private Binding<SolrotraApplication> _solrotraApplication;
  private Binding<BaseUnsecuredActivity> supertype;

  public BaseLoginActivity$$InjectAdapter() {
    // The null provide key makes this a members-only binding that fills an existing activity and
    // never constructs one.
    super(null, "members/com.solrotra.android.unauthenticated.login.BaseLoginActivity", false, BaseLoginActivity.class);
  }

  @Override public void attach(Linker linker) {
    _worker = (Binding<Worker>)linker.requestBinding("com.solrotra.android.communication.Worker", BaseLoginActivity.class, getClass().getClassLoader());
    _dataBus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", BaseLoginActivity.class, getClass().getClassLoader());
    _advertisingTrackingAggregator = (Binding<AdvertisingTrackingAggregator>)linker.requestBinding("com.solrotra.android.tracking.AdvertisingTrackingAggregator", BaseLoginActivity.class, getClass().getClassLoader());
    _solrotraApplication = (Binding<SolrotraApplication>)linker.requestBinding("com.solrotra.android.SolrotraApplication", BaseLoginActivity.class, getClass().getClassLoader());
    // Requesting the supertype by its members key chains injection up the class hierarchy, and the
    // base adapter in turn delegates to SherlockFragmentActivity.
    supertype = (Binding<BaseUnsecuredActivity>)linker.requestBinding("members/com.solrotra.android.unauthenticated.BaseUnsecuredActivity", BaseLoginActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_worker);
    injectMembersBindings.add(_dataBus);
    injectMembersBindings.add(_advertisingTrackingAggregator);
    injectMembersBindings.add(_solrotraApplication);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(BaseLoginActivity object) {
    object._worker = _worker.get();
    // Sets the bus field declared on BaseLoginActivity; the base class's own bus field is set
    // afterwards by supertype.injectMembers.
    object._dataBus = _dataBus.get();
    object._advertisingTrackingAggregator = _advertisingTrackingAggregator.get();
    object._solrotraApplication = _solrotraApplication.get();
    supertype.injectMembers(object);
  }
}
