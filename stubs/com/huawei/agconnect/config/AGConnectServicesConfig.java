/*
 * One shared config, empty until overlayWith merges JSON in; unlike AppGallery Connect's,
 * fromContext ignores its context and loads no agconnect-services.json.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Stand-in for AppGallery Connect's services config: the app's values (agconnect-services.json),
 * overlaid from the stream the app hands in.
 */
public class AGConnectServicesConfig {
    private static AGConnectServicesConfig instance;

    private final JSONObject values = new JSONObject();

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (instance == null) {
            instance = new AGConnectServicesConfig();
        }
        return instance;
    }

    public void overlayWith(LazyInputStream stream) {
        InputStream in = stream.get(stream.context);
        if (in == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject overlay = new JSONObject(out.toString("utf-8"));
            for (Iterator<String> keys = overlay.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, overlay.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
