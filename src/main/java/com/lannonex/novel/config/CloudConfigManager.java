package com.lannonex.novel.config;

import android.text.TextUtils;

import com.lannonex.novel.bean.AdCloudConfigBean;
import com.lannonex.novel.bean.AdConfigBean;
import com.lannonex.novel.bean.AppShareBean;
import com.lannonex.novel.bean.AppWapShareBean;
import com.lannonex.novel.bean.BookShareBean;
import com.lannonex.novel.bean.CloudConfig;
import com.lannonex.novel.bean.CloudConfigBean;
import com.lannonex.novel.bean.FlaotCloudConfigBean;
import com.lannonex.novel.bean.FloatColdeConfig;
import com.lannonex.novel.bean.HideTaskCloudConfig;
import com.lannonex.novel.bean.HideTaskCloudConfigBean;
import com.lannonex.novel.bean.ReadTaskBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pulls remote configuration from several endpoints and stores each value locally. Getters return
 * the last saved value, or a fixed default when nothing has been saved yet.
 */
public class CloudConfigManager {
    private static volatile CloudConfigManager instance;

    public static CloudConfigManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new CloudConfigManager();
        }
        return instance;
    }

    /**
     * Fetches share links asynchronously. Each of the six URLs is saved only when its group exists
     * and the string is non-empty. A missing or blank field keeps the URL saved earlier, or the
     * getter's default. A failure is ignored and leaves storage unchanged.
     */
    public void fetchCloudConfig() {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> map = RequestInfo.getCommonParams();
        apiService.getCloudConfig(ApiEndpoints.shareUrlConfigUrl, map).enqueue(new Callback<CloudConfigBean>() {
            @Override
            public void onResponse(Call<CloudConfigBean> call, Response<CloudConfigBean> response) {
                if (response.body() != null) {
                    CloudConfigBean cloudConfigBean = response.body();
                    if (cloudConfigBean.getData() != null) {
                        CloudConfig cloudConfig = cloudConfigBean.getData();
                        if (cloudConfig != null) {
                            BookShareBean bookShareBean = cloudConfig.getBookshare();
                            if (bookShareBean != null && !TextUtils.isEmpty(bookShareBean.getQq())) {
                                saveQqShareBookUrl(bookShareBean.getQq());
                            }
                            if (bookShareBean != null && !TextUtils.isEmpty(bookShareBean.getWx())) {
                                saveWxShareBookUrl(bookShareBean.getWx());
                            }
                            AppShareBean appShareBean = cloudConfig.getAppshare();
                            if (appShareBean != null && !TextUtils.isEmpty(appShareBean.getQq())) {
                                saveQqShareApp(appShareBean.getQq());
                            }
                            if (appShareBean != null && !TextUtils.isEmpty(appShareBean.getWx())) {
                                saveWxShareApp(appShareBean.getWx());
                            }

                            AppWapShareBean appWapShareBean = cloudConfig.getAppwapshare();
                            if (appWapShareBean != null && !TextUtils.isEmpty(appWapShareBean.getQq())) {
                                saveQqShareSignUrl(appWapShareBean.getQq());
                            }
                            if (appWapShareBean != null && !TextUtils.isEmpty(appWapShareBean.getWx())) {
                                saveWxShareSignUrl(appWapShareBean.getWx());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CloudConfigBean> call, Throwable t) {

            }
        });
    }

    /**
     * Write errors are swallowed so they cannot interrupt the rest of the hide-task handling.
     */
    private void savePushAudio(String pushStatus) {
        try {
            PreferenceUtil.putString(AppContext.getContext(), "push_audio", pushStatus);
        } catch (Exception e) {
        }
    }

    public String getPushAudio() {
        return PreferenceUtil.getString(AppContext.getContext(), "push_audio", "");
    }

    /**
     * Fetches the hide-task config. Each sub-section is saved only when present, so an absent
     * section keeps its old stored values. A null body or a failure changes nothing.
     */
    public void fetchHideTaskConfig() {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> map = RequestInfo.getCommonParams();
        apiService.getHideTaskConfig(ApiEndpoints.cloudConfigUrl, map).enqueue(new Callback<HideTaskCloudConfigBean>() {

            @Override
            public void onResponse(Call<HideTaskCloudConfigBean> call, Response<HideTaskCloudConfigBean> response) {
                if (response.body() != null) {
                    HideTaskCloudConfigBean cloudConfigBean = response.body();
                    if (cloudConfigBean.getData() != null) {
                        HideTaskCloudConfig hideTaskCloudConfig = cloudConfigBean.getData();
                        if (hideTaskCloudConfig != null) {
                            // Unlike the fields below, this value is saved with no null check.
                            savePushAudio(hideTaskCloudConfig.getPush_audio());
                            if (hideTaskCloudConfig.getHideTaskStatus() != null) {
                                saveHideTaskStatus(hideTaskCloudConfig.getHideTaskStatus());
                            }
                            if (hideTaskCloudConfig.getChannelConfig() != null) {
                                // handleFreeChannelH5 stores the flag that BookMarketFragment reads.
                                handleFreeChannelH5(hideTaskCloudConfig.getChannelConfig().isFreeChannelH5());
                            }
                            if (hideTaskCloudConfig.getPushService() != null) {
                                savePushService(hideTaskCloudConfig.getPushService());
                            }
                            if (hideTaskCloudConfig.getBookMallVipAlert() != null) {
                                // Title and id are written together from the same object, each
                                // whether or not it is null.
                                saveVipAlertTitle(hideTaskCloudConfig.getBookMallVipAlert().getButtonTitle());
                                saveVipAlertId(hideTaskCloudConfig.getBookMallVipAlert().getCId());
                            }
                            // Four ad flags go to separate preference keys. Three of these keys
                            // begin with two spaces; see the setters.
                            AdConfigBean adConfigBean = hideTaskCloudConfig.getAdConfig();
                            if (adConfigBean != null) {
                                saveBookDetailAd(adConfigBean.isBookDetailAPP());
                                saveChapterBottomAd(adConfigBean.isChapterBottomAPP());
                                saveChapterTailAd(adConfigBean.isChapterTailAPP());
                                saveLaunchFullAd(adConfigBean.isLaunchFullAPP());
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<HideTaskCloudConfigBean> call, Throwable t) {

            }
        });
    }

    private void saveVipAlertTitle(String buttonTitle) {
        PreferenceUtil.putString(AppContext.getContext(), "vip_alert_title", buttonTitle);
    }

    private void saveVipAlertId(String cid) {
        PreferenceUtil.putString(AppContext.getContext(), "vip_alert_id", cid);
    }

    public String getVipAlertId() {
        return PreferenceUtil.getString(AppContext.getContext(), "vip_alert_id", "100013");
    }

    /**
     * A body without data replaces the stored list with an empty one, clearing earlier entries. A
     * null body or a failure leaves the stored list as it was.
     */
    public void fetchFloatConfig() {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> map = RequestInfo.getCommonParams();
        apiService.getFloatConfig(ApiEndpoints.novelConfigUrl, map).enqueue(new Callback<FlaotCloudConfigBean>() {
            @Override
            public void onResponse(Call<FlaotCloudConfigBean> call, Response<FlaotCloudConfigBean> response) {
                if (response.body() != null) {
                    FlaotCloudConfigBean flaotCloudConfigBean = response.body();
                    if (flaotCloudConfigBean != null && flaotCloudConfigBean.getData() != null) {
                        List<FloatColdeConfig> floatColdeConfigs = flaotCloudConfigBean.getData();
                        saveFloatConfigs(floatColdeConfigs);
                    } else {
                        saveFloatConfigs(new ArrayList<FloatColdeConfig>());
                    }
                }
            }

            @Override
            public void onFailure(Call<FlaotCloudConfigBean> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void fetchAdConfig() {
        // The config path is built from channel and version. For example, channel "c1" and version
        // "2.3" give adConfigUrl + "c1/2.3.json".
        ApiClient.createStaticService(ApiService.class).getAdCloudConfig(ApiEndpoints.adConfigUrl + RequestInfo.getChannelId() + "/" + RequestInfo.getVersionName() + ".json").enqueue(new Callback<AdCloudConfigBean>() {
            @Override
            public void onResponse(Call<AdCloudConfigBean> call, Response<AdCloudConfigBean> response) {
                if (response.body() != null) {
                    AdCloudConfigBean adCloudConfigBean = response.body();
                    if (adCloudConfigBean != null) {
                        AdCloudConfigBean.DataBean dataBean = adCloudConfigBean.getData();
                        if (dataBean != null) {
                            saveAdConfig(dataBean);
                        } else {
                            // An empty DataBean is saved in place of missing data. saveAdConfig
                            // writes only its non-null slots.
                            saveAdConfig(new AdCloudConfigBean.DataBean());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdCloudConfigBean> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Missing data saves a fresh DataBean, overwriting the previous one. A null body or a failure
     * keeps the stored one.
     */
    public void fetchReadTask() {
        ApiService apiService = ApiClient.createService(ApiService.class);
        Map<String, String> map = RequestInfo.getCommonParams();
        apiService.getReadTask(ApiEndpoints.readTaskOpenUrl, map).enqueue(new Callback<ReadTaskBean>() {
            @Override
            public void onResponse(Call<ReadTaskBean> call, Response<ReadTaskBean> response) {
                if (response.body() != null) {
                    ReadTaskBean cloudConfigBean = response.body();
                    if (cloudConfigBean != null && cloudConfigBean.getData() != null) {
                        saveReadTask(cloudConfigBean.getData());
                    } else {
                        saveReadTask(new ReadTaskBean.DataBean());
                    }
                }
            }

            @Override
            public void onFailure(Call<ReadTaskBean> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void saveFloatConfigs(List<FloatColdeConfig> floatColdeConfigs) {
        AccountStore.getInstance().put("conifg_folat_activity", floatColdeConfigs);
    }

    /**
     * AccountStore returns a raw List, so the element type is not checked here.
     */
    public List<FloatColdeConfig> getFloatConfigs() {
        return AccountStore.getInstance().get("conifg_folat_activity", List.class);
    }

    /**
     * Each ad slot maps to its own store key, and a null slot leaves its key untouched. The video
     * interval list is saved only when the slot, its ext and videoInterval are all present.
     */
    public void saveAdConfig(AdCloudConfigBean.DataBean dataBean) {
        if (dataBean != null) {
            if (dataBean.open != null) {
                AccountStore.getInstance().putBoolean("openwindow", dataBean.open.isOpened);
            }
            if (dataBean.bookdetail_ad1 != null) {
                AccountStore.getInstance().putBoolean("bookdetail", dataBean.bookdetail_ad1.isOpened);
            }
            if (dataBean.neiye_chapter_end != null) {
                AccountStore.getInstance().putBoolean("chapterend", dataBean.neiye_chapter_end.isOpened);
            }

            if (dataBean.neiye_chapter_middle != null) {
                AccountStore.getInstance().putBoolean("chapterall", dataBean.neiye_chapter_middle.isOpened);
            }

            if (dataBean.bookend != null) {
                AccountStore.getInstance().putBoolean("bookend", dataBean.bookend.isOpened);
            }

            if (dataBean.neiyechapterbottom != null) {
                AccountStore.getInstance().putBoolean("read_bottom", dataBean.neiyechapterbottom.isOpened);
            }

            if (dataBean.shujiaadv1 != null) {
                AccountStore.getInstance().putBoolean("shujiaadv1", dataBean.shujiaadv1.isOpened);
            }
            if (dataBean.dsp != null) {
                AccountStore.getInstance().putBoolean("all_dsp", dataBean.dsp.isOpened);
            }
            if (dataBean.neiye_video != null) {
                AccountStore.getInstance().putBoolean("neiye_video", dataBean.neiye_video.isOpened);
                if (dataBean.neiye_video.ext != null && dataBean.neiye_video.ext.videoInterval != null) {
                    AccountStore.getInstance().put("neiye_video_config_list", dataBean.neiye_video.ext.videoInterval);
                }
            }
        }
    }

    public boolean getBooleanSetting(String key) {
        // Keys that were never written read as true.
        return AccountStore.getInstance().getBoolean(key, true);
    }

    public void saveReadTask(ReadTaskBean.DataBean dataBean) {
        AccountStore.getInstance().put("read_task_bean", dataBean);
    }

    public ReadTaskBean.DataBean getReadTask() {
        return AccountStore.getInstance().get("read_task_bean", ReadTaskBean.DataBean.class);
    }

    public void saveQqShareApp(String shareUrl) {
        PreferenceUtil.putString(AppContext.getContext(), "conifg_qq_share_app", shareUrl);
    }

    public String getQqShareApp() {
        // Until a URL is saved from config, the share getters return the ApiEndpoints defaults.
        return PreferenceUtil.getString(AppContext.getContext(), "conifg_qq_share_app", ApiEndpoints.shareUrl);
    }

    public void saveWxShareApp(String shareUrl) {
        PreferenceUtil.putString(AppContext.getContext(), "conifg_wx_share_app", shareUrl);
    }

    public String getWxShareApp() {
        return PreferenceUtil.getString(AppContext.getContext(), "conifg_wx_share_app", ApiEndpoints.shareUrl);
    }

    private void saveQqShareSignUrl(String shareUrl) {
        PreferenceUtil.putString(AppContext.getContext(), "conifg_qq_share_sign_url", shareUrl);
    }

    public String getQqShareSignUrl() {
        return PreferenceUtil.getString(AppContext.getContext(), "conifg_qq_share_sign_url", ApiEndpoints.signShareBaseUrl);
    }

    private void saveWxShareSignUrl(String shareUrl) {
        PreferenceUtil.putString(AppContext.getContext(), "conifg_wx_share_sign_url", shareUrl);
    }

    public String getWxShareSignUrl() {
        return PreferenceUtil.getString(AppContext.getContext(), "conifg_wx_share_sign_url", ApiEndpoints.signShareBaseUrl);
    }

    private void saveQqShareBookUrl(String shareUrl) {
        PreferenceUtil.putString(AppContext.getContext(), "conifg_qq_share_book_url", shareUrl);
    }

    public String getQqShareBookUrl() {
        return PreferenceUtil.getString(AppContext.getContext(), "conifg_qq_share_book_url", ApiEndpoints.bookShareBaseUrl);
    }

    private void saveWxShareBookUrl(String shareUrl) {
        PreferenceUtil.putString(AppContext.getContext(), "conifg_wx_share_book_url", shareUrl);
    }

    public String getWxShareBookUrl() {
        return PreferenceUtil.getString(AppContext.getContext(), "conifg_wx_share_book_url", ApiEndpoints.bookShareBaseUrl);
    }

    private void saveHideTaskStatus(String pushStatus) {
        PreferenceUtil.putString(AppContext.getContext(), "hide_task_status", pushStatus);
    }

    public String getHideTaskStatus() {
        // Returns "0" until a status has been saved.
        return PreferenceUtil.getString(AppContext.getContext(), "hide_task_status", "0");
    }

    /**
     * This key has no leading spaces, unlike the three other ad setters below.
     */
    public void saveChapterTailAd(boolean enabled) {
        PreferenceUtil.putBoolean(AppContext.getContext(), "chapterTailAPP", enabled);
    }

    public boolean getFreeChannelVisibility() {
        return PreferenceUtil.getBoolean(AppContext.getContext(), "free_channel_visibility", false);
    }

    public void handleFreeChannelH5(boolean freeChannelVisibility) {
        PreferenceUtil.putBoolean(AppContext.getContext(), "free_channel_visibility", freeChannelVisibility);
    }

    public void savePushService(String pushStatus) {
        PreferenceUtil.putString(AppContext.getContext(), "push_service", pushStatus);
    }

    public void saveLaunchFullAd(boolean enabled) {
        // The key starts with two spaces. Any reader must use the identical string, or it gets its
        // default.
        PreferenceUtil.putBoolean(AppContext.getContext(), "  launchFullAPP", enabled);
    }

    public void saveBookDetailAd(boolean enabled) {
        PreferenceUtil.putBoolean(AppContext.getContext(), "  bookDetailAPP", enabled);
    }

    public void saveChapterBottomAd(boolean enabled) {
        PreferenceUtil.putBoolean(AppContext.getContext(), "  chapterBottomAPP", enabled);
    }
}
