package cn.draritro.gamesdk.fuse.util;

import android.content.Context;

/** Looks resources up by name in the host app's package (there is no R class). */
public class ResourceHelper {

    public static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
