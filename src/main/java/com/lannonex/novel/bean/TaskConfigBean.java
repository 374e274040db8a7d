package com.lannonex.novel.bean;

import java.util.List;

/**
 * Reply of the task config: each task's code, status and condition (minutes or chapters).
 */
public class TaskConfigBean {

    private int code;
    private List<Item> data;

    public int getCode() {
        return code;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private int code;
        private String status;
        private int conditionNum;

        public int getCode() {
            return code;
        }

        public String getStatus() {
            return status;
        }

        public int getConditionNum() {
            return conditionNum;
        }
    }
}
