/*
 * Stores caller-supplied JSON payloads as rows in one shared table named data_expand, tagging each
 * row with its pn. The table is created on the first postExpand and reused afterwards, so an
 * http_path passed on later calls has no effect. When no path is given, the path comes from the
 * local config key DataSDK_Expand_Http_Path; if that is also empty, creation throws
 * IllegalArgumentException.
 */
package cn.draritro.apm.datasdk;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.wakanda.db.tables.DBTable;

import org.json.JSONObject;

public class ExpandDataReporter extends DataTableFactory {
    private static DBTable expandTable;

    public ExpandDataReporter() {
    }

    public static void postExpand(Context context, String http_path, String pn, JSONObject jsonObject, String unique_id) {
        JLog.d("datasdk", "------- expand 拓展函数 --------");
        JLog.d("datasdk", "pn = " + pn);
        // A null jsonObject throws NullPointerException here, before anything is stored.
        JLog.d("datasdk", "jsonObject = " + jsonObject.toString());
        if (expandTable == null) {
            expandTable = createExpandTable(context, http_path);
        }

        // The row holds the JSON text and the pn, so every pn value shares the single data_expand
        // table.
        expandTable.insert(jsonObject.toString(), pn);
    }

    private static DBTable createExpandTable(Context context, String http_path) {
        // Falls back to the locally configured path when none is passed in
        if (http_path == null) {
            http_path = (String) Avenger.getInstance().getAvengerConfig().getLocalMap().get("DataSDK_Expand_Http_Path");
        }

        // TextUtils.isEmpty covers both an absent key (null) and an empty string; the throw leaves
        // expandTable null, so the next postExpand tries again.
        if (TextUtils.isEmpty(http_path)) {
            throw new IllegalArgumentException("http参数为空 或 avenger_local_local.properties未配置 DataSDK_Expand_Http_Path");
        } else {
            return createTable(context, http_path, "data_expand", true, null);
        }
    }
}
