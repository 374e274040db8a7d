package com.lannonex.novel.bean;

/**
 * Reply of task completion and of the profile update: code 200 (400 undone, 401 done before).
 */
public class TaskCenterResponseBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String isComplete;
        private String balance;
        private String amount;
        private String desc;
        private boolean isTaskComplete;
        private String taskAmount;
        private String taskMsg;

        public String getIsComplete() {
            return isComplete;
        }

        public String getBalance() {
            return balance;
        }

        public String getAmount() {
            return amount;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isTaskComplete() {
            return isTaskComplete;
        }

        public String getTaskAmount() {
            return taskAmount;
        }

        public String getTaskMsg() {
            return taskMsg;
        }
    }
}
