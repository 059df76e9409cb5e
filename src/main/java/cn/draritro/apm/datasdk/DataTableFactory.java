package cn.draritro.apm.datasdk;

import android.content.Context;

import cn.draritro.apm.wakanda.db.tables.DBTable;

/**
 * Creates the reporters' tables in the Wakanda store.
 */
public class DataTableFactory {

    /**
     * uploadAtOnce: each insert uploads the stored rows to httpPath; dbName null: Wakanda's own
     * database.
     */
    protected static DBTable createTable(Context context, String httpPath, String tableName, boolean uploadAtOnce, String dbName) {
        // The outside reporter passes its entity's simple class name as tableName and true for
        // uploadAtOnce.
        return new DBTable(context, httpPath, tableName, uploadAtOnce, dbName);
    }
}
