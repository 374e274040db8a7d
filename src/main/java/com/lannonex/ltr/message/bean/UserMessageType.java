package com.lannonex.ltr.message.bean;

/**
 * Message types are bit flags; a type with the COMMENT bit is shown as a comment reply.
 */
public class UserMessageType {

    public static final int COMMENT = 64;

    public static int turnMsgType(int msgType) {
        return msgType > 0 && (msgType & COMMENT) != 0 ? COMMENT : msgType;
    }
}
