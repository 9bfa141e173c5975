package com.solrotra.android.util;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class PicassoUtils {

    /**
     * A Picasso that loads every image through the given client, so images follow its TLS setup.
     */
    public static Picasso with(Context context, OkHttpClient okHttpClient) {
        return new Picasso.Builder(context).downloader(new OkHttpDownloader(okHttpClient)).build();
    }
}
