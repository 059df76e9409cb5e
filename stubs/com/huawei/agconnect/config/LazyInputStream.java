package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

/** Stand-in for AppGallery Connect's lazily opened config stream: opened when the config reads it. */
public abstract class LazyInputStream {
    final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);
}
