/*
 * Builds one Picasso per graph through PicassoUtils.with, passing the application Context and an
 * OkHttpClient, both provided by other modules, which is why complete is false.
 */
package com.solrotra.android.configuration.di;

import android.content.Context;

import com.solrotra.android.util.PicassoUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(complete = false, library = true)
public class PicassoModule {

    @Provides
    @Singleton
    public Picasso providesPicasso(Context applicationContext, OkHttpClient okHttpClient) {
        return PicassoUtils.with(applicationContext, okHttpClient);
    }

}
