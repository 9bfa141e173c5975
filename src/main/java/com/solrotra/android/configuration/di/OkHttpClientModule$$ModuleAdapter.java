/*
 * Registers the single OkHttpClient binding of OkHttpClientModule. provideOkHttpClient takes no
 * arguments, so the binding has no attach or getDependencies step, and get simply calls the
 * module.
 */
package com.solrotra.android.configuration.di;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * The ModuleAdapter for {@link OkHttpClientModule}.
 */
public final class OkHttpClientModule$$ModuleAdapter extends ModuleAdapter<OkHttpClientModule> {
    private static final String[] INJECTS = new String[] { };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
    private static final Class<?>[] INCLUDES = new Class<?>[] { };

    public OkHttpClientModule$$ModuleAdapter() {
        // Unlike the other modules here, this one is marked complete, because provideOkHttpClient
        // needs nothing from outside the module.
        super(com.solrotra.android.configuration.di.OkHttpClientModule.class, INJECTS, STATIC_INJECTIONS,
                false /*overrides*/,
                INCLUDES,
                true /*complete*/,
                true /*library*/);
    }

    @Override public OkHttpClientModule newModule() {
        return new com.solrotra.android.configuration.di.OkHttpClientModule();
    }

    @Override public void getBindings(BindingsGroup map, OkHttpClientModule module) {
        map.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
    }

    public static final class ProvideOkHttpClientProvidesAdapter
            extends ProvidesBinding<com.squareup.okhttp.OkHttpClient>
            implements Provider<com.squareup.okhttp.OkHttpClient> {
        private final OkHttpClientModule module;


        public ProvideOkHttpClientProvidesAdapter(OkHttpClientModule module) {
            // The false argument makes the binding unscoped, so every call to get builds a new
            // client. For example, a second injection of OkHttpClient receives a separate instance
            // with its own settings and connection state.
            super("com.squareup.okhttp.OkHttpClient", false, "com.solrotra.android.configuration.di.OkHttpClientModule", "provideOkHttpClient");
            this.module = module;
            setLibrary(true);
        }

        /**
         * The client returned here is the same object the module method returns, with no wrapping
         * or caching.
         */
        @Override public com.squareup.okhttp.OkHttpClient get() {
            return module.provideOkHttpClient();
        }
    }
}
