/*
 * Receives callbacks from the Getui push SDK, which calls these methods on its own intent service.
 * A transmitted message is acknowledged to the SDK, shown as a notification through
 * PushNotificationHelper and reported as received through PushMessageHandler. When the SDK hands
 * out a client id, the id is bound and uploaded to the backend, and a tag query is started. The
 * query's answer comes back later through onReceiveCommandResult and is passed to
 * GetuiPushHelper.setTags. The notification counter and the transmission sequence are static, so
 * they persist across service instances within one process.
 */
package com.lannonex.ltr.gtpush;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.QueryTagCmdMessage;
import com.lannonex.ltr.R;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novellibrary.common.AppContext;

public class GetuiIntentService extends GTIntentService {

    private static final String TAG = GetuiIntentService.class.getName();
    /**
     * Cycles through 1..maxMessageCounter and serves as the notification id. With a limit of 2, a
     * third message replaces the first notification on screen.
     */
    private static int messageCounter = 0;
    private static int maxMessageCounter = 2;
    /**
     * Suffix appended to payloads equal to the push_transmission_data string, so identical
     * payloads still differ, e.g. "-0" then "-1".
     */
    private static int transmissionSeq;
    private PushMessageHandler messageParser = new PushMessageHandler();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.logDebugWithTag(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payloadBytes = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Feedback with the action code 90001 is sent only when both the task id and the message
        // id are present; the call's boolean result is only logged.
        if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId)) {
            boolean isSuccess = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
            LogUtil.logDebugWithTag(TAG, "call sendFeedbackMessage = " + (isSuccess ? "success" : "failed"));
        }

        LogUtil.logDebugWithTag(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskId + "\nmessageid = "
                + messageId + "\npkg = " + pkg + "\ncid = " + cid);

        if (payloadBytes == null) {
            LogUtil.logErrorWithTag(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payloadBytes);
            LogUtil.logDebugWithTag(TAG, "receiver payload = " + data);
            if (data.equals(getResources().getString(R.string.push_transmission_data))) {
                data = data + "-" + transmissionSeq;
                transmissionSeq++;
            }
            // Increment, then wrap: 0 becomes 1, 1 becomes 2, and 2 becomes 3, which exceeds 2 and
            // resets to 1. The ids therefore go 1, 2, 1, 2.
            messageCounter++;
            if (messageCounter > maxMessageCounter) {
                messageCounter = 1;
            }
            // The data passed on is the possibly suffixed string, so both the notification and the
            // report below see the suffix.
            PushNotificationHelper.getInstance().showNotification(messageCounter, context, messageId, data, BitmapFactory.decodeResource(context.getResources(), R.drawable.small_logo_icon));
            //上报收到的push消息
            messageParser.reportPushEvent(2, data, messageId);
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.logErrorWithTag(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Posts the SDK's current client id to the bind endpoint; nothing is sent if the SDK
        // returns an empty id.
        GetuiPushHelper.getInstance().syncRegistration(true);
        String userId = RequestInfo.getImei();
        // The alias is bound only when the IMEI is known and non-empty.
        if (userId != null && !userId.equals("")) {
            PushManager.getInstance().bindAlias(AppContext.getContext(), userId);
        }
        GetuiPushHelper.getInstance().uploadRegistrationId(clientid);
        PushManager.getInstance().queryTag(context); // its result (10012) sets the tags
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.logDebugWithTag(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil.logDebugWithTag(TAG, "onReceiveCommandResult -> " + cmdMessage);
        int action = cmdMessage.getAction();
        // result of a tag query
        if (action == 10012) {
            // The cast relies on the SDK sending a QueryTagCmdMessage for this action code.
            handleTagQuery((QueryTagCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    private void handleTagQuery(QueryTagCmdMessage queryMessage) {
        Tag[] tags = queryMessage.getTags();
        GetuiPushHelper.getInstance().setTags(tags);
    }
}
