/*
 * Stores log entries in the applog_db table and hands them back grouped. insertLog adds one row
 * per call. loadAll reads at most 5000 rows in ascending time order into a two-level map keyed by
 * timestamp and then by key. deleteByIds removes rows by their lastId values. Every method
 * brackets its work with getDatabase and releaseDatabase from BaseDao, so setDbManager must have
 * been called first.
 */
package com.lannonex.novel.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannonex.novel.log.EnterShowGroups;
import com.lannonex.novel.log.EnterShowItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLogDao extends BaseDao {

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS applog_db(");
        // lastId is the autoincrement row id that loadAll copies into batchIdx and that
        // deleteByIds matches against.
        sb.append("lastId integer primary key autoincrement,");
        sb.append("content text,");
        sb.append("time integer,");
        sb.append("key text,");
        sb.append("type text");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * 插入日志
     */
    public synchronized void insertLog(String content, String key, long time, String type) {
        // Null or empty content is dropped without touching the database.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("time", time);
            values.put("key", key);
            values.put("type", type);
            db.insert("applog_db", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }


    /**
     * 按时间顺序查询数据（最多5000条）
     */
    public EnterShowGroups loadAll() {
        EnterShowGroups bean = new EnterShowGroups();
        SQLiteDatabase mDb = getDatabase();
        // The limit is passed as the string "5000" and rows are sorted on time ascending, so the
        // oldest 5000 rows come back first.
        Cursor q = mDb.query("applog_db", null, null, null, null, null, "time", "5000");
        try {
            if (q != null && q.moveToFirst()) {
                do {
                    EnterShowItem item = new EnterShowItem();
                    item.timestamp = q.getLong(q.getColumnIndex("time"));
                    item.batchId = q.getString(q.getColumnIndex("key"));
                    item.mainParam = q.getString(q.getColumnIndex("content"));
                    item.pointId = q.getString(q.getColumnIndex("type"));
                    // lastId is read through getString, which gives its decimal text.
                    item.batchIdx = q.getString(q.getColumnIndex("lastId"));
                    // Rows are grouped by the timestamp as a string, then by key. For example,
                    // rows (time 1000, key a), (1000, a) and (1000, b) give groups "1000" → {a:
                    // [row1, row2], b: [row3]}. Because the cursor is sorted by time, each list
                    // grows in ascending time order.
                    if (bean.groups.containsKey("" + item.timestamp)) {
                        Map<String, List<EnterShowItem>> oneMap = bean.groups.get("" + item.timestamp);
                        if (oneMap.containsKey(item.batchId)) {
                            List<EnterShowItem> list = oneMap.get(item.batchId);
                            list.add(item);
                            oneMap.put(item.batchId, list);
                        } else {
                            List<EnterShowItem> list = new ArrayList<>();
                            list.add(item);
                            oneMap.put(item.batchId, list);
                        }
                        bean.groups.put("" + item.timestamp, oneMap);
                    } else {
                        Map<String, List<EnterShowItem>> twoMap = new HashMap<>();
                        List<EnterShowItem> list = new ArrayList<>();
                        list.add(item);
                        twoMap.put(item.batchId, list);
                        bean.groups.put("" + item.timestamp, twoMap);
                    }
                }
                while (q.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (q != null) {
                q.close();
            }
            releaseDatabase();
        }
        return bean;
    }


    public synchronized void deleteByIds(String lastId) {
        // lastId is pasted into the SQL text as is, so it must already be a parenthesised list
        // such as "(3,7,9)".
        getDatabase().execSQL("delete from applog_db where lastId in " + lastId);
        releaseDatabase();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {

    }
}
