package com.lannonex.ltr.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Stands for the WeChat app in tests: its package on the phone (signed with WeChat's certificate, which the SDK
 *  carries and checks), the requests that the app sent it, and its answers through the app's WXEntryActivity. */
public final class WeChatApp {
    private static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    public static void install() throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = PACKAGE;
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The extras of the next request that the app handed to WeChat (from the application or from screen), or null. */
    public static Bundle nextRequest(Activity screen) {
        for (ContextWrapper from : new ContextWrapper[]{RuntimeEnvironment.getApplication(), screen}) {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && PACKAGE.equals(i.getComponent().getPackageName())) {
                    return i.getExtras();
                }
            }
        }
        return null;
    }

    /** WeChat's answer as it sends it: the response in an intent to WXEntryActivity, with its package, token and checksum. */
    public static WXEntryActivity answer(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=wx0000000000000000";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, PACKAGE))
                .putExtra("_wxapi_command_type", resp.getType());
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
    }
}
