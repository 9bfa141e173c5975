/*
 * Registers the single Picasso binding of PicassoModule, which depends on two other bindings, a
 * Context and an OkHttpClient. During linking, attach looks up both. getDependencies reports them
 * for validation, and get resolves them in the order that providesPicasso declares its parameters.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * The ModuleAdapter for {@link PicassoModule}.
 */
public final class PicassoModule$$ModuleAdapter extends ModuleAdapter<PicassoModule> {
    /**
     * Empty arrays mean no injection entry points, no static injections and no included modules.
     */
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public PicassoModule$$ModuleAdapter() {
        // The module is incomplete because both the Context and the OkHttpClient must come from
        // other modules in the graph, for example the OkHttpClient binding of OkHttpClientModule.
        super(com.solrotra.android.configuration.di.PicassoModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                false /*complete*/,
                true /*library*/);
    }

    @Override public PicassoModule newModule() {
        return new com.solrotra.android.configuration.di.PicassoModule();
    }

    @Override public void getBindings(BindingsGroup map, PicassoModule module) {
        map.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidesPicassoProvidesAdapter(module));
    }
    public static final class ProvidesPicassoProvidesAdapter
            extends ProvidesBinding<com.squareup.picasso.Picasso>
            implements Provider<com.squareup.picasso.Picasso> {
        private final PicassoModule module;
        private Binding<Context> applicationContext;
        private Binding<OkHttpClient> okHttpClient;
        public ProvidesPicassoProvidesAdapter(PicassoModule module) {
            // As a singleton, Picasso is built once, so the unscoped OkHttpClient binding is asked
            // for only one client on its behalf.
            super("com.squareup.picasso.Picasso", true, "com.solrotra.android.configuration.di.PicassoModule", "providesPicasso");
            this.module = module;
            setLibrary(true);
        }

        @Override public void attach(Linker linker) {
            // Both fields stay null until this method runs, and get depends on both.
            applicationContext = (Binding<Context>) linker.requestBinding("android.content.Context", PicassoModule.class, getClass().getClassLoader());
            okHttpClient = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", PicassoModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Both dependencies are reported so that a missing Context or OkHttpClient binding is
            // caught during validation rather than at first use.
            getBindings.add(applicationContext);
            getBindings.add(okHttpClient);
        }

        @Override public com.squareup.picasso.Picasso get() {
            // The argument order matches providesPicasso(Context, OkHttpClient). The Context
            // binding is requested under the plain Context key, whatever Context the graph
            // supplies.
            return module.providesPicasso(applicationContext.get(), okHttpClient.get());
        }
    }
}
