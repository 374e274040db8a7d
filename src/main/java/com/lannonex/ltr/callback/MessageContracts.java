/*
 * Two message view contracts. One receives the loaded message list after a start signal. The other
 * receives a success flag and an integer status after its own start signal.
 */
package com.lannonex.ltr.callback;

import com.lannonex.ltr.message.bean.UserMessageInfo;

import java.util.List;

public class MessageContracts {

    public interface MessageListView {
        public void onMessageListStart();
        public void onMessageListLoaded(List<UserMessageInfo> UserMessageInfoList);
    }

    public interface MessageStatusView {
        public void onMessageStatusStart();
        public void onMessageStatus(boolean isSuccess, int messageStatus);
    }
}
