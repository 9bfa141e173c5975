/*
 * Provides one Bus per graph and wraps that same Bus in a single NetworkResultBus, so both
 * injected types share one underlying event bus.
 */
package com.solrotra.android.configuration.di;

import com.solrotra.android.communication.webservice.NetworkResultBus;
import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false, library = true)
public class OttoModule {

    @Provides
    @Singleton
    public Bus provideBus() {
        return new Bus();
    }

    @Provides
    @Singleton
    public NetworkResultBus provideNetworkResultBus(Bus dataBus) {
        return new NetworkResultBus(dataBus);
    }

}
