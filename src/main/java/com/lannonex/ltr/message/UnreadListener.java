package com.lannonex.ltr.message;

/**
 * Host of the unread-message dot (MainActivity); the "my" tab tells it whether messages are unread.
 */
public interface UnreadListener {
    void setUnreadBadge(boolean hasUnread);
}
