/*
 * Lets Dagger create and fill a SolrotraApplication. attach looks up the bindings for the tracking
 * aggregator and the IngoSdkManager by key. getDependencies reports both as member-injection
 * dependencies, and injectMembers copies each binding's value into the matching package-visible
 * field. attach must run before get or injectMembers, because both binding fields stay null until
 * then.
 */
package com.solrotra.android;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.solrotra.android.tracking.AdvertisingTrackingAggregator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding for SolrotraApplication; field names must match the injected fields of that class
 * exactly.
 */
public final class SolrotraApplication$$InjectAdapter extends Binding<SolrotraApplication> implements Provider<SolrotraApplication>, MembersInjector<SolrotraApplication> {
  private Binding<AdvertisingTrackingAggregator> _advertistingTrackingAggregator;
  private Binding<IngoSdkManager> _ingoSdkManager;

  public SolrotraApplication$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call builds a new
    // SolrotraApplication.
    super("com.solrotra.android.SolrotraApplication", "members/com.solrotra.android.SolrotraApplication", false, SolrotraApplication.class);
  }

  @Override
  public void attach(Linker linker) {
    _advertistingTrackingAggregator = (Binding<AdvertisingTrackingAggregator>) linker.requestBinding("com.solrotra.android.tracking.AdvertisingTrackingAggregator", SolrotraApplication.class, getClass().getClassLoader());
    _ingoSdkManager = (Binding<IngoSdkManager>) linker.requestBinding("com.tordaria.ingosdk.android.IngoSdkManager", SolrotraApplication.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into the members set, not the get set, because get uses the plain
    // no-argument constructor and needs nothing injected to build the object.
    injectMembersBindings.add(_advertistingTrackingAggregator);
    injectMembersBindings.add(_ingoSdkManager);
  }

  @Override
  public SolrotraApplication get() {
    SolrotraApplication result = new SolrotraApplication();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SolrotraApplication object) {
    object._advertistingTrackingAggregator = _advertistingTrackingAggregator.get();
    object._ingoSdkManager = _ingoSdkManager.get();
  }

}
