package com.solrotra.android.configuration.di;

import com.google.gson.Gson;
import com.solrotra.android.util.GsonHelper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Complete: hands out GsonHelper's Gson, the one with the app's Date and byte[] adapters.
 */
@Module(library = true)
public class GsonModule {

    @Provides
    @Singleton
    public Gson provideGson() {
        return GsonHelper.getGson();
    }

}
