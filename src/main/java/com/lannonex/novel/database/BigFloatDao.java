/*
 * Keeps a history of rows keyed by tab and updateid, each with an activity id and a timestamp, in
 * bigfloat_db. insertRecord appends a row, and updateRecord rewrites existing matches only. The
 * two getters read the newest matching row by taking the highest lastId first. Each call opens and
 * releases the database through BaseDao, and updateRecord nests exists inside its own open and
 * release.
 */
package com.lannonex.novel.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BigFloatDao extends BaseDao {

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS bigfloat_db(");
        sb.append("lastId integer primary key autoincrement,");
        sb.append("tab text,");
        sb.append("activityid text,");
        sb.append("updateid text,");
        // A declared type of long gives the column numeric affinity in SQLite, so millisecond
        // values are still stored as integers.
        sb.append("time long");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /***
     * 插入数据记录
     */
    public synchronized void insertRecord(String tab, String activityId, String updateId, long time) {
        try {
            ContentValues values = new ContentValues();
            values.put("tab", tab);
            values.put("activityid", activityId);
            values.put("updateid", updateId);
            values.put("time", time);
            getDatabase().insert("bigfloat_db", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Returns the time of the most recently inserted row for this tab and updateid, or 0 when none
     * exists or the query fails.
     */
    public long getLastTime(String tab, String updateid) {
        SQLiteDatabase mDb = getDatabase();
        Cursor q = null;
        try {
            // Ordering by lastId DESC rather than by time means insertion order decides which row
            // counts as newest.
            q = mDb.query("bigfloat_db", new String[]{"time"}, "tab = ? and updateid = ?", new String[]{tab, updateid}, null, null, "lastId DESC", null);
            if (null != q && q.moveToFirst()) {
                return q.getLong(q.getColumnIndex("time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (q != null) {
                q.close();
            }
            releaseDatabase();
        }
        return 0;
    }

    /**
     * Returns the updateid of the newest row for the tab, or an empty string when none exists or
     * the query fails.
     */
    public String getLastUpdateId(String tab) {
        SQLiteDatabase mDb = getDatabase();
        Cursor q = null;
        try {
            q = mDb.query("bigfloat_db", new String[]{"updateid"}, "tab = ?", new String[]{tab}, null, null, "lastId DESC", null);
            if (null != q && q.moveToFirst()) {
                String updateid = q.getString(q.getColumnIndex("updateid"));
                return updateid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (q != null) {
                q.close();
            }
            releaseDatabase();
        }
        return "";
    }


    /***
     * 更新记录
     */
    public synchronized void updateRecord(String tab, String activityId, String updateId, long time) {
        ContentValues values = new ContentValues();
        values.put("tab", tab);
        values.put("activityid", activityId);
        values.put("updateid", updateId);
        values.put("time", time);
        SQLiteDatabase db = getDatabase();
        try {
            // exists takes and releases the database itself while this method holds it. Java
            // monitors are reentrant, so its synchronized call from the same thread does not
            // block.
            boolean exists = exists(tab, updateId);
            // No row is inserted when there is no match. Every matching row gets the new activity
            // id and time.
            if (exists) {
                db.update("bigfloat_db", values, "tab = ? and updateid = ?", new String[]{tab, updateId});
            }
        } finally {
            releaseDatabase();
        }
    }


    /**
     * 校验是否存在
     */
    public synchronized boolean exists(String tab, String updateid) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("bigfloat_db", null, "tab = ? and updateid = ?", new String[]{tab, updateid}, null, null, null, null);
        try {
            if (cursor != null) {
                // All matching rows are fetched only to test whether at least one exists.
                if (cursor.getCount() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseDatabase();
        }
        return false;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {

    }
}
