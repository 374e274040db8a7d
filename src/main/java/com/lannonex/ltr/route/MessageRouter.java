package com.lannonex.ltr.route;

import android.content.Context;
import android.text.TextUtils;

import com.lannonex.ltr.MainActivity;
import com.lannonex.ltr.message.MessageCenterActivity;
import com.lannonex.ltr.message.bean.UserMessageInfo;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.avtivity.BookWebActivity;

/**
 * Opens what a push or a message points at. ext0 carries the target: a web address opens the web
 * page, any other value is a book id and opens its detail page. A message without a target opens
 * the message center (unless tapped there); no message at all opens the home screen. Every start
 * may come from a receiver, so each target starts in a new task.
 */
public class MessageRouter {

    public static void openMessage(Context context, UserMessageInfo info, ActiveLogInfo logInfo) {
        if (logInfo == null) {
            logInfo = new ActiveLogInfo();
        }
        if (info == null) {
            MainActivity.startClearTopWithLog(context, 1, logInfo);
            return;
        }
        String target = info.getExt0();
        if (!TextUtils.isEmpty(target) && target.startsWith("http")) {
            BookWebActivity.startWebFromMessage(context, target, info.getTitle(), String.valueOf(info.getMsgType()), logInfo);
        } else if (!TextUtils.isEmpty(target)) {
            BookDetailActivity.startClearTop(context, target, "", logInfo);
        } else if (!(context instanceof MessageCenterActivity)) {
            MessageCenterActivity.start(context, logInfo);
        }
    }
}
