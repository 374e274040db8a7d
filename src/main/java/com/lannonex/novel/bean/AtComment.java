package com.lannonex.novel.bean;

import java.io.Serializable;

/**
 * The comment a reply answers to.
 */
public class AtComment implements Serializable {

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
