package com.lannonex.novel.model;

/**
 * MessageBus payload: a shelf book whose state changed.
 */
public class BookUpdateStatusInfo {

    public String bookId;
    public int status;
}
