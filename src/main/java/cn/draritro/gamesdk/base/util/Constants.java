package cn.draritro.gamesdk.base.util;

import android.content.Context;

/**
 * The fuse server's address for the environment in Host.ipModel, and its paths.
 */
public class Constants {
    /**
     * Paths are relative to getServerUrl: that URL followed by, for example, LOGIN_CHECK.
     */
    public static final String LOGIN_CHECK = "fuse/login/check";
    public static final String ORDER = "fuse/order";
    public static final String NOTICE_ORDER = "fuse/order/notice";
    /** The server's web pages: PAGE + gm, realname or bindphone. */
    public static final String PAGE = "fuse/page/";
    public static final String PAGE_OUTCOME = "fuse/page/outcome";

    /**
     * KKK_SERVER_URL for the online environment (3), KKK_SERVER_URL_&lt;ipModel&gt; for another one;
     * the online URL when that one is not set. Ends with '/'.
     */
    public String getServerUrl(Context context) {
        String url = null;
        // ipModel 2 reads KKK_SERVER_URL_2.
        if (Host.ipModel != 3) {
            url = MetaDataUtil.getString(context, "KKK_SERVER_URL_" + Host.ipModel);
        }
        if (url == null) {
            url = MetaDataUtil.getString(context, "KKK_SERVER_URL");
        }
        // Null when neither key is set.
        return url;
    }
}
