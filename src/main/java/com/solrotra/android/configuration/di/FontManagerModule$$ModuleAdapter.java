/*
 * Supplies FontManager to the Dagger object graph by adapting FontManagerModule. newModule creates
 * the module, and getBindings contributes one provides-binding for FontManager. That binding links
 * to the application Context in attach, and get then builds the manager through
 * provideFontManager. Because the module declares complete false, graph validation only succeeds
 * once some other module binds android.content.Context.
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
 * The ModuleAdapter for {@link FontManagerModule}.
 */
public final class FontManagerModule$$ModuleAdapter extends ModuleAdapter<FontManagerModule> {
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public FontManagerModule$$ModuleAdapter() {
        // These flags mirror the @Module annotation: the module is incomplete and a library, and
        // it does not override other bindings.
        super(FontManagerModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public FontManagerModule newModule() {
        return new FontManagerModule();
    }

    @Override public void getBindings(BindingsGroup map, FontManagerModule module) {
        map.contributeProvidesBinding("com.solrotra.android.ui.helper.FontManager", new ProvideFontManagerProvidesAdapter(module));
    }

    public static final class ProvideFontManagerProvidesAdapter
            extends ProvidesBinding<com.solrotra.android.ui.helper.FontManager>
            implements Provider<com.solrotra.android.ui.helper.FontManager> {
        private final FontManagerModule module;
        private Binding<Context> applicationContext;

        public ProvideFontManagerProvidesAdapter(FontManagerModule module) {
            // The arguments are the provided key and the singleton flag, then the module class and
            // method names, which record where the binding comes from.
            super("com.solrotra.android.ui.helper.FontManager", true, "com.solrotra.android.configuration.di.FontManagerModule", "provideFontManager");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            applicationContext = (Binding<Context>) linker.requestBinding("android.content.Context", FontManagerModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(applicationContext);
        }

        @Override public com.solrotra.android.ui.helper.FontManager get() {
            // Each call goes through provideFontManager, but with the singleton flag set, the
            // graph asks for the manager once and reuses the result.
            return module.provideFontManager(applicationContext.get());
        }
    }
}
