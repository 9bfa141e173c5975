/*
 * Dagger adapter for GsonModule, the only complete module among these. Its provider takes no
 * arguments, so the binding needs no attach or getDependencies, and get simply returns
 * provideGson's result under the com.google.gson.Gson key.
 */
package com.solrotra.android.configuration.di;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * The ModuleAdapter for {@link GsonModule}.
 */
public final class GsonModule$$ModuleAdapter extends ModuleAdapter<GsonModule> {
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public GsonModule$$ModuleAdapter() {
        // complete true lets the graph validate this module on its own, since nothing outside it
        // is required.
        super(GsonModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                true /*complete*/, true /*library*/);
    }

    @Override public GsonModule newModule() {
        return new GsonModule();
    }

    @Override public void getBindings(BindingsGroup map, GsonModule module) {
        map.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    }

    public static final class ProvideGsonProvidesAdapter
            extends ProvidesBinding<com.google.gson.Gson>
            implements Provider<com.google.gson.Gson> {
        private final GsonModule module;

        public ProvideGsonProvidesAdapter(GsonModule module) {
            // Marked singleton, so all injected Gson users share one instance from the graph.
            super("com.google.gson.Gson", true, "com.solrotra.android.configuration.di.GsonModule", "provideGson");
            this.module = module;
            setLibrary(true);
        }

        @Override public com.google.gson.Gson get() {
            // No state is cached here; reuse is left to the graph's singleton handling.
            return module.provideGson();
        }
    }
}
