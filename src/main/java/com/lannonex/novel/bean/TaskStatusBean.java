package com.lannonex.novel.bean;

/**
 * One task_table row: task id, finish type (0 saved, 1 done, -1 undone) and end time.
 */
public class TaskStatusBean {

    public int taskId;
    public int taskFinishType;
    public long endTime;
}
