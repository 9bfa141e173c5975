/*
 * Dagger adapter for WebServiceModule, holding its one provides binding for MobileWebserviceApi.
 * The binding follows Dagger's linking order: attach looks up the Context, Gson and OkHttpClient
 * bindings in the linker, and getDependencies reports them for graph validation. Finally, get()
 * resolves each one and passes them to the module's provider method.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.google.gson.Gson;
import com.solrotra.android.communication.webservice.MobileWebserviceApi;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class WebServiceModule$$ModuleAdapter extends ModuleAdapter<WebServiceModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public WebServiceModule$$ModuleAdapter() {
    // The final two flags, false and true, mirror complete = false and library = true from the
    // module annotation. The three lists are empty because that annotation declares no injects,
    // static injections or includes.
    super(WebServiceModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Built with its no-arg constructor, so Dagger can create this module itself, unlike
   * SolrotraModule.
   */
  @Override public WebServiceModule newModule() {
    return new WebServiceModule();
  }

  @Override public void getBindings(BindingsGroup map, WebServiceModule module) {
    map.contributeProvidesBinding("com.solrotra.android.communication.webservice.MobileWebserviceApi", new ProvideMobileWebServiceApiProvidesAdapter(module));
  }

  public static final class ProvideMobileWebServiceApiProvidesAdapter extends ProvidesBinding<MobileWebserviceApi>
      implements Provider<MobileWebserviceApi> {
    private final WebServiceModule module;

    private Binding<Context> applicationContext;
    private Binding<Gson> gson;
    private Binding<OkHttpClient> okHttpClient;

    public ProvideMobileWebServiceApiProvidesAdapter(WebServiceModule module) {
      super("com.solrotra.android.communication.webservice.MobileWebserviceApi", true, "com.solrotra.android.configuration.di.WebServiceModule", "provideMobileWebServiceApi");
      this.module = module;
      // True to match library = true on WebServiceModule.
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // WebServiceModule.class is named as the module requiring each key. The key strings must
      // equal those registered by the providing modules; Context, for example, is registered by
      // SolrotraModule's adapter.
      applicationContext = (Binding<Context>) linker.requestBinding("android.content.Context", WebServiceModule.class, getClass().getClassLoader());
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", WebServiceModule.class, getClass().getClassLoader());
      okHttpClient = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", WebServiceModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(applicationContext);
      getBindings.add(gson);
      getBindings.add(okHttpClient);
    }

    @Override public MobileWebserviceApi get() {
      // Arguments follow the provider method's parameter order. Because the binding is a
      // singleton, this normally runs once per graph, and that call also sets the two fields the
      // module's interceptor reads.
      return module.provideMobileWebServiceApi(applicationContext.get(), gson.get(), okHttpClient.get());
    }
  }
}
