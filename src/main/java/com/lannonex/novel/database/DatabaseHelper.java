package com.lannonex.novel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collection;

/**
 * The app's database file; each DAO creates and upgrades its own table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "novel.db";
    private static final int VERSION = 1;
    private final Collection<BaseDao> daos;

    public DatabaseHelper(Context context, Collection<BaseDao> daos) {
        super(context, NAME, null, VERSION);
        this.daos = daos;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseDao dao : daos) {
            dao.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (BaseDao dao : daos) {
            dao.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
