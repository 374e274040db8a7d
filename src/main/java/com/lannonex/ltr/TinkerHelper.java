/*
 * Configures the TinkerPatch SDK once for the given ApplicationLike. It sets the patch conditions,
 * the channel, the patch and dynamic-config fetch intervals, the screen-off restart and rollback
 * behaviour, and the logging callbacks. removeSpaces turns the phone model into a space-free
 * string, and initTinker uses it both for a log line and for the PHONE_MODEL condition.
 */
package com.lannonex.ltr;

import android.content.Context;
import android.util.Log;

import com.lannonex.novel.callback.DebugConfig;
import com.lannonex.novel.config.AppBootstrap;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novellibrary.util.ColorUtils;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.HashMap;

public class TinkerHelper {

    public static void initTinker(ApplicationLike applicationLike, Context context){

        // Without both arguments the SDK is left uninitialised.
        if(applicationLike==null||context==null){
            return;
        }

        // getDeviceId requires the READ_PHONE_STATE permission; without it ColorUtils.getImei
        // answers null.
        String tel=ColorUtils.getImei(context);

                // Logs the same space-free model string that is sent as the PHONE_MODEL condition
                // below.
                LogUtil.logErrorWithTag("PHONE_MODEL",removeSpaces(ColorUtils.getPhoneModel()));

                // The conditions are key/value strings attached to the SDK. ISPRODUCTION is the
                // debug flag turned into "true" or "false", and UMENG_CHANNEL repeats the resolved
                // app channel.
                TinkerPatch.init(applicationLike)
                .reflectPatchLibrary()
                .setPatchCondition("UMENG_CHANNEL", AppBootstrap.resolveChannel(context))
                .setPatchCondition("FLAVOR", "exampleFreeNovel")
                .setPatchCondition("ISPRODUCTION",DebugConfig.debugEnabled+"")
                .setPatchCondition("RELEASE_TIME", "2019-01-03")
                .setPatchCondition("PHONE_MODEL",removeSpaces(ColorUtils.getPhoneModel()))
                .setPatchCondition("IMEI",tel)
                .fetchPatchUpdate(true)
                        .setFetchPatchIntervalByHours(3)
                        .fetchDynamicConfig(new ConfigRequestCallback() {
                            // Fetched dynamic config is discarded, so only the request has any
                            // effect.
                            @Override
                            public void onSuccess(HashMap<String, String> configs) {

                            }

                            @Override
                            public void onFail(Exception e) {

                            }
                        },  true)
                        .setFetchDynamicConfigIntervalByHours(3)
                        .setAppChannel(AppBootstrap.resolveChannel(context))
                        .addIgnoreAppChannel("googleplay")

                        .setPatchRestartOnSrceenOff(false)
                .setPatchResultCallback(new ResultCallBack() {
                    @Override
                    public void onPatchResult(PatchResult patchResult) {
                        Log.i("TinkerHelper","onPatchResult callback here");
                    }
                })
                        .setPatchRollbackOnScreenOff(true)
                        .setPatchRollBackCallback(new RollbackCallBack() {
                            @Override
                            public void onPatchRollback() {
                                Log.i("TinkerHelper","onPatchRollback callback here");
                            }
                        });
    }
    /**
     * Drops only ASCII spaces and keeps tabs and other whitespace. For example, "SM G 9" gives
     * "SMG9", null stays null, and whitespace-only input such as "   " gives "".
     */
    public static String removeSpaces(String phoneModel) {
        if (phoneModel == null) {
            return null;
        }
        if ("".equals(phoneModel.trim())) {
            return "";
        }
        String newString="";
        for (int i=0;i<phoneModel.length();i++){
           if (phoneModel.charAt(i)!=' '){
               newString=newString+phoneModel.charAt(i);
           }
        }
        return newString;
    }
}
