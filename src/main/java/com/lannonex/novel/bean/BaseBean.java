package com.lannonex.novel.bean;

import java.io.Serializable;

/**
 * Common reply fields. The sdkfiction services answer status "0" on success; the task and user
 * services answer success true.
 */
public class BaseBean implements Serializable {

    protected String status;
    private boolean success;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
