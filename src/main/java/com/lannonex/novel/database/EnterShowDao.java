/*
 * Buffers records of content, time and key in entershow_table and reads them back grouped.
 * insertRecord adds a row. loadAll returns up to limit rows, oldest first, as a map from timestamp
 * string to key to list of beans. deleteByIds removes rows by lastId and then logs a warning.
 * Every method opens and releases the database through BaseDao.
 */
package com.lannonex.novel.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lannonex.novel.bean.EnterShowDaoBean;
import com.lannonex.novel.display.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterShowDao extends BaseDao {
    /**
     * Maximum number of rows loadAll reads; it is passed to the query as the string "5000".
     */
    private int limit = 5000;

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS entershow_table(");
        sb.append("lastId integer primary key autoincrement,");
        sb.append("content text,");
        sb.append("time integer,");
        sb.append("key text");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * 插入单条数据
     */
    public synchronized void insertRecord(String content, String key, long time) {
        // Null or empty content is skipped, so no row is written.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("time", time);
            values.put("key", key);
            db.insert("entershow_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }


    /**
     * 按时间顺序查询数据（最多limit条）
     */
    public EnterShowDaoBean loadAll() {
        EnterShowDaoBean bean = new EnterShowDaoBean();
        SQLiteDatabase mDb = getDatabase();
        // Rows come back sorted by time ascending, so when more than limit rows exist, the oldest
        // ones are returned.
        Cursor q = mDb.query("entershow_table", null, null, null, null, null, "time", "" + limit);
        try {
            if (q != null && q.moveToFirst()) {
                do {
                    EnterShowDaoBean.EnterShowBean info = new EnterShowDaoBean.EnterShowBean();
                    info.content = q.getString(q.getColumnIndex("content"));
                    info.time = q.getLong(q.getColumnIndex("time"));
                    // lastId is read as text into id.
                    info.id = q.getString(q.getColumnIndex("lastId"));
                    info.key = q.getString(q.getColumnIndex("key"));
                    // Two rows with time 2000 and keys x and y, plus a third with time 2000 and
                    // key x, end up as map "2000" → {x: [first, third], y: [second]}. Each list
                    // keeps the ascending time order of the cursor.
                    if (bean.map.containsKey("" + info.time)) {
                        Map<String, List<EnterShowDaoBean.EnterShowBean>> oneMap = bean.map.get("" + info.time);
                        if (oneMap.containsKey(info.key)) {
                            List<EnterShowDaoBean.EnterShowBean> list = oneMap.get(info.key);
                            list.add(info);
                            oneMap.put(info.key, list);
                        } else {
                            List<EnterShowDaoBean.EnterShowBean> list = new ArrayList<>();
                            list.add(info);
                            oneMap.put(info.key, list);
                        }
                        bean.map.put("" + info.time, oneMap);
                    } else {
                        Map<String, List<EnterShowDaoBean.EnterShowBean>> twoMap = new HashMap<>();
                        List<EnterShowDaoBean.EnterShowBean> list = new ArrayList<>();
                        list.add(info);
                        twoMap.put(info.key, list);
                        bean.map.put("" + info.time, twoMap);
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
        // lastId is concatenated into the statement unchanged, so it must be a parenthesised id
        // list such as "(1,2)".
        getDatabase().execSQL("delete from entershow_table where lastId in " + lastId);
        releaseDatabase();
        // The warning is logged only after execSQL returns without throwing.
        LogUtil.logWarn("删除进屏展现数据成功");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {

    }
}
