// Stand-in for the Getui push SDK com.igexin.sdk, which can't be had here: no push server; PushManager hands out
// a client id, keeps tags and alias, and delivers messages straight to the app's GTIntentService subclass.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.QueryTagCmdMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;
    private String clientId, alias, appId;
    private Tag[] tags = new Tag[0];

    public static PushManager getInstance() {
        return instance;
    }

    /** Issues the client id (kept across starts) and reads the app id from the manifest's PUSH_APPID. */
    public void initialize(Context ctx, Class userPushService) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        SharedPreferences sp = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        clientId = sp.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", clientId).apply();
        }
        try {
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
        } catch (Exception ignored) {
        }
        register();
    }

    public void registerPushIntentService(Context ctx, Class<? extends GTIntentService> cls) {
        serviceClass = cls;
        register();
    }

    private void register() {
        deliver(s -> {
            s.onReceiveServicePid(context, Process.myPid());
            s.onReceiveClientId(context, clientId);
            s.onReceiveOnlineState(context, true);
        });
    }

    private void deliver(java.util.function.Consumer<GTIntentService> call) {
        if (context == null || serviceClass == null) return;
        main.post(() -> {
            try {
                if (service == null) {
                    service = serviceClass.newInstance();
                    service.attach(context);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            call.accept(service);
        });
    }

    public String getClientid(Context ctx) {
        return clientId;
    }

    public boolean bindAlias(Context ctx, String alias) {
        this.alias = alias;
        return clientId != null;
    }

    /** Returns 0 (accepted); the result comes to the service as command 10009. */
    public int setTag(Context ctx, Tag[] tags, String sn) {
        this.tags = tags;
        deliver(s -> s.onReceiveCommandResult(context, new GTCmdMessage(10009)));
        return 0;
    }

    /** The tags come back to the service as command 10012. */
    public boolean queryTag(Context ctx) {
        deliver(s -> s.onReceiveCommandResult(context, new QueryTagCmdMessage(tags)));
        return serviceClass != null;
    }

    public boolean sendFeedbackMessage(Context ctx, String taskId, String messageId, int actionId) {
        return clientId != null;
    }

    /** What the push server would do: hands a transmitted message to the app's intent service. */
    public void deliverMessage(String taskId, String messageId, byte[] payload) {
        deliver(s -> s.onReceiveMessageData(context, new GTTransmitMessage(appId, taskId, messageId, payload,
                context.getPackageName(), clientId)));
    }
}
