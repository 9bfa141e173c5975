/*
 * Exposes AnalyticsUtilityModule's provider to Dagger's runtime graph as a binding keyed by the
 * AnalyticsUtility class name. The module is incomplete, so the linker must find the application
 * Context in another module. attach requests the Context by its key string, getDependencies lists
 * it so the graph can validate the link, and get passes the resolved Context to
 * provideAnalyticsUtility. IngoModule's adapter requests this same key, so the string here must
 * match what it asks for.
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
 * The ModuleAdapter for {@link AnalyticsUtilityModule}.
 */
public final class AnalyticsUtilityModule$$ModuleAdapter extends ModuleAdapter<AnalyticsUtilityModule> {
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public AnalyticsUtilityModule$$ModuleAdapter() {
        super(AnalyticsUtilityModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public AnalyticsUtilityModule newModule() {
        return new AnalyticsUtilityModule();
    }

    @Override public void getBindings(BindingsGroup map, AnalyticsUtilityModule module) {
        // The key is the fully qualified type name; requests from other bindings are matched
        // against this exact string.
        map.contributeProvidesBinding("com.solrotra.android.util.AnalyticsUtility", new ProvideAnalyticsUtilityProvidesAdapter(module));
    }

    public static final class ProvideAnalyticsUtilityProvidesAdapter
            extends ProvidesBinding<com.solrotra.android.util.AnalyticsUtility>
            implements Provider<com.solrotra.android.util.AnalyticsUtility> {
        private final AnalyticsUtilityModule module;
        private Binding<Context> applicationContext;

        public ProvideAnalyticsUtilityProvidesAdapter(AnalyticsUtilityModule module) {
            // Singleton flag true: the graph hands every dependant the same AnalyticsUtility.
            super("com.solrotra.android.util.AnalyticsUtility", true, "com.solrotra.android.configuration.di.AnalyticsUtilityModule", "provideAnalyticsUtility");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            applicationContext = (Binding<Context>) linker.requestBinding("android.content.Context", AnalyticsUtilityModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Only the Context is reported; nothing is member-injected, so the second set is left
            // untouched.
            getBindings.add(applicationContext);
        }

        @Override public com.solrotra.android.util.AnalyticsUtility get() {
            return module.provideAnalyticsUtility(applicationContext.get());
        }
    }
}
