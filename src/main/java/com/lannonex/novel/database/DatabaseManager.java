package com.lannonex.novel.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database among the DAOs. Opens are counted, since a DAO may open it again inside an
 * open call; the database closes when the last open is released (a release without an open,
 * as a DAO's finally may do after a failed open, changes nothing).
 */
public class DatabaseManager {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    public DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCount == 0) {
            database = helper.getWritableDatabase();
        }
        openCount++;
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            database.close();
        }
    }
}
