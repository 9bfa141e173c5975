/*
 * Connects NavigationModule to Dagger's object graph through direct calls rather than reflection.
 * newModule creates the module, and getBindings registers one binding for NavigationIntentFactory.
 * That binding finds its Context through the Linker before it can build anything. The graph must
 * call attach first to look up the Context binding, then getDependencies to report it, and only
 * then get, which passes the resolved Context to provideNavigationIntentFactory.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.ui.helper.navigation.NavigationIntentFactory;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * The ModuleAdapter for {@link NavigationModule}.
 */
public final class NavigationModule$$ModuleAdapter extends ModuleAdapter<NavigationModule> {
    /**
     * All three arrays are empty: the module names no injection entry points, requests no static
     * injection and includes no other modules.
     */
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public NavigationModule$$ModuleAdapter() {
        // The module is marked incomplete because the Context it needs comes from another module
        // in the graph. Marking it as a library stops its binding from being reported as an error
        // when nothing injects it.
        super(com.solrotra.android.configuration.di.NavigationModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                false /*complete*/,
                true /*library*/);
    }

    @Override public NavigationModule newModule() {
        return new com.solrotra.android.configuration.di.NavigationModule();
    }

    @Override public void getBindings(BindingsGroup map, NavigationModule module) {
        // The key is the fully qualified class name that injection points ask for, so it must
        // match exactly or dependents of NavigationIntentFactory will not link.
        map.contributeProvidesBinding("com.solrotra.android.ui.helper.navigation.NavigationIntentFactory", new ProvideNavigationIntentFactoryProvidesAdapter(module));
    }
    public static final class ProvideNavigationIntentFactoryProvidesAdapter
            extends ProvidesBinding<com.solrotra.android.ui.helper.navigation.NavigationIntentFactory>
            implements Provider<com.solrotra.android.ui.helper.navigation.NavigationIntentFactory> {
        private final NavigationModule module;
        private Binding<Context> context;
        public ProvideNavigationIntentFactoryProvidesAdapter(NavigationModule module) {
            // The true argument marks the binding as a singleton, matching @Singleton on the
            // module method, so the graph keeps the first factory it builds. The last two strings
            // name the module and method for error messages.
            super("com.solrotra.android.ui.helper.navigation.NavigationIntentFactory", true, "com.solrotra.android.configuration.di.NavigationModule", "provideNavigationIntentFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // context stays null until this runs, so a call to get before attach would throw a
            // NullPointerException.
            context = (Binding<Context>) linker.requestBinding("android.content.Context", NavigationModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Reporting context lets the graph check during validation that a Context binding
            // exists.
            getBindings.add(context);
        }

        @Override public com.solrotra.android.ui.helper.navigation.NavigationIntentFactory get() {
            return module.provideNavigationIntentFactory(context.get());
        }
    }
}
