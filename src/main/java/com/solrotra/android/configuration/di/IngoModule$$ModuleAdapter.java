/*
 * Turns IngoModule's provider into a Dagger binding for IngoSdkManager, which needs two links
 * where the other adapters here need only a Context. attach requests the application Context and
 * the AnalyticsUtility binding, which AnalyticsUtilityModule's adapter contributes under the same
 * key string. getDependencies reports both, and get passes them in that order to
 * provideIngoSdkManager. The graph must therefore also hold a Context binding and a module
 * providing AnalyticsUtility.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.util.AnalyticsUtility;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * The ModuleAdapter for {@link IngoModule}.
 */
public final class IngoModule$$ModuleAdapter extends ModuleAdapter<IngoModule> {
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public IngoModule$$ModuleAdapter() {
        // Incomplete because both dependencies live in other modules.
        super(IngoModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public IngoModule newModule() {
        return new IngoModule();
    }

    @Override public void getBindings(BindingsGroup map, IngoModule module) {
        map.contributeProvidesBinding("com.tordaria.ingosdk.android.IngoSdkManager", new ProvideIngoSdkManagerProvidesAdapter(module));
    }

    public static final class ProvideIngoSdkManagerProvidesAdapter
            extends ProvidesBinding<com.tordaria.ingosdk.android.IngoSdkManager>
            implements Provider<com.tordaria.ingosdk.android.IngoSdkManager> {
        private final IngoModule module;
        private Binding<Context> applicationContext;
        private Binding<AnalyticsUtility> analyticsUtility;

        public ProvideIngoSdkManagerProvidesAdapter(IngoModule module) {
            // The singleton flag matches the module's @Singleton, so the SDK setup inside
            // provideIngoSdkManager runs once per graph.
            super("com.tordaria.ingosdk.android.IngoSdkManager", true, "com.solrotra.android.configuration.di.IngoModule", "provideIngoSdkManager");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            applicationContext = (Binding<Context>) linker.requestBinding("android.content.Context", IngoModule.class, getClass().getClassLoader());
            // attach must resolve both links before get runs, and each key string must equal the
            // key its providing adapter registered.
            analyticsUtility = (Binding<AnalyticsUtility>) linker.requestBinding("com.solrotra.android.util.AnalyticsUtility", IngoModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(applicationContext);
            getBindings.add(analyticsUtility);
        }

        @Override public com.tordaria.ingosdk.android.IngoSdkManager get() {
            // The argument order follows the module method's signature: Context first, then
            // AnalyticsUtility.
            return module.provideIngoSdkManager(applicationContext.get(), analyticsUtility.get());
        }
    }
}
