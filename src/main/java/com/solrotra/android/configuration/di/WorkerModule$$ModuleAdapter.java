/*
 * Wires the Worker and IFacade providers of WorkerModule into Dagger 1's runtime graph without
 * reflection. The adapter describes the module, creates it, and registers one provides-binding per
 * provider method under the type's fully qualified name. Each binding keeps the module instance,
 * and in attach asks the linker for the Context binding. At get time it passes the resolved
 * Context to the matching module method. attach must therefore run before get.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.communication.IFacade;
import com.solrotra.android.communication.Worker;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@linkplain dagger.Module @Module} types, their {@code complete} status and entry points.
 */
public final class WorkerModule$$ModuleAdapter extends ModuleAdapter<com.solrotra.android.configuration.di.WorkerModule> {
  /**
   * The module lists no entry points, no static injections and no included modules, so these
   * arrays stay empty.
   */
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public WorkerModule$$ModuleAdapter() {
    // Not complete, because Context is bound by some other module. Library, so unused bindings are
    // not reported as errors.
    super(com.solrotra.android.configuration.di.WorkerModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public com.solrotra.android.configuration.di.WorkerModule newModule() {
    return new com.solrotra.android.configuration.di.WorkerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, com.solrotra.android.configuration.di.WorkerModule module) {
    // Keys are fully qualified type names; a request for Worker or IFacade anywhere in the graph
    // resolves to these adapters.
    map.contributeProvidesBinding("com.solrotra.android.communication.Worker", new ProviderWorkerProvidesAdapter(module));
    map.contributeProvidesBinding("com.solrotra.android.communication.IFacade", new ProvideFacadeProvidesAdapter(module));
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProvideFacadeProvidesAdapter extends ProvidesBinding<com.solrotra.android.communication.IFacade>
      implements Provider<com.solrotra.android.communication.IFacade> {
    private final com.solrotra.android.configuration.di.WorkerModule module;
    /**
     * Set only in attach; get would fail if called while this is still null.
     */
    private Binding<android.content.Context> context;

    public ProvideFacadeProvidesAdapter(com.solrotra.android.configuration.di.WorkerModule module) {
      // Arguments are the provided key, singleton true to match @Singleton, the module class and
      // the provider method name used in messages.
      super("com.solrotra.android.communication.IFacade", true, "com.solrotra.android.configuration.di.WorkerModule", "provideFacade");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The Context binding is looked up by key with this module named as the requester.
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", com.solrotra.android.configuration.di.WorkerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports Context as the only dependency so the graph links and validates it before this
      // binding is used.
      getBindings.add(context);
    }

    @Override
    public com.solrotra.android.communication.IFacade get() {
      // Each call delegates to the module; singleton caching is applied by the graph around this
      // binding, not here.
      return module.provideFacade(context.get());
    }
  }

  /**
   * A {@link ProvidesBinding} which implements {@link Provider}.
   */
  public static final class ProviderWorkerProvidesAdapter extends ProvidesBinding<com.solrotra.android.communication.Worker>
      implements Provider<com.solrotra.android.communication.Worker> {
    private final com.solrotra.android.configuration.di.WorkerModule module;
    private Binding<android.content.Context> context;

    public ProviderWorkerProvidesAdapter(com.solrotra.android.configuration.di.WorkerModule module) {
      super("com.solrotra.android.communication.Worker", true, "com.solrotra.android.configuration.di.WorkerModule", "providerWorker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Same Context lookup as the facade adapter; this binding needs nothing else.
      context = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", com.solrotra.android.configuration.di.WorkerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public com.solrotra.android.communication.Worker get() {
      return module.providerWorker(context.get());
    }
  }
}
