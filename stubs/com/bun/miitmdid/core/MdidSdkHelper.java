package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the MSA device-id SDK 1.0.13 helper (it has the _OuterIsOk field that marks that
 * build). It acts as the device: a device with an ANDROID_ID is supported and answers with ids
 * derived from it (VAID and AAID also from the app's package); a device without one is not.
 */
public class MdidSdkHelper {

    private static boolean _OuterIsOk;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String pkg = context.getPackageName();
        _OuterIsOk = !TextUtils.isEmpty(androidId);
        final boolean supported = _OuterIsOk;
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return supported ? id("oaid", androidId) : "";
            }

            @Override
            public String getVAID() {
                return supported ? id("vaid", androidId + pkg) : "";
            }

            @Override
            public String getAAID() {
                return supported ? id("aaid", androidId + pkg) : "";
            }
        });
        // Always 0, even for an unsupported device, for which the MSA SDK returns an error code.
        return 0;
    }

    private static String id(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + seed).getBytes()).toString();
    }
}
