/*
 * Only defines the openpush_db schema, with columns for image, page name, title, book id, login
 * flag, url and touming. No read or write methods exist here.
 */
package com.lannonex.novel.database;

import android.database.sqlite.SQLiteDatabase;

public class OpenPushDao extends BaseDao {

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS openpush_db(");
        sb.append("lastId integer primary key autoincrement,");
        sb.append("image text,");
        sb.append("pageName text,");
        sb.append("title text,");
        sb.append("bookId text,");
        sb.append("needLogin text,");
        sb.append("url text,");
        sb.append("touming text");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Version changes leave the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {

    }
}
