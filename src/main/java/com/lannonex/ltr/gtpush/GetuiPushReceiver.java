/*
 * Handles taps on notifications built by PushNotificationHelper, whose PendingIntent carries the
 * "push_click" action; any other action is ignored. A tap opens the message through
 * PushMessageHandler, updates the per-day first-open flag in preferences, and then reports the
 * click.
 */
package com.lannonex.ltr.gtpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannonex.ltr.message.bean.UserMessageInfo;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.date.DateUtils;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;

public class GetuiPushReceiver extends BroadcastReceiver {

    private PushMessageHandler messageParser = new PushMessageHandler();

    @Override
    public void onReceive(Context context, Intent intent) {
        if("push_click".equals(intent.getAction())) {
            String msgId = intent.getExtras().getString("msg_id");
            String contentDataClick = intent.getExtras().getString("content_data_click");
            UserMessageInfo messageInfo = (UserMessageInfo) intent.getExtras().getSerializable("content_click");
            messageParser.recordActiveLog(messageInfo, contentDataClick);

            // The flag is cleared, and set back to true only when the stored tap time is not
            // today, so only the first tap of a day marks a first open. This must run before
            // reportPushEvent, which reads the flag to fill isfirst.
            PreferenceUtil.putBoolean(AppContext.getContext(), "is_push_app_today_first_open",false);

            // Defaults to 0 when never written, which is not today, so the very first tap counts
            // as first.
            long lastPushTime = PreferenceUtil.getLong(AppContext.getContext(), "push_today_days", 0L);
            boolean isToday = DateUtils.isToday(lastPushTime);
            if(!isToday){
                PreferenceUtil.putBoolean(AppContext.getContext(),"is_push_app_today_first_open",true);
                PreferenceUtil.putLong(AppContext.getContext(), "push_today_days", System.currentTimeMillis());
            }

            //上报点击服务端
            messageParser.reportPushEvent(1, contentDataClick, msgId);
        }
    }
}
