package com.lannonex.ltr;

import android.app.Activity;
import android.content.Intent;

import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.ui.avtivity.BookWebActivity;

/**
 * 分类: the store's category page, the H5 page at ApiEndpoints.cataloguePageUrl shown in the app's
 * web screen.
 */
public class BookClassifyActivity extends BookWebActivity {

    public static void start(Activity activity) {
        ActiveLogInfo logInfo = new ActiveLogInfo();
        logInfo.urlfrom = "shucheng";
        logInfo.urlto = "fenlei";
        activity.startActivity(new Intent(activity, BookClassifyActivity.class)
                .putExtra("web_url", ApiEndpoints.cataloguePageUrl)
                .putExtra("web_title", "分类")
                .putExtra("json_log", logInfo)
                .putExtra("web_head", false));
    }
}
