/*
 * Singleton around the Getui PushManager and the backend push endpoints. init registers the push
 * service and GetuiIntentService with the SDK once per process. setTags merges the tags returned
 * by a tag query with two build-dependent tags and sends the result back to the SDK.
 * uploadRegistrationId and syncRegistration post the client id plus the common request parameters
 * to the backend. These network calls are asynchronous and fire-and-forget: responses are ignored
 * and failures only print a stack trace. GetuiIntentService drives the last three methods when the
 * SDK reports a client id or a tag query result.
 */
package com.lannonex.ltr.gtpush;

import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.callback.DebugConfig;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.common.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetuiPushHelper {

    /**
     * Created lazily by getInstance, with a second check inside a lock on the class.
     */
    private static GetuiPushHelper instance;

    private Class pushServiceClass = GetuiPushService.class;

    /**
     * Set after both SDK registrations, so later init calls do nothing.
     */
    private boolean initialized = false;

    public static GetuiPushHelper getInstance() {
        if (instance == null) {
            synchronized (GetuiPushHelper.class) {
                if (instance == null) {
                    instance = new GetuiPushHelper();
                }
            }
        }

        return instance;
    }

    public void init() {
        if (!initialized) {
            PushManager.getInstance().initialize(AppContext.getContext(), pushServiceClass);
            PushManager.getInstance().registerPushIntentService(AppContext.getContext(), GetuiIntentService.class);
            initialized = true;
        }
    }

    /**
     * Replaces the device's tag set with the queried names plus a generic tag and a
     * version-specific tag. Both are suffixed T when DebugConfig.debugEnabled and P otherwise.
     * With queried tags ["a"], a release build and version name V, the result is ["a",
     * "MpnovelPushP", "MpnovelPushVP"]; tags already present are not added twice. A null or empty
     * array yields just the two build tags, version-specific first.
     */
    public void setTags(Tag[] tags) {
        List<String> tagString = new ArrayList<>();
        if (tags != null && tags.length > 0) {
            for (Tag tag : tags) {
                tagString.add(tag.getName());
            }

            if (DebugConfig.debugEnabled) {
                if (tagString != null && !tagString.contains("MpnovelPushT")) {
                    tagString.add("MpnovelPushT");
                }
                if (tagString != null && !tagString.contains("MpnovelPush" + RequestInfo.getVersionName() + "T")) {
                    tagString.add("MpnovelPush" + RequestInfo.getVersionName() + "T");
                }
            } else {
                if (tagString != null && !tagString.contains("MpnovelPushP")) {
                    tagString.add("MpnovelPushP");
                }
                if (tagString != null && !tagString.contains("MpnovelPush" + RequestInfo.getVersionName() + "P")) {
                    tagString.add("MpnovelPush" + RequestInfo.getVersionName() + "P");
                }
            }

        } else {
            if (DebugConfig.debugEnabled) {
                tagString.add("MpnovelPush" + RequestInfo.getVersionName() + "T");
                tagString.add("MpnovelPushT");
            } else {
                tagString.add("MpnovelPush" + RequestInfo.getVersionName() + "P");
                tagString.add("MpnovelPushP");
            }
        }
        // Each name is wrapped in a new Tag, in list order.
        Tag tag[] = new Tag[tagString.size()];
        for (int i = 0; i < tagString.size(); i++) {
            Tag t = new Tag();
            t.setName(tagString.get(i));
            tag[i] = t;
        }
        // The current time in milliseconds is sent as the call's serial string, so each call gets
        // a distinct one.
        PushManager.getInstance().setTag(AppContext.getContext(), tag, "" + System.currentTimeMillis());
    }

    /**
     * Posts the client id to the set-client-id endpoint with a fixed product id. Unlike
     * syncRegistration, it sends no mf_token and does not skip an empty id.
     */
    public void uploadRegistrationId(String registrationId) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("registrationId", registrationId);
        params.put("productId", "0x04000000");

        Call<ResponseBody> observable = ApiClient.buildService(ApiService.class).submitRaw(ApiEndpoints.setClientIdUrl, params);
        observable.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Reads the client id from the SDK rather than taking it as a parameter, and sends nothing
     * when that id is empty. bind true posts to the bind endpoint and false to the unbind
     * endpoint; both carry the user token, the client id and the same fixed product id.
     */
    public void syncRegistration(final boolean bind) {
        String registrationId = PushManager.getInstance().getClientid(AppContext.getContext());
        LogUtil.logDebugWithTag("GetuiPushHelper", "registrationId==  " + registrationId);
        if (!TextUtils.isEmpty(registrationId)) {
            Map<String, String> params = RequestInfo.getCommonParams();
            params.put("mf_token", RequestInfo.getToken());
            params.put("registrationId", registrationId);
            params.put("productId", "0x04000000");
            String url;
            if (bind) {
                url = ApiEndpoints.bindPushIdUrl;
            } else {
                url = ApiEndpoints.unbindPushIdUrl;
            }
            Call<ResponseBody> observable = ApiClient.buildService(ApiService.class).submitRaw(url, params);
            observable.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }
}
