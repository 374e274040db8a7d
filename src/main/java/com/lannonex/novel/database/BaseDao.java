/*
 * Common base for the table DAOs. Each subclass supplies its schema through onCreate and
 * onUpgrade, and borrows and returns the database through a shared DatabaseManager.
 */
package com.lannonex.novel.database;

import android.database.sqlite.SQLiteDatabase;

import com.lannonex.novel.database.DatabaseManager;

public abstract class BaseDao {
    protected DatabaseManager dbManager;

    /**
     * 获取数据库操作对象
     */
    public synchronized SQLiteDatabase getDatabase() {
        // Throws NullPointerException if setDbManager has not been called.
        return dbManager.openDatabase();
    }

    /**
     * 释放数据库对象
     */
    public synchronized void releaseDatabase() {
        if (dbManager != null) {
            dbManager.closeDatabase();
        }
    }

    public void setDbManager(DatabaseManager dbManager) {
        this.dbManager = dbManager;
    }

    /**
     * 创建表
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * 更新表结构和字段
     */
    public abstract void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion);
}
