/*
 * Keeps records in one SQLite table and uploads them in batches of up to 100 rows. Each insert
 * adds a row and, when uploadAtOnce is set, starts an upload at once. upload reads the oldest rows
 * and posts them through Hawkeye. The answer is handled by uploaded, which deletes the rows the
 * server took, and then by finished, which clears the uploading flag and starts the next batch if
 * one is wanted. While a post is in flight, further upload calls only set uploadAgain, so at most
 * one request per table runs at a time.
 */
package cn.draritro.apm.wakanda.db.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.Wakanda;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One table of records waiting for upload. The stored rows go to the table's URL as
 * {"rows":[{"id","pn","data"}]}; the server answers {"ids":[...]} with the rows it took, and
 * those rows are deleted.
 */
public class DBTable {
    /**
     * Batch size, and also the test for whether more rows may be waiting: a full batch of taken
     * ids means "send again".
     */
    private static final int UPLOAD_LIMIT = 100;
    private final Context context;
    private final String httpPath;
    private final String tableName;
    private final boolean uploadAtOnce;
    private final String dbName;
    /**
     * True from the moment a post is started until finished runs; guarded by this object's lock.
     */
    private boolean uploading;
    /**
     * Set by upload calls that arrive while a post is in flight, so that one more batch goes out
     * after the answer.
     */
    private boolean uploadAgain;

    public DBTable(Context context, String httpPath, String tableName, boolean uploadAtOnce, String dbName) {
        this.context = context.getApplicationContext();
        this.httpPath = httpPath;
        this.tableName = tableName;
        this.uploadAtOnce = uploadAtOnce;
        this.dbName = dbName;
        // The table name goes straight into the SQL text, so it must be a plain identifier; only
        // the values are bound as parameters.
        db().execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT, pn TEXT, data TEXT)");
    }

    /**
     * Each database call asks Wakanda for the database by name instead of keeping a handle in this
     * object.
     */
    private SQLiteDatabase db() {
        return Wakanda.getInstance().open(context, dbName);
    }

    public void insert(String json, String pn) {
        db().execSQL("INSERT INTO " + tableName + " (pn, data) VALUES (?, ?)", new Object[]{pn, json});
        if (Wakanda.getInstance().isFuseTestModel()) {
            JLog.d("wakanda", tableName + " insert " + pn + " " + json);
        }
        if (uploadAtOnce) {
            upload();
        }
    }

    /** Sends the stored rows; while one upload runs, the next waits for its answer. */
    public synchronized void upload() {
        if (uploading) {
            uploadAgain = true;
            return;
        }
        JSONArray rows = new JSONArray();
        // The rows are ordered by id, so the oldest rows go first; rows beyond the first 100 wait
        // for a later batch.
        Cursor cursor = db().rawQuery("SELECT id, pn, data FROM " + tableName + " ORDER BY id LIMIT " + UPLOAD_LIMIT, null);
        try {
            while (cursor.moveToNext()) {
                rows.put(new JSONObject().put("id", cursor.getLong(0)).put("pn", cursor.getString(1)).put("data", cursor.getString(2)));
            }
            // With no rows nothing is posted and uploading stays false.
            if (rows.length() == 0) {
                return;
            }
            uploading = true;
            Hawkeye.getInstance().post(httpPath, new JSONObject().put("rows", rows).toString(), new Hawkeye.PostCallback() {
                @Override
                public void onSuccess(String answer) {
                    uploaded(answer);
                }

                @Override
                public void onFailure(String error) {
                    JLog.d("wakanda", tableName + " upload failed: " + error);
                    // On failure the rows stay in the table and are sent again by a later upload.
                    finished(false);
                }
            });
        } catch (Exception e) {
            // A failure while reading rows or building the body is logged and nothing is deleted.
            JLog.d("wakanda", tableName + " upload failed: " + e);
        } finally {
            cursor.close();
        }
    }

    private void uploaded(String answer) {
        if (Wakanda.getInstance().isFuseTestModel()) {
            JLog.d("wakanda", tableName + " upload answer " + answer);
        }
        boolean more = false;
        try {
            JSONArray ids = new JSONObject(answer).getJSONArray("ids");
            for (int i = 0; i < ids.length(); i++) {
                db().execSQL("DELETE FROM " + tableName + " WHERE id = ?", new Object[]{ids.getLong(i)});
            }
            // Example: 100 rows sent and 100 ids answered gives more = true and another batch; 60
            // ids answered gives false, and the 40 rows left wait for the next upload call.
            more = ids.length() == UPLOAD_LIMIT;
        } catch (Exception e) {
            JLog.d("wakanda", tableName + " upload answer not taken: " + e);
        }
        // A bad answer leaves every row in place and still clears the uploading flag.
        finished(more);
    }

    private void finished(boolean more) {
        boolean again;
        synchronized (this) {
            uploading = false;
            // Either a call that was held back or a full batch of taken ids leads to one more
            // upload.
            again = uploadAgain || more;
            uploadAgain = false;
        }
        // upload is called outside the lock; it takes the lock again itself.
        if (again) {
            upload();
        }
    }
}
