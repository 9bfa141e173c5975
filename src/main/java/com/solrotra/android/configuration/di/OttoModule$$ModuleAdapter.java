/*
 * Registers the two bindings of OttoModule: Bus, which has no dependencies, and NetworkResultBus,
 * which depends on the Bus binding. Both are keyed by class name and marked as singletons. Once
 * linking is done, the NetworkResultBus binding pulls the graph's Bus through dataBus, so it wraps
 * the same Bus instance that other injection points of Bus receive.
 */
package com.solrotra.android.configuration.di;

import com.solrotra.android.communication.webservice.NetworkResultBus;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * The ModuleAdapter for {@link OttoModule}.
 */
public final class OttoModule$$ModuleAdapter extends ModuleAdapter<OttoModule> {
    /**
     * The empty arrays mean no injection entry points, no static injections and no included
     * modules.
     */
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public OttoModule$$ModuleAdapter() {
        // Even though this module provides the Bus it needs, it is marked incomplete, so the graph
        // does not require every dependency to be satisfied by this module alone.
        super(com.solrotra.android.configuration.di.OttoModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                false /*complete*/,
                true /*library*/);
    }

    @Override public OttoModule newModule() {
        return new com.solrotra.android.configuration.di.OttoModule();
    }

    @Override public void getBindings(BindingsGroup map, OttoModule module) {
        // The order of these two calls does not matter, because linking resolves dependencies by
        // key after all bindings are registered.
        map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
        map.contributeProvidesBinding("com.solrotra.android.communication.webservice.NetworkResultBus", new ProvideNetworkResultBusProvidesAdapter(module));
    }
    public static final class ProvideBusProvidesAdapter
            extends ProvidesBinding<com.squareup.otto.Bus>
            implements Provider<com.squareup.otto.Bus> {
        private final OttoModule module;

        public ProvideBusProvidesAdapter(OttoModule module) {
            // The true argument makes Bus a singleton, so every consumer and the NetworkResultBus
            // share one event bus.
            super("com.squareup.otto.Bus", true, "com.solrotra.android.configuration.di.OttoModule", "provideBus");
            this.module = module;
            setLibrary(true);
        }


        @Override public com.squareup.otto.Bus get() {
            return module.provideBus();
        }
    }
    public static final class ProvideNetworkResultBusProvidesAdapter
            extends ProvidesBinding<com.solrotra.android.communication.webservice.NetworkResultBus>
            implements Provider<com.solrotra.android.communication.webservice.NetworkResultBus> {
        private final OttoModule module;
        /**
         * dataBus is null until attach runs. After that it points at whichever binding the graph
         * holds under the Bus key.
         */
        private Binding<com.squareup.otto.Bus> dataBus;
        public ProvideNetworkResultBusProvidesAdapter(OttoModule module) {
            super("com.solrotra.android.communication.webservice.NetworkResultBus", true, "com.solrotra.android.configuration.di.OttoModule", "provideNetworkResultBus");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // The Bus key normally resolves to ProvideBusProvidesAdapter in this same module.
            dataBus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus",OttoModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Declaring dataBus lets graph validation confirm that a Bus binding exists before any
            // NetworkResultBus is built.
            getBindings.add(dataBus);
        }

        @Override public com.solrotra.android.communication.webservice.NetworkResultBus get() {
            // Because this binding is a singleton, this call runs at most once per graph, and it
            // takes the singleton Bus from dataBus.
            return module.provideNetworkResultBus(dataBus.get());
        }
    }
}
