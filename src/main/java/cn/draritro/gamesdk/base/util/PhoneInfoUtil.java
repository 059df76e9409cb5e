package cn.draritro.gamesdk.base.util;

import android.content.Context;

public class PhoneInfoUtil {

    /** The KKK_OWN_DEBUG setting: more detail in the log. */
    public static boolean getOWNDebug(Context context) {
        // A flag lookup only; the reading is done by MetaDataUtil.
        return MetaDataUtil.getBoolean(context, "KKK_OWN_DEBUG");
    }
}
