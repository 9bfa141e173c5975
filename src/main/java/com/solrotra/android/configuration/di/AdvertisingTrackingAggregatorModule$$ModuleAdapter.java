/*
 * Registers AdvertisingTrackingAggregatorModule with Dagger's runtime graph and turns its single
 * provider method into a binding. The graph obtains a module through newModule, or uses one it was
 * given. getBindings then adds a ProvidesBinding keyed by the aggregator's class name. That
 * binding's attach resolves the Context it needs, getDependencies reports the Context for graph
 * checks, and get calls the module method. The empty arrays mean the module names no injection
 * targets, no static injections and no included modules.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * The ModuleAdapter for {@link AdvertisingTrackingAggregatorModule}.
 */
public final class AdvertisingTrackingAggregatorModule$$ModuleAdapter extends ModuleAdapter<AdvertisingTrackingAggregatorModule> {
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public AdvertisingTrackingAggregatorModule$$ModuleAdapter() {
        // complete is false because the Context binding must come from another module; library
        // true lets this binding go unused without graph-validation errors.
        super(AdvertisingTrackingAggregatorModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public AdvertisingTrackingAggregatorModule newModule() {
        return new AdvertisingTrackingAggregatorModule();
    }

    @Override public void getBindings(BindingsGroup map, AdvertisingTrackingAggregatorModule module) {
        map.contributeProvidesBinding("com.solrotra.android.tracking.AdvertisingTrackingAggregator", new ProvideAdvertisingTrackingAggregatorProvidesAdapter(module));
    }

    public static final class ProvideAdvertisingTrackingAggregatorProvidesAdapter
            extends ProvidesBinding<com.solrotra.android.tracking.AdvertisingTrackingAggregator>
            implements Provider<com.solrotra.android.tracking.AdvertisingTrackingAggregator> {
        private final AdvertisingTrackingAggregatorModule module;
        private Binding<Context> applicationContext;

        public ProvideAdvertisingTrackingAggregatorProvidesAdapter(AdvertisingTrackingAggregatorModule module) {
            // The true argument marks the binding as singleton, matching the @Singleton on the
            // module method, so the graph reuses one aggregator.
            super("com.solrotra.android.tracking.AdvertisingTrackingAggregator", true, "com.solrotra.android.configuration.di.AdvertisingTrackingAggregatorModule", "provideAdvertisingTrackingAggregator");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // attach must run before get: until the linker fills this field, get would dereference
            // null.
            applicationContext = (Binding<Context>) linker.requestBinding("android.content.Context", AdvertisingTrackingAggregatorModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(applicationContext);
        }

        @Override public com.solrotra.android.tracking.AdvertisingTrackingAggregator get() {
            return module.provideAdvertisingTrackingAggregator(applicationContext.get());
        }
    }
}
