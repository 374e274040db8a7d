/*
 * Shared push logic used by the intent service, the notification helper and the tap receiver, each
 * holding its own instance. parseMessageInfo turns a JSON payload into a UserMessageInfo for
 * display and routing. recordActiveLog opens a tapped message through MessageRouter with a
 * push-origin record. reportPushEvent posts a receive or click event to the backend. Parsed values
 * are kept in instance fields and overwritten by each parse.
 */
package com.lannonex.ltr.gtpush;

import android.text.TextUtils;

import com.lannonex.ltr.message.bean.UserMessageInfo;
import com.lannonex.ltr.route.MessageRouter;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushMessageHandler {

    /**
     * Written only by parseMessageInfo; they hold the values of the last payload parsed by this
     * instance.
     */
    private String title;
    private String subTitle;
    private String msgType;
    private String primaryKey;
    private String ext0;
    private String pushAudio;

    /**
     * Returns null for a null or empty payload. Missing keys read as empty strings, except
     * k_msg_type, which falls back to "-1" before ResUtils.toInt. Only the JSONObject constructor
     * can throw here, so a payload that is not JSON yields a blank UserMessageInfo rather than
     * null.
     */
    public UserMessageInfo parseMessageInfo(String data) {
        UserMessageInfo messageInfo = new UserMessageInfo();
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            try {
                JSONObject messageJson = new JSONObject(data);
                title = messageJson.optString("k_title");
                subTitle = messageJson.optString("k_sub_title");
                msgType = messageJson.optString("k_msg_type","-1");
                primaryKey = messageJson.optString("k_primaryKey");
                ext0 = messageJson.optString("k_ext0");
                pushAudio = messageJson.optString("push_audio");

                messageInfo.setTitle(title);
                messageInfo.setSubTitle(subTitle);
                messageInfo.setPrimaryKey(primaryKey);
                messageInfo.setExt0(ext0);
                messageInfo.setMsgType(ResUtils.toInt(msgType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return messageInfo;
    }

    /**
     * Marks the entry as coming from a push, with urlfrom "pushmsg" and ispush "1", and keeps the
     * raw payload. The message info may be null when the payload was empty.
     */
    public void recordActiveLog(UserMessageInfo clickMessageInfo,String clickData) {

        ActiveLogInfo clickActiveLogInfo = new ActiveLogInfo();
        clickActiveLogInfo.pushData=clickData;
        clickActiveLogInfo.urlfrom = "pushmsg";
        clickActiveLogInfo.ispush = "1";
        MessageRouter.openMessage(AppContext.getContext(), clickMessageInfo,clickActiveLogInfo);
    }

    // type 1 reports a click, any other type a received message
    public void reportPushEvent(int type, String data, String msgId) {
        // The event carries the raw payload under "data", on top of the common parameters.
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("data", data);
        ApiService apiService = ApiClient.createService(ApiService.class);
        String url;
        if (type == 1) {
            url = ApiEndpoints.pushClickLogUrl;
            // Both flags default to true when unset, and isfirst is "1" only when both are true.
            // An example is the first tap of the day, as marked by GetuiPushReceiver, while
            // is_app_today_first_open is still true; otherwise isfirst is "0".
            boolean isFirst =PreferenceUtil.getBoolean(AppContext.getContext(), "is_push_app_today_first_open", true) ;
            boolean isTodayPush = PreferenceUtil.getBoolean(AppContext.getContext(), "is_app_today_first_open", true);
            if(isFirst && isTodayPush){
                params.put("isfirst", "1");
            }else{
                params.put("isfirst", "0");
            }
        } else {
            url = ApiEndpoints.pushReceiveLogUrl;
        }
        params.put("msgId", msgId);
        params.put("k_productId", "0x04000000");

        // Asynchronous; the response and any failure are both ignored.
        apiService.submitRaw(url, params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
