/*
 * A floating entry view that shows a configured image for one screen position and opens the
 * configured page when tapped. showPosition() must run first. It takes the first FloatColdeConfig
 * from CloudConfigManager whose position matches, hides the task layout when none is enabled,
 * loads the image and reports a show event. Taps on the image report and then route through
 * handleClick and jumpTo, which pick a target activity by the config's page name. The close button
 * marks the position in TaskManager and tears the view down. Positions 1 to 4 each map to a fixed
 * source string used in the reports.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannonex.ltr.MarketWebActivity;
import com.lannonex.ltr.R;
import com.lannonex.ltr.TaskWebActivity;
import com.lannonex.ltr.ad.request.AdRequester;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.FloatColdeConfig;
import com.lannonex.novel.bean.FloatimgBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.display.NetworkUtils;
import com.lannonex.novel.f.task.TaskManager;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.ui.avtivity.BookWebActivity;
import com.lannonex.novellibrary.image.ImageLoader;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.List;

public class FloatWindowView extends LinearLayout implements View.OnClickListener {

    private ImageView bookIcon;

    private View taskLayout;

    /**
     * Refreshed from CloudConfigManager on each showPosition() call that passes the TaskManager
     * check.
     */
    List<FloatColdeConfig> configs;

    /**
     * The position from the last showPosition() call that passed the TaskManager check; the close
     * button marks this one.
     */
    private int currentPosition;

    /**
     * The first config matching currentPosition, or null when none matched; both click handlers
     * read it.
     */
    private FloatColdeConfig currentConfig;

    private AdRequester statistics;

    public FloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FloatWindowView(Context context) {
        super(context);
        init();
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.module_view_float_windon_layout, this);
        bookIcon = (ImageView) findViewById(R.id.bookIcon);
        taskLayout = findViewById(R.id.rlTaskLayout);
        bookIcon.setOnClickListener(this);
        findViewById(R.id.imgCloseTask).setOnClickListener(this);
        statistics = new AdRequester();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bookIcon) {
            // Uses currentConfig from the last showPosition(). The report goes out before the
            // login check in handleClick, so it is sent even when no page opens.
            ActiveLogReporter.getInstance().reportUrl(currentConfig.getStatisticalNum() + "");
            handleClick(getContext(), currentConfig);
        } else if (id == R.id.imgCloseTask) {
            //隐藏
            TaskManager.getInstance().markBookShelfTaskShown(currentPosition);
            // Hides both parts, then removeAllViews detaches the inflated content from this view;
            // the bookIcon and taskLayout fields still refer to the detached views.
            bookIcon.setVisibility(GONE);
            taskLayout.setVisibility(GONE);
            removeAllViews();

            // Only interactive configs send a close report. Its source string depends on the
            // config's position, and positions outside 1 to 4 send an empty source.
            if (currentConfig != null && "interactive".equals(currentConfig.getPageName())) {
                String urlTo = currentConfig.getJumplink();
                String adId = currentConfig.getStatisticalNum();
                FloatimgBean floatImg = currentConfig.getFloatimg();
                String img = "";
                if (floatImg != null) {
                    img = floatImg.getBigimgUrl();
                }
                String urlFrom = "";
                if (currentConfig.getPosition() == 1) {
                    urlFrom = "shujia_floatingwindow";
                } else if (currentConfig.getPosition() == 2) {
                    urlFrom = "shucheng_floatingwindow";
                } else if (currentConfig.getPosition() == 3) {
                    urlFrom = "my_floatingwindow";
                } else if (currentConfig.getPosition() == 4) {
                    urlFrom = "bookdetail_floatingwindow";
                }
                statistics.reportActivityEntry(urlTo, urlFrom, adId, img, "close");
            }
        }
    }


    public void showPosition(int position) {
        // Nothing shows unless TaskManager returns true for this position. Every path through this
        // method either hides the task layout or makes it visible and reports a show.
        if (TaskManager.getInstance().isBookShelfTaskShown(position)) {
            taskLayout.setVisibility(VISIBLE);
            this.currentPosition = position;
            configs = CloudConfigManager.getInstance().getFloatConfigs();
            currentConfig = null;
            if (!ResUtils.isEmpty(configs)) {
                // The first config with a matching position wins, and any later duplicates are
                // ignored.
                for (FloatColdeConfig coldeConfig : configs) {
                    if (coldeConfig.getPosition() == position) {
                        currentConfig = coldeConfig;
                        break;
                    }
                }

                // A missing or disabled config hides the layout and skips the show report.
                if (currentConfig == null || !currentConfig.isStatus()) {
                    taskLayout.setVisibility(GONE);
                    return;
                }
                FloatimgBean floatImg = currentConfig.getFloatimg();
                // Without a float image, the icon keeps whatever drawable it already had.
                if (floatImg != null) {
                    ImageLoader.load(getContext(), bookIcon, floatImg.getBigimgUrl(), R.drawable.default_icon);
                }
                taskLayout.setVisibility(VISIBLE);
                reportShow(position);
            } else {
                taskLayout.setVisibility(GONE);
            }
        } else {
            taskLayout.setVisibility(GONE);
        }
    }

    /**
     * Sends the fixed stat code for the position and, for interactive configs, a show entry report
     * with the config's link, stat number and image. Positions outside 1 to 4 leave both the stat
     * code and the source empty.
     */
    private void reportShow(int position) {
        String statNum = "";

        String urlFrom = "";
        if (position == 4) {
            statNum = "512";
            urlFrom = "bookdetail_floatingwindow";
        } else if (position == 1) {
            statNum = "514";
            urlFrom = "shujia_floatingwindow";
        } else if (position == 2) {
            statNum = "515";
            urlFrom = "shucheng_floatingwindow";
        } else if (position == 3) {
            statNum = "513";
            urlFrom = "my_floatingwindow";
        }
        if (!ResUtils.isEmpty(statNum)) {
            ActiveLogReporter.getInstance().reportUrl(statNum);
        }

        if (currentConfig != null && "interactive".equals(currentConfig.getPageName())) {
            String urlTo = currentConfig.getJumplink();
            String adId = currentConfig.getStatisticalNum();
            FloatimgBean floatImg = currentConfig.getFloatimg();
            String img = "";
            if (floatImg != null) {
                img = floatImg.getBigimgUrl();
            }
            statistics.reportActivityEntry(urlTo, urlFrom, adId, img, "show");
        }
    }

    /**
     * When the config requires login and the user isn't logged in, the tap does nothing beyond the
     * report already sent in onClick.
     */
    private void handleClick(Context context, FloatColdeConfig config) {
        if (config == null) {
            return;
        }
        if (config.isLoginswitch()) {
            //登录后再跳转
            if (NetworkUtils.isLogin()) {
                jumpTo(context, config);
            }
        } else {
            jumpTo(context, config);
        }
    }

    private void jumpTo(Context context, FloatColdeConfig config) {
        ActiveLogInfo log = new ActiveLogInfo();
        log.isoutlink = "0";//无论点击后跳转app内还是外链 都给0

        String urlFrom = "";
        if (config.getPosition() == 1) {
            log.urlfrom = "shujia";
            urlFrom = "shujia_floatingwindow";
        } else if (config.getPosition() == 2) {
            log.urlfrom = "shucheng";
            urlFrom = "shucheng_floatingwindow";
        } else if (config.getPosition() == 3) {
            log.urlfrom = "grzx";
            urlFrom = "my_floatingwindow";
        } else if (config.getPosition() == 4) {
            log.urlfrom = "xiangqing";
            urlFrom = "bookdetail_floatingwindow";
        }
        String title;

        // Falls back to a fixed title when the config has no active name.
        if (TextUtils.isEmpty(config.getActiveName())) {
            title = "活动";
        } else {
            title = config.getActiveName();
        }
        // Routes by page name. Empty, H5 and any unmatched name open BookWebActivity with an h5
        // log. activity opens MarketWebActivity with the link itself as level1. taskcenter opens
        // ApiEndpoints.taskCenterPageUrl instead of the config's link. interactive sends a click
        // report and opens BookWebActivity with no log. The isEmpty test comes first, so the
        // equals calls never see a null name.
        if (TextUtils.isEmpty(config.getPageName()) || config.getPageName().equals("H5")) {
            log.urlto = "h5";
            log.level1 = "xncj";
            BookWebActivity.startWeb(context, config.getJumplink(), title, log);
        } else if (config.getPageName().equals("activity")) {
            log.urlto = "huodong";
            //level1 活动出来html 填写外链地址
            log.level1 = config.getJumplink();
            MarketWebActivity.Companion.start(context, config.getJumplink(), title, log);
        } else if (config.getPageName().equals("taskcenter")) {
            //任务中心
            log.urlto = "qdrw";
            log.level1 = "qdrw";
            TaskWebActivity.Companion.start(context, ApiEndpoints.taskCenterPageUrl, "签到&任务", log);
        } else if (config.getPageName().equals("interactive")) {
            //互动链接
            String urlTo = config.getJumplink();
            String adId = config.getStatisticalNum();
            FloatimgBean floatImg = config.getFloatimg();
            String img = "";
            if (floatImg != null) {
                img = floatImg.getBigimgUrl();
            }
            statistics.reportActivityEntry(urlTo, urlFrom, adId, img, "click");
            BookWebActivity.startWeb(context, config.getJumplink(), title, null);
        } else {
            //默认跳转
            log.urlto = "h5";
            log.level1 = "xncj";
            BookWebActivity.startWeb(context, config.getJumplink(), title, log);
        }
    }
}
