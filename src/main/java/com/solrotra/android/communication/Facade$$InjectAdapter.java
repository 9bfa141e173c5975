package com.solrotra.android.communication;

import com.solrotra.android.communication.webservice.MobileWebserviceApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/** Dagger binding that injects Facade's members.
  */
public final class Facade$$InjectAdapter extends Binding<Facade> implements MembersInjector<Facade> {
    /**
     * Dagger binding that the linker supplies in attach.
     */
    private Binding<MobileWebserviceApi> _webservice;
    
  
  /**
   * The null key and false flag make this a members-only binding for Facade, not a binding that
   * provides Facade.
   */
  public Facade$$InjectAdapter() {
    super(null, "members/com.solrotra.android.communication.Facade", false,
        Facade.class);
  }

  /** Requests the binding for the injected web service.
    * @param linker {@link dagger.internal.Linker}
    */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
  _webservice = (Binding<MobileWebserviceApi>) linker.requestBinding("com.solrotra.android.communication.webservice.MobileWebserviceApi", Facade.class, getClass().getClassLoader());
  
  }

  /** Adds the bindings needed by injectMembers.
    * @param getBindings Set of {@link dagger.internal.Binding}
    * @param injectMembersBindings Set of {@link dagger.internal.Binding}
    */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
  // Added as a members-injection dependency, so Dagger links it before injectMembers runs.
  injectMembersBindings.add(_webservice);
  
  }
  
  @Override
  public void injectMembers(Facade object) {
    // Writes the package-private field directly. That is why the adapter has to be in Facade's
    // package.
    object._webservice = _webservice.get();
    
  }

}
