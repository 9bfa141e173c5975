/*
 * Provides one PreferenceStore per graph, built from a Context supplied by another module, which
 * is why complete is false.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.util.PreferenceStore;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false, library = true)
public class PreferenceStoreModule {

    @Provides
    @Singleton
    public PreferenceStore providePreferenceStore(Context applicationContext) {
        return new PreferenceStore(applicationContext);
    }

}
