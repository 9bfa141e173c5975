/*
 * Supplies one NavigationIntentFactory per object graph, built from a Context that another module
 * must provide, which is why complete is false.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.ui.helper.navigation.NavigationIntentFactory;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false, library = true)
public class NavigationModule {

    @Provides
    @Singleton
    public NavigationIntentFactory provideNavigationIntentFactory(Context context) {
        return new NavigationIntentFactory(context);
    }

}
