/*
 * Registers the single PreferenceStore binding of PreferenceStoreModule, which depends only on a
 * Context binding. Linking runs attach to look up the Context, getDependencies reports it for
 * validation, and get then passes the resolved Context to providePreferenceStore.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.util.PreferenceStore;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * The ModuleAdapter for {@link PreferenceStoreModule}.
 */
public final class PreferenceStoreModule$$ModuleAdapter extends ModuleAdapter<PreferenceStoreModule> {
    /**
     * Empty arrays mean no injection entry points, no static injections and no included modules.
     */
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public PreferenceStoreModule$$ModuleAdapter() {
        // The module is incomplete because the Context comes from elsewhere in the graph, and it
        // is a library so an unused binding is not reported as an error.
        super(com.solrotra.android.configuration.di.PreferenceStoreModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                false /*complete*/,
                true /*library*/);
    }

    @Override public PreferenceStoreModule newModule() {
        return new com.solrotra.android.configuration.di.PreferenceStoreModule();
    }

    @Override public void getBindings(BindingsGroup map, PreferenceStoreModule module) {
        // The key must equal the fully qualified name of PreferenceStore, or injection points
        // asking for it will not link.
        map.contributeProvidesBinding("com.solrotra.android.util.PreferenceStore", new ProvidePreferenceStoreProvidesAdapter(module));
    }
    public static final class ProvidePreferenceStoreProvidesAdapter
            extends ProvidesBinding<com.solrotra.android.util.PreferenceStore>
            implements Provider<com.solrotra.android.util.PreferenceStore> {
        private final PreferenceStoreModule module;
        private Binding<Context> applicationContext;
        public ProvidePreferenceStoreProvidesAdapter(PreferenceStoreModule module) {
            // The true argument makes the binding a singleton, so every consumer shares one
            // PreferenceStore.
            super("com.solrotra.android.util.PreferenceStore", true, "com.solrotra.android.configuration.di.PreferenceStoreModule", "providePreferenceStore");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // applicationContext is null until this runs, so get must not be called before
            // linking.
            applicationContext = (Binding<Context>) linker.requestBinding("android.content.Context", PreferenceStoreModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(applicationContext);
        }

        @Override public com.solrotra.android.util.PreferenceStore get() {
            // As a singleton, this call happens at most once per graph.
            return module.providePreferenceStore(applicationContext.get());
        }
    }
}
