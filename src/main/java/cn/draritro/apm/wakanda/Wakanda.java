package cn.draritro.apm.wakanda;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * SQLite store of the data SDK: opens its databases (tables create themselves); in the fuse test
 * model every stored row and upload answer is logged.
 */
public class Wakanda {
    private static final String DEFAULT_DB = "wakanda.db";
    private static Wakanda instance;
    private final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();
    private boolean fuseTestModel;

    public static synchronized Wakanda getInstance() {
        if (instance == null) {
            instance = new Wakanda();
        }
        return instance;
    }

    public void setFuseTestModel(boolean fuseTestModel) {
        this.fuseTestModel = fuseTestModel;
    }

    public boolean isFuseTestModel() {
        return fuseTestModel;
    }

    /** The named database, or Wakanda's own when dbName is null. */
    public synchronized SQLiteDatabase open(Context context, String dbName) {
        String name = dbName == null ? DEFAULT_DB : dbName;
        // One helper per database name, so repeated opens share a connection instead of creating
        // more helpers.
        SQLiteOpenHelper helper = helpers.get(name);
        if (helper == null) {
            // The application context is used so the cached helper never holds an Activity. The
            // version stays at 1, so onUpgrade never runs.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helpers.put(name, helper);
        }
        // Creates the database file on first use; every caller gets the same writable instance.
        return helper.getWritableDatabase();
    }
}
