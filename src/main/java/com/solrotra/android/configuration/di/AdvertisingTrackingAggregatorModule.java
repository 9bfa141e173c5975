/*
 * Dagger module that gives one shared AdvertisingTrackingAggregator per object graph, built from
 * an application Context bound elsewhere.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.tracking.AdvertisingTrackingAggregator;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * complete = false lets the Context binding come from another module in the graph.
 */
@Module(complete = false, library = true)
public class AdvertisingTrackingAggregatorModule {

    @Provides
    @Singleton
    public AdvertisingTrackingAggregator provideAdvertisingTrackingAggregator(Context applicationContext) {
        return new AdvertisingTrackingAggregator(applicationContext);
    }

}
