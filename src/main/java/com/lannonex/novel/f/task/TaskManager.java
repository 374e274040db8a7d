/*
 * Tracks reading and sharing tasks by numeric code, combining a local task table with server
 * calls. The report methods go through canShowTask, which checks login and a stored last-shown
 * time through shouldShowTaskDialog and then the task's stored finish state, before completeTask
 * posts the code; the server's reply then marks the task done or undone in the table and updates
 * the account balance. Other methods post share logs, share double-reward claims, read records and
 * read durations, or keep per-code bookshelf display times in AccountStore, and only log or ignore
 * the replies. Every network call is enqueued asynchronously through Retrofit.
 */
package com.lannonex.novel.f.task;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.BaseBean;
import com.lannonex.novel.bean.ShareDoubleBean;
import com.lannonex.novel.bean.TaskCenterResponseBean;
import com.lannonex.novel.bean.TaskStatusBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.AccountManager;
import com.lannonex.novel.database.DaoFactory;
import com.lannonex.novel.database.TaskDao;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.utils.date.DateUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 任务管理器，负责管理阅读类任务的完成上报、领取、状态查询及统计上报
 */
public class TaskManager {

    /** 单例实例 */
    private static TaskManager instance;

    /** 任务数据表操作对象，用于持久化任务状态到本地数据库 */
    private TaskDao taskTable;

    /**
     * 私有构造函数
     * 初始化任务表数据库实例
     */
    private TaskManager() {
        // The task table is looked up by name once, when the shared instance is built.
        taskTable = (TaskDao) DaoFactory.getDao("task_table");
    }

    /**
     * 获取TaskManager单例实例
     * 同步方法保证线程安全
     *
     * @return TaskManager单例
     */
    public synchronized static TaskManager getInstance() {
        // The method is synchronized, so concurrent first calls still build only one instance.
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * 上报任务101完成
     */
    public void reportTask101() {
        // Passing true to canShowTask means the report goes out only for a logged-in user,
        // whatever the stored last-shown time (see shouldShowTaskDialog).
        if (canShowTask(101, true)) {
            completeTask(101);
        }
    }

    /**
     * 上报任务106完成
     */
    public void reportTask106() {
        // Same gate as task 101; task 106 is a daily code, so once marked done today it is not
        // reported again until another day.
        if (canShowTask(106, true)) {
            this.completeTask(106);
        }
    }

    /**
     * 上报任务105完成
     */
    public void reportTask105() {
        // Same gate and daily rule as task 106.
        if (canShowTask(105, true)) {
            this.completeTask(105);
        }
    }

    /**
     * 完成指定任务
     * 向服务器发送任务完成请求，根据返回结果判断是否领取成功
     *
     * @param taskCode 任务动作编号
     */
    public void completeTask(final int taskCode) {
        ApiService apiService = ApiClient.create(ApiService.class);
        Map paramsMap = RequestInfo.getCommonParams();
        // The code is sent as text, together with the token of the current session.
        paramsMap.put("code", taskCode + "");
        paramsMap.put("mf_token", RequestInfo.getToken());
        Call<TaskCenterResponseBean> call = apiService.getTaskCenterStatus(ApiEndpoints.taskCompleteUrl, paramsMap);
        // The request runs asynchronously; transport failures reach onFailure, which does nothing.
        call.enqueue(new Callback<TaskCenterResponseBean>() {
            @Override
            public void onResponse(Call<TaskCenterResponseBean> call, Response<TaskCenterResponseBean> response) {

                // Non-successful HTTP responses leave the task table untouched.
                if (response.isSuccessful()) {
                    TaskCenterResponseBean data = response.body();

                    // A server code of 401 marks the task done locally; only task 103 also shows
                    // the completed toast.
                    if (data != null && data.getCode() == 401) {
                        clearTask(taskCode);
                        if (taskCode == 103) {
                            ToastUtils.show(R.string.read_task_completed);
                        }
                    }

                    // A code of 400 resets the task to undone; this check is separate from the 401
                    // check, so a 401 reply can still reach the reward branch below when
                    // isComplete is "1".
                    if (data != null && data.getCode() == 400) {
                        if (taskTable != null) {
                            taskTable.markUndone(taskCode + "");
                        }
                    } else if (data != null && data.getData() != null && "1".equals(data.getData().getIsComplete())) {
                        // 完成任务 领取成功
                        AccountManager.getInstance().getAccountInfo().setBalance(data.getData().getBalance());
                        // On a reward the balance is replaced with the server's value, and
                        // onTaskEvent then marks the task done; the amount is passed on as text.
                        TaskManager.this.onTaskEvent(taskCode, data.getData().getAmount() + "", data.getData().getDesc());
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskCenterResponseBean> call, Throwable t) {

            }
        });
    }

    /**
     * 上报分享行为日志
     *
     * @param sharePlatform 分享平台
     * @param aid           分享链接参数
     * @param type          分享类型
     * @param subType       分享子类型
     */
    public void reportShare(String sharePlatform, String aid, String type, String subType) {
        ApiService apiService = ApiClient.create(ApiService.class);
        Map paramsMap = RequestInfo.getCommonParams();
        paramsMap.put("platform", sharePlatform);
        paramsMap.put("surl", aid);
        paramsMap.put("btype", type);
        paramsMap.put("subtype", subType);
        // The account uid is read from the current account info at call time.
        paramsMap.put("accid", AccountManager.getInstance().getAccountInfo().getUid());
        paramsMap.put("appver", RequestInfo.getAppVerString());
        paramsMap.put("device", RequestInfo.getModel());
        paramsMap.put("mf_token", RequestInfo.getToken());

        // The share log is fire-and-forget: both callbacks ignore the outcome.
        Call<BaseBean> call = apiService.submitCallBase(ApiEndpoints.shareLogUrl, paramsMap);

        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    /**
     * 上报分享成功回调
     *
     * @param shareId 分享唯一ID
     */
    public void reportShareSuccess(String shareId) {
        ApiService apiService = ApiClient.create(ApiService.class);
        Map paramsMap = RequestInfo.getCommonParams();
        paramsMap.put("accid", AccountManager.getInstance().getAccountInfo().getUid());
        paramsMap.put("ver", RequestInfo.getAppVerString());
        paramsMap.put("device", RequestInfo.getModel());
        paramsMap.put("mf_token", RequestInfo.getToken());
        paramsMap.put("shareId", shareId);

        // As with reportShare, the reply and any failure are ignored.
        Call<BaseBean> call = apiService.submitCallBase(ApiEndpoints.shareCallbackUrl, paramsMap);

        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    /**
     * 领取分享双倍奖励
     *
     * @param taskCode 领取任务码
     */
    public void claimShareDouble(String taskCode) {
        ApiService apiService = ApiClient.create(ApiService.class);
        Map paramsMap = RequestInfo.getCommonParams();
        // taskCode is already a string, so appending "" leaves it unchanged.
        paramsMap.put("turnId", taskCode + "");
        paramsMap.put("mf_token", RequestInfo.getToken());
        Call<ShareDoubleBean> call = apiService.getShareDouble(ApiEndpoints.signShareReportUrl, paramsMap);
        call.enqueue(new Callback<ShareDoubleBean>() {
            @Override
            public void onResponse(Call<ShareDoubleBean> call, Response<ShareDoubleBean> response) {
                // 完成双倍领取
                ShareDoubleBean data = response.body();
                // Only a body with code 200 and non-null data updates the balance; the numeric
                // balance is turned into text by appending "".
                if (data != null && data.getData() != null && data.getCode() == 200) {
                    AccountManager.getInstance().getAccountInfo().setBalance(data.getData().getBalance() + "");
                }
            }

            @Override
            public void onFailure(Call<ShareDoubleBean> call, Throwable t) {

            }
        });
    }

    /**
     * 判断指定任务是否可以显示给用户
     *
     * @param taskCode 任务动作编号
     * @param isIgonreLogin 登录判断标志
     * @return true=可以显示，false=不可显示
     */
    public boolean canShowTask(int taskCode, boolean isIgonreLogin) {
        // A task is visible by default and hidden only by the checks below.
        boolean isShowTask = true;
        if (shouldShowTaskDialog(isIgonreLogin)) {
            // A missing status row, or one still UN_COMPLATE, leaves the task visible.
            TaskStatusBean taskStatus = taskTable.getTaskStatus(taskCode + "");
            if (taskStatus != null && taskStatus.taskFinishType != UN_COMPLATE) {
                if (taskStatus.taskFinishType == COMPLATE) {
                    // For a COMPLATE task, the daily codes 103 to 106 and 110 to 112 are hidden
                    // only while endTime is today, so 106 finished yesterday shows again; 109
                    // stays visible; any other code, such as 101, stays hidden.
                    switch (taskCode) {
                        case 103:
                        case 104:
                        case 105:
                        case 106:
                        case 110:
                        case 111:
                        case 112:
                            if (DateUtils.isToday(taskStatus.endTime)) {
                                isShowTask = false;
                            }
                            break;
                        case 109:
                            break;
                        default:
                            isShowTask = false;
                            break;
                    }
                } else {
                    // A finish type other than 0 or 1 hides the task.
                    isShowTask = false;
                }
            }
        } else {
            // When the login and last-shown gate fails, the task is hidden without reading the
            // table.
            isShowTask = false;
        }

        return isShowTask;
    }

    /**
     * 判断是否应该展示任务弹窗
     * 根据登录状态和上次展示时间进行控制
     *
     * @param isIgonreLogin 为false且上次展示时间检查未命中时，不要求登录
     * @return true=应该展示，false=不应展示
     */
    private boolean shouldShowTaskDialog(boolean isIgonreLogin) {
        // Only whether this stored time falls on today matters to the result.
        long lastShowTime = AccountStore.getInstance().getLong("task_read_time_show_dialog_sp_key");
        boolean shouldShow;
        // Not shown today: with isIgonreLogin false the answer is true regardless of login, with
        // true it needs a login; shown today: it always needs a login, so passing true always
        // reduces to the login check.
        if (!DateUtils.isToday(lastShowTime)) {
            shouldShow = !isIgonreLogin || RequestInfo.isLoggedIn();
        } else {
            shouldShow = RequestInfo.isLoggedIn();
        }
        return shouldShow;
    }

    /**
     * 处理任务事件回调
     * 根据不同任务编号清除对应任务状态
     *
     * @param taskCode 任务动作编号
     * @param score    获得积分
     * @param msg      提示信息
     */
    public void onTaskEvent(int taskCode, String score, String msg) {

        // Each of the codes 101, 103 to 106 and 109 to 112 is marked done; any other code changes
        // nothing.
        if (taskCode == 101) {
            clearTask(taskCode);
        } else if (taskCode == 105) {
            clearTask(taskCode);
        } else if (taskCode == 106) {
            clearTask(taskCode);
        } else if (taskCode == 104) {
            clearTask(taskCode);
        } else if (taskCode == 103) {
            clearTask(taskCode);
        } else if (taskCode == 109) {
            clearTask(taskCode);
        } else if (taskCode == 110) {
            clearTask(taskCode);
        } else if (taskCode == 111) {
            clearTask(taskCode);
        } else if (taskCode == 112) {
            clearTask(taskCode);
        }
    }

    /** 任务类型：可完成 */
    private static final int COMPLATE = 1;
    /** 任务类型：不可完成 */
    private static final int UN_COMPLATE = 0;

    /**
     * 清除指定任务（标记为已完成）
     *
     * @param taskCode 任务动作编号
     */
    private void clearTask(int taskCode) {
        // With no table this is a no-op; the code is stored as text.
        if (taskTable != null) {
            taskTable.markDone(taskCode + "");
        }
    }

    /**
     * 标记书架任务已展示
     * 记录展示时间到SharedPreferences，用于后续展示控制
     *
     * @param taskCode 任务动作编号
     */
    public void markBookShelfTaskShown(int taskCode) {
        // Stores the wall-clock time in milliseconds under the per-code key that
        // isBookShelfTaskShown reads back.
        AccountStore.getInstance().put(getBookShelfTaskKey(taskCode), System.currentTimeMillis());
    }

    /**
     * 获取任务展示标记的SharedPreferences键
     *
     * @param taskCode 任务动作编号
     * @return SharedPreferences键
     */
    public String getBookShelfTaskKey(int taskCode) {
        // For code 107 the key is "book_shelf_task_show_107".
        return "book_shelf_task_show_" + taskCode;
    }

    /**
     * 根据上次展示时间判断书架任务状态
     *
     * @param taskCode 任务动作编号
     * @return 上次展示时间检查未命中时为true
     */
    public boolean isBookShelfTaskShown(int taskCode) {
        long lastShowTime = AccountStore.getInstance().getLong(getBookShelfTaskKey(taskCode));
        // True when the stored time is not today, so it turns false right after
        // markBookShelfTaskShown and true again on a later day.
        boolean isShown = !DateUtils.isToday(lastShowTime);
        return isShown;
    }

    /**
     * 上传阅读记录到服务器
     * 记录用户当前阅读的书籍ID和章节key
     *
     * @param bookId     书籍ID
     * @param chapterkey 章节key
     */
    public void uploadReadRecord(String bookId, String chapterkey) {
        // The chapter key is sent under the parameter name sectionKey.
        ApiService apiService = ApiClient.create(ApiService.class);
        Map paramsMap = RequestInfo.getCommonParams();
        paramsMap.put("bookId", bookId);
        paramsMap.put("sectionKey", chapterkey);
        paramsMap.put("mf_token", RequestInfo.getToken());
        Call<BaseBean> call = apiService.submitFeedback(ApiEndpoints.addReadUrl, paramsMap);
        call.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(final Call<BaseBean> call, final Response<BaseBean> response) {
                // A null body logs failure; a body that is not successful logs nothing.
                if (response != null && response.body() != null) {
                    if (response.body().isSuccess()) {
                        LogUtil.logDebug("上传阅读记录OK了");
                    }
                } else {
                    LogUtil.logDebug("上传阅读记录失败了");
                }
            }

            @Override
            public void onFailure(final Call<BaseBean> call, final Throwable t) {
                LogUtil.logDebug("上传阅读记录失败了");
            }
        });
    }

    /**
     * 上报章节阅读时长到服务器
     *
     * @param bookId      书籍ID
     * @param sectionKey  最后阅读的章节
     * @param readTime    阅读时长
     */
    public void reportChapterReadTime(String bookId, String sectionKey, long readTime) {
        // Zero or negative durations are skipped with no request; the section key goes out as
        // lastSectionRow and the duration as decimal text.
        if (readTime > 0) {
            ApiService apiService = ApiClient.create(ApiService.class);
            Map paramsMap = RequestInfo.getCommonParams();
            paramsMap.put("bookId", bookId);
            paramsMap.put("lastSectionRow", sectionKey);
            paramsMap.put("readTime", readTime + "");
            paramsMap.put("mf_token", RequestInfo.getToken());

            Call<BaseBean> call = apiService.reportEvent(ApiEndpoints.collectReadUrl, paramsMap);

            call.enqueue(new Callback<BaseBean>() {
                @Override
                public void onResponse(final Call<BaseBean> call, final Response<BaseBean> response) {
                    if (response != null && response.body() != null) {
                        if (response.body().isSuccess()) {
                            LogUtil.logDebug("上报阅读时长OK了");
                        }
                    } else {
                        LogUtil.logDebug("上报阅读时长失败了");
                    }
                }

                @Override
                public void onFailure(final Call<BaseBean> call, final Throwable t) {
                    LogUtil.logDebug("上报阅读时长失败了");
                }
            });
        }
    }

    /**
     * 上报书籍详情页阅读时长到服务器
     *
     * @param bookId   书籍ID
     * @param readTime 阅读时长
     */
    public void reportBookReadTime(String bookId, long readTime) {
        // Same guard as reportChapterReadTime, but with no section field and sent to the
        // book-detail endpoint.
        if (readTime > 0) {
            ApiService apiService = ApiClient.create(ApiService.class);
            Map paramsMap = RequestInfo.getCommonParams();
            paramsMap.put("bookId", bookId);
            paramsMap.put("readTime", readTime + "");
            paramsMap.put("mf_token", RequestInfo.getToken());

            Call<BaseBean> call = apiService.reportEvent(ApiEndpoints.collectDetailUrl, paramsMap);

            call.enqueue(new Callback<BaseBean>() {
                @Override
                public void onResponse(final Call<BaseBean> call, final Response<BaseBean> response) {
                    // A null body logs failure; an unsuccessful body logs nothing.
                    if (response != null && response.body() != null) {
                        if (response.body().isSuccess()) {
                            LogUtil.logDebug("上报书详阅读时长OK了");
                        }
                    } else {
                        LogUtil.logDebug("上报书详阅读时长失败了");
                    }
                }

                @Override
                public void onFailure(final Call<BaseBean> call, final Throwable t) {
                    LogUtil.logDebug("上报书详阅读时长失败了");
                }
            });
        }
    }
}
