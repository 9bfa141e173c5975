/*
 * Dagger module that gives one shared FontManager per object graph, built from the injected
 * application Context.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.ui.helper.FontManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false, library = true)
public class FontManagerModule {

    @Provides
    @Singleton
    public FontManager provideFontManager(Context applicationContext) {
        return new FontManager(applicationContext);
    }

}
