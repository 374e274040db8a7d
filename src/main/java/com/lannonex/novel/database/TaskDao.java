/*
 * Tracks, per user, the completion state of tasks in task_table, using type 0 for saved, 1 for
 * done and -1 for cancelled. Each writer first calls getTaskStatus to see whether a row exists for
 * this taskId and the current user id, then updates that row or inserts a new one. getTaskStatus
 * returns the newest matching row by id, or null.
 */
package com.lannonex.novel.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannonex.novel.bean.TaskStatusBean;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novellibrary.utils.common.ResUtils;

public class TaskDao extends BaseDao {

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 存user任务完成状态的表
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS task_table(");
        sb.append("id integer primary key autoincrement,");
        sb.append("startTime integer,");
        sb.append("endTime integer,");
        sb.append("taskId integer,");
        sb.append("userId text,");
        sb.append("type integer");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * 保存一个任务（不包含任务状态）
     */
    public void saveTask(String taskId) {
        try {
            // Rows are scoped by this user id for both the existence check and the update.
            String userId = RequestInfo.getUserId();
            ContentValues values = new ContentValues();
            values.put("endTime", System.currentTimeMillis());
            values.put("startTime", System.currentTimeMillis());
            // taskId is stored as a number through ResUtils.toLong, while lookups bind the
            // original string.
            values.put("taskId", ResUtils.toLong(taskId));
            values.put("userId", userId);
            values.put("type", 0);

            // 存在就更新，这样有可能更新为0（任务未达成的覆盖已达成的）
            if (getTaskStatus(taskId) != null) {
                getDatabase().update("task_table", values, "taskId=? and userId=? ", new String[]{taskId, userId});
            } else {
                getDatabase().insert("task_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * 保存一个达成的任务
     */
    public synchronized void markDone(String taskId) {
        saveTaskType(taskId, 1);
    }

    /**
     * 保存一个取消的任务
     */
    public synchronized void markUndone(String taskId) {
        saveTaskType(taskId, -1);
    }

    /**
     * Unlike saveTask, this does not set startTime, so an update keeps the stored start time and
     * an insert leaves it null.
     */
    private synchronized void saveTaskType(String taskId, int type) {
        try {
            String userId = RequestInfo.getUserId();
            ContentValues values = new ContentValues();
            values.put("endTime", System.currentTimeMillis());
            values.put("taskId", ResUtils.toLong(taskId));
            values.put("userId", userId);
            values.put("type", type);

            // 存在就更新
            if (getTaskStatus(taskId) != null) {
                getDatabase().update("task_table", values, "taskId=? and userId=? ", new String[]{taskId, userId});
            } else { // 不存在就插入
                getDatabase().insert("task_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseDatabase();
        }
    }

    /**
     * 取用户一个任务的状态
     */
    public synchronized TaskStatusBean getTaskStatus(String taskId) {
        SQLiteDatabase mDb = getDatabase();
        // Sorting by id desc makes the newest row win if several exist for the same task and user.
        Cursor q = mDb.query("task_table", null, "taskId=? and userId=? ", new String[]{taskId, RequestInfo.getUserId()},
                null, null, "id desc");
        try {
            if (q != null && q.moveToFirst()) {
                TaskStatusBean bean = new TaskStatusBean();
                bean.taskId = q.getInt(q.getColumnIndex("taskId"));
                // taskFinishType holds the raw type value: 0, 1 or -1 as written by this class.
                bean.taskFinishType = q.getInt(q.getColumnIndex("type"));
                bean.endTime = q.getLong(q.getColumnIndex("endTime"));
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (q != null) {
                q.close();
            }
            releaseDatabase();
        }
        // Null means there is no row for this task and user, or the query failed.
        return null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {

    }
}
