/*
 * Runs one-time application setup and derives the distribution channel used for analytics.
 * initialize sets up AppContext, paths, the multi-process AccountStore preference file and the
 * database. It then computes installDate, channelId and fullChannelCode (channel followed by
 * install date) and starts Umeng with that channel. Channel values come from saved preferences,
 * the Walle channel in the APK or a string resource; parseAndStoreQid normalizes them and writes
 * them back for later launches. updateChannel repeats the channel steps for a new qid at run time.
 */
package com.lannonex.novel.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannonex.ltr.R;
import com.lannonex.novel.database.DaoFactory;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.PathUtils;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;
import com.lannonex.novellibrary.utils.common.ResUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppBootstrap {

    /**
     * Null until initialize or updateChannel sets it.
     */
    public static String channelId;
    /**
     * channelId followed by the six-digit yyMMdd install date, e.g. channel "56" gives "56" plus
     * six digits.
     */
    public static String fullChannelCode;
    public static String installDate;

    public static void initialize(Application app) {
        AppContext.init(app);

        PathUtils.init(app);

        // Preference file named after the package plus "_preference", opened with
        // MODE_MULTI_PROCESS so several processes can share it.
        AccountStore.init(app.getApplicationContext(),
                app.getPackageName() + "_preference",
                Context.MODE_MULTI_PROCESS);

        DaoFactory.init(app);

        // Computed before the channel so fullChannelCode can join the two values.
        installDate = getInstallDate(app);

        channelId = resolveChannel(app);

        fullChannelCode = channelId + installDate;

        initUmengNormal(app);

        MobclickAgent.startWithConfigure(createUmengConfig(app, channelId));
    }

    private static void initUmengNormal(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private static MobclickAgent.UMAnalyticsConfig createUmengConfig(Context context, String channelId) {
        return new MobclickAgent.UMAnalyticsConfig(
                context,
                com.umeng.analytics.AnalyticsConfig.getAppkey(context),
                channelId);
    }

    /**
     * Prefers a saved app_qid, then the Walle channel, then the R.string.qid resource; a null
     * context returns null.
     */
    public static String resolveChannel(Context context) {
        String channel = null;
        if (context == null) {
            return channel;
        }
        String qid = PreferenceUtil.getString(context, "app_qid",
                "");
        if (!TextUtils.isEmpty(qid)) {
            // A saved value is itself the output of parseAndStoreQid, so re-parsing usually writes
            // it back as it is.
            return parseAndStoreQid(context, qid);
        }

        com.meituan.android.walle.ChannelInfo walleChannelInfo = com.meituan.android.walle.WalleChannelReader.getChannelInfo(context);
        if (null != walleChannelInfo) {
            qid = walleChannelInfo.getChannel();
        }

        if (ResUtils.isEmpty(qid)) {
            qid = context.getString(R.string.qid);
        }
        qid = parseAndStoreQid(context, qid);
        return qid;
    }

    /**
     * Returns the static value first, then the saved app_install_date; only when both are empty is
     * today formatted as yyMMdd and saved, so the date stays fixed from first launch. A null
     * context with nothing cached returns null.
     */
    public static String getInstallDate(Context context) {
        String installDate = null;
        if (!TextUtils.isEmpty(AppBootstrap.installDate)) {
            return AppBootstrap.installDate;
        }
        if (context == null) {
            return installDate;
        }
        installDate = PreferenceUtil.getString(context, "app_install_date",
                "");
        if (TextUtils.isEmpty(installDate)) {
            long timeInMillis = System.currentTimeMillis();
            SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
            installDate = df.format(new Date(timeInMillis));
            PreferenceUtil.putString(context, "app_install_date",
                    installDate);
        }
        return installDate;
    }

    /**
     * An empty qid is ignored; otherwise the channel is normalized and stored, fullChannelCode
     * rebuilt with the existing install date, and Umeng restarted with the new channel, any
     * exception there only printed.
     */
    public static void updateChannel(Context context, String qid) {
        if (ResUtils.isEmpty(qid)) {
            return;
        }
        channelId = parseAndStoreQid(context, qid);
        fullChannelCode = channelId + getInstallDate(context);
        try {
            initUmengNormal(context);
            MobclickAgent.startWithConfigure(createUmengConfig(context, channelId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A qid of the form P<product>E<extension>Q<qid> is split and its parts stored separately
    private static String parseAndStoreQid(Context context, String qid) {
        if (!ResUtils.isEmpty(qid)) {
            if (qid.contains("P")
                    && qid.contains("E")
                    && qid.contains("Q")
                    && qid.charAt(0) == 'P') {
                // For "P12E34Q56" this stores product_id "12" and extension_id "34" and keeps "56"
                // as the qid.
                String productId = extractBetween(qid, 'P', 'E');
                String extensionId = extractBetween(qid, 'E', 'Q');
                qid = extractBetween(qid, 'Q', (char) 0);

                PreferenceUtil.putString(context, "product_id",
                        productId);
                PreferenceUtil.putString(context, "extension_id",
                        extensionId);
            }
        } else {
            // A null or empty qid is stored as an empty string.
            qid = "";
        }
        // Written in every case, so app_qid holds the last normalized value.
        PreferenceUtil.putString(context, "app_qid", qid);
        return qid;
    }

    /**
     * Returns the text between the first starSymbol and first endSymbol, or everything after the
     * first starSymbol when endSymbol is (char) 0. An end at or before the start, or an absent
     * end, gives "". For "P12E34Q56", 'E' and 'Q' sit at 3 and 6, giving "34"; an absent
     * starSymbol yields -1, so the substring starts at index 0.
     */
    public static String extractBetween(String content, char starSymbol,
                                        char endSymbol) {
        String result;
        if (endSymbol != (char) 0) {
            int start = content.indexOf(starSymbol);
            int end = content.indexOf(endSymbol);
            if (start < end) {
                result = content.substring(start + 1, end);
            } else {
                result = "";
            }
        } else {
            result = content.substring(content.indexOf(starSymbol) + 1);
        }
        return result;
    }
}
