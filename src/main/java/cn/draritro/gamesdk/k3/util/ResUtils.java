/*
 * Resolves a resource id from its name and type through ResourceHelper, for example the layout
 * kkk_activity_login.
 */
package cn.draritro.gamesdk.k3.util;

import android.content.Context;

import cn.draritro.gamesdk.fuse.util.ResourceHelper;

public class ResUtils {

    public static int getViewId(Context context, String name, String type) {
        return ResourceHelper.getIdentifier(context, name, type);
    }
}
