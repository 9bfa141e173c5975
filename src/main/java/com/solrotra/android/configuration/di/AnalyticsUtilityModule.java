/*
 * Dagger module that gives one shared AnalyticsUtility per object graph, built from the injected
 * application Context.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.util.AnalyticsUtility;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * library = true means Dagger raises no error when nothing in the graph injects this binding.
 */
@Module(complete = false, library = true)
public class AnalyticsUtilityModule {

    @Provides
    @Singleton
    public AnalyticsUtility provideAnalyticsUtility(Context applicationContext) {
        return new AnalyticsUtility(applicationContext);
    }

}
