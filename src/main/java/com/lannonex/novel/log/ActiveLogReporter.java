/*
 * Collects app analytics records and sends them to the server, either right away or through local
 * storage. Records are built by joining fields with "$@$", with empty values written as the text
 * "null", and are handed to the AppLogReporter in logStore. sendActiveLog posts one record at once
 * and stores it only when it is not sent or not accepted. uploadCachedLogs later reads stored
 * entries back from logStore and groups them into JSON batches numbered from the "batchnumber"
 * preference. It posts each batch gzip-compressed, and on a status of "1" passes the sent ids to
 * logStore and saves the new batch number. The remaining report methods post one request built
 * from the common parameters and ignore the reply.
 */
package com.lannonex.novel.log;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.common.prefs.PreferenceUtil;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActiveLogReporter {
    /**
     * Created lazily by getInstance. Because it is public and non-final, callers can also read or
     * replace it directly.
     */
    public static ActiveLogReporter instance = null;
    /**
     * Every locally stored record goes through this store. uploadCachedLogs also reads entries
     * back from it and reports the ids of sent batches to it.
     */
    private AppLogReporter logStore;
    private Handler handler = new Handler(Looper.getMainLooper());

    private ActiveLogReporter() {
        logStore = new AppLogReporter();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Every later call
     * returns that same object.
     */
    public static synchronized ActiveLogReporter getInstance() {
        if (null == instance) {
            instance = new ActiveLogReporter();
        }
        return instance;
    }

    public void reportTimestamp() {
        // The current epoch milliseconds, turned into its decimal string.
        String timeTick = System.currentTimeMillis() + "";
        logStore.reportType4(timeTick);
    }

    /**
     * 保存一条统计信息
     */
    public void saveLog(String ime, String deviceid, String os,
                        String network, String v, String platform) {
        // The stored order differs from the parameter order: os is written last, after platform.
        // Six fields give five separators, and an empty or null field appears as the text "null".
        String log = valueOrNull(ime) + "$@$"
                + valueOrNull(deviceid) + "$@$"
                + valueOrNull(network) + "$@$"
                + valueOrNull(v) + "$@$"
                + valueOrNull(platform) + "$@$"
                + valueOrNull(os);
        logStore.reportType3(log);
    }

    public void reportUrl(String urlfrom) {
        // Only the third field is set, so the stored record reads
        // null$@$null$@$<urlfrom>$@$null$@$null$@$<millis>.
        saveTimedLog(null , null , urlfrom, null, null);
    }

    /**
     * 保存一条带时间戳的信息
     */
    public void saveTimedLog(String level6, String bid, String urlfrom,
                             String columnid, String level1) {
        // Five fields, followed by the current epoch milliseconds as a sixth field.
        String log = valueOrNull(level6) + "$@$"
                + valueOrNull(bid) + "$@$"
                + valueOrNull(urlfrom) + "$@$"
                + valueOrNull(columnid) + "$@$"
                + valueOrNull(level1) + "$@$"
                + System.currentTimeMillis();
        logStore.reportType1(log);
    }

    /**
     * Flattens an active-log record into 19 "$@$"-separated fields for local storage. A null
     * record stores nothing.
     */
    private void cacheActiveLog(ActiveLogInfo logInfo) {
        if (null != logInfo) {
            // Field order is the ten urlfrom..level6 values, then bookid and sectionid, then the
            // current time as the 13th field, then the six recommend, push and batch fields. The
            // time is taken when caching, not when the send was first tried.
            String log = valueOrNull(logInfo.urlfrom) + "$@$"
                    + valueOrNull(logInfo.urlto) + "$@$"
                    + valueOrNull(logInfo.pgnum) + "$@$"
                    + valueOrNull(logInfo.pgsize) + "$@$"
                    + valueOrNull(logInfo.level1) + "$@$"
                    + valueOrNull(logInfo.level2) + "$@$"
                    + valueOrNull(logInfo.level3) + "$@$"
                    + valueOrNull(logInfo.level4) + "$@$"
                    + valueOrNull(logInfo.level5) + "$@$"
                    + valueOrNull(logInfo.level6) + "$@$"
                    + valueOrNull(logInfo.bookid) + "$@$"
                    + valueOrNull(logInfo.sectionid) + "$@$"
                    + System.currentTimeMillis() + "$@$"
                    + valueOrNull(logInfo.ishot) + "$@$"
                    + valueOrNull(logInfo.recommendtype) + "$@$"
                    + valueOrNull(logInfo.recommendurl) + "$@$"
                    + valueOrNull(logInfo.ispush) + "$@$"
                    + valueOrNull(logInfo.batcheid) + "$@$"
                    + valueOrNull(logInfo.batcheidx);
            logStore.reportType2(log);
        }
    }

    /**
     * 上传激活日志，失败时缓存到本地
     */
    public void sendActiveLog(final ActiveLogInfo logInfo) {
        // logInfo is the task input. The background step runs the request synchronously, and its
        // Response, or null, is cast and handled in onPostExecute.
        AsyncTaskHelper.execute(logInfo, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object doInBackground(Object input) {
                return request((ActiveLogInfo) input);
            }

            @Override
            public void onPostExecute(Object result) {
                handleResponse((Response<ResponseBody>) result);
            }

            public Response<ResponseBody> request(ActiveLogInfo info) {
                // Only records whose isoutlink is exactly "0" are posted. Any other value,
                // including null, returns null, which handleResponse treats as a failure. For
                // example, a record with isoutlink "1" is never posted and goes straight to local
                // storage.
                if (null != logInfo && "0".equals(logInfo.isoutlink)) {
                    Map<String, String> params = new HashMap<>();
                    // qid and browser are always the literal text "null". uid and ime both carry
                    // the same RequestInfo.getImei() value.
                    params.put("qid", "null");
                    params.put("uid", valueOrNull(RequestInfo.getImei()));
                    // Values not wrapped in valueOrNull (softname, softtype, os, appqid, deviceid,
                    // apptypeid, platform) are sent exactly as RequestInfo returns them.
                    params.put("softname", RequestInfo.getSoftName());
                    params.put("softtype", RequestInfo.getSoftType());
                    params.put("urlfrom", valueOrNull(logInfo.urlfrom));
                    params.put("urlto", valueOrNull(logInfo.urlto));
                    params.put("pgnum", valueOrNull(logInfo.pgnum));
                    params.put("pgsize", valueOrNull(logInfo.pgsize));
                    params.put("level1", valueOrNull(logInfo.level1));
                    params.put("level2", valueOrNull(logInfo.level2));
                    params.put("level3", valueOrNull(logInfo.level3));
                    params.put("level4", valueOrNull(logInfo.level4));
                    params.put("level5", valueOrNull(logInfo.level5));
                    params.put("level6", valueOrNull(logInfo.level6));
                    params.put("bookid", valueOrNull(logInfo.bookid));
                    params.put("sectionid", valueOrNull(logInfo.sectionid));
                    params.put("ver", valueOrNull(RequestInfo.getAppVersion()));
                    params.put("os", RequestInfo.getOsDescription());
                    params.put("browser", "null");
                    params.put("accid", valueOrNull(RequestInfo.getUserId()));
                    params.put("ime", valueOrNull(RequestInfo.getImei()));
                    params.put("appqid", RequestInfo.getAppQid());
                    params.put("deviceid", RequestInfo.getDeviceId());
                    params.put("position", valueOrNull(RequestInfo.getPosition()));
                    params.put("iswifi", valueOrNull(RequestInfo.getNetworkType()));
                    params.put("apptypeid", RequestInfo.getAppTypeId());
                    params.put("platform", RequestInfo.getPlatform());
                    params.put("ishot", valueOrNull(logInfo.ishot));
                    params.put("recommendtype", valueOrNull(logInfo.recommendtype));
                    params.put("recommendurl", valueOrNull(logInfo.recommendurl));
                    params.put("ispush", valueOrNull(logInfo.ispush));
                    params.put("batcheid", valueOrNull(logInfo.batcheid));
                    params.put("batcheidx", valueOrNull(logInfo.batcheidx));
                    params.put("logproductid", valueOrNull(RequestInfo.getProductId()));
                    params.put("promoteid", valueOrNull(RequestInfo.getExtensionId()));
                    // execute() blocks, which works here because request runs from doInBackground
                    // rather than on the main thread.
                    Call<ResponseBody> call = ApiClient.create(ApiService.class).submitRaw(ApiEndpoints.activeUrl, params);
                    try {
                        // An IOException falls through to return null, so a network failure ends
                        // in caching.
                        return call.execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            public void handleResponse(Response<ResponseBody> response) {
                // There are three outcomes. A null response or null body is cached. A parsed reply
                // whose status is not "1" is cached. A read or parse error is only printed, so
                // that record is neither accepted nor cached.
                if (null != response && null != response.body()) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // optString gives "" when status is missing, which is not "1", so such a
                        // reply is cached too.
                        if (!"1".equals(json.optString("status"))) {
                            cacheActiveLog(logInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    cacheActiveLog(logInfo);
                }
            }
        });
    }

    /**
     * Posts a tag or trace record to one of two endpoints, chosen by isRecommend. The reply is
     * ignored, and nothing is cached on failure.
     */
    public void sendTraceLog(final ActiveLogInfo logInfo, final boolean isRecommend) {
        AsyncTaskHelper.execute(logInfo, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object doInBackground(Object input) {
                return request((ActiveLogInfo) input);
            }

            @Override
            public void onPostExecute(Object result) {
                handleResponse((Response<ResponseBody>) result);
            }

            public Response<ResponseBody> request(ActiveLogInfo info) {
                // Starts from the shared common parameters. tag, and bookid for recommendations,
                // are put as they are, without the "null" substitution. tracenum and userId go
                // through valueOrNull.
                Map<String, String> params = RequestInfo.getCommonParams();
                params.put("tag", logInfo.hTag);
                if (isRecommend) {
                    params.put("bookid", logInfo.bookid);
                }
                params.put("tracenum", valueOrNull(logInfo.traceNum));
                params.put("userId", valueOrNull(RequestInfo.getUserId()));
                String targetUrl = isRecommend ? ApiEndpoints.recommendLogUrl : ApiEndpoints.labelLogUrl;
                Call<ResponseBody> call = ApiClient.create(ApiService.class).submitRaw(targetUrl, params);
                Response<ResponseBody> response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            // Does nothing, so the outcome of the trace post has no effect.
            public void handleResponse(Response<ResponseBody> response) {

            }
        });
    }

    /**
     * 批量上传缓存日志
     */
    public void uploadCachedLogs() {
        // The task input is null. collectLogs builds the batches in the background, and
        // onPostExecute posts them one by one.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object doInBackground(Object input) {
                return collectLogs((String) input);
            }

            @Override
            public void onPostExecute(Object result) {
                upload((JSONArray) result);
            }

            public JSONArray collectLogs(String args) {
                EnterShowGroups logGroups;

                // Entries are grouped twice: first by the apiVer key, then by argStr. Each inner
                // list becomes one upload batch.
                logGroups = logStore.loadStoredEntries();
                JSONArray dataForUpload = new JSONArray();
                try {
                    for (String apiVer : logGroups.groups.keySet()) {
                        Map<String, List<EnterShowItem>> logGroup = logGroups.groups.get(apiVer);
                        // Counts the inner groups within one apiVer, so consecutive batches of the
                        // same version get consecutive numbers.
                        int groupIdx = 0;
                        for (String argStr : logGroup.keySet()) {
                            //处理batchNumber
                            String fullBatchnumber = PreferenceUtil.getString(AppContext.getContext(), "batchnumber", "");
                            int dateCnt = 0;
                            if (!TextUtils.isEmpty(fullBatchnumber)) {
                                String[] batchNumberSplit = fullBatchnumber.split("_");
                                // Only a value with exactly two parts is used. An empty or
                                // malformed value, or an apiVer containing "_", leaves dateCnt at
                                // 0.
                                if (null != batchNumberSplit && 2 == batchNumberSplit.length) {
                                    // With stored "A_4", apiVer "A" and three inner groups, the
                                    // batch numbers are A_5, A_6 and A_7. With stored "B_4" they
                                    // are A_0, A_1 and A_2.
                                    if (apiVer.equals(batchNumberSplit[0])) {
                                        dateCnt = ResUtils.toInt(batchNumberSplit[1]) + 1;
                                    } else {
                                        dateCnt = 0;
                                    }
                                }
                            }
                            JSONObject logUpload = new JSONObject();
                            logUpload.put("batchnumber", apiVer + '_' + (dateCnt + groupIdx++));
                            //处理公参
                            List<EnterShowItem> logs = logGroup.get(argStr);
                            // The public parameters come from the first entry only: its batchId is
                            // parsed as a JSON object and its ver and accid are used. An empty
                            // list gets no pubparam and, having no actions, is skipped later by
                            // upload.
                            if (logs.size() > 0) {
                                EnterShowItem log = logs.get(0);
                                JSONObject pubobj = new JSONObject(log.batchId);
                                logUpload.put("pubparam", buildPubParam(pubobj.optString("ver"), pubobj.optString("accid")));
                            }
                            JSONArray performClick = new JSONArray();
                            JSONArray performExposure = new JSONArray();
                            JSONArray performActive = new JSONArray();
                            JSONArray performEnter = new JSONArray();
                            JSONArray ids = new JSONArray();
                            // Sorts each entry by pointId: "1" is click, "2" is active, "3" is
                            // online, and anything else is open. Every entry's batchIdx is added
                            // to ids, whatever its type.
                            for (int i = 0; i < logs.size(); i++) {
                                EnterShowItem item = logs.get(i);
                                if ("2".equals(item.pointId)) {
                                    performActive.put(item.mainParam);//激活
                                } else if ("1".equals(item.pointId)) {
                                    performClick.put(item.mainParam);//点击
                                } else if ("3".equals(item.pointId)) {
                                    performExposure.put(item.mainParam);
                                } else {
                                    performEnter.put(item.mainParam);
                                }
                                ids.put(item.batchIdx);
                            }
                            // The server-side keys differ from the local names: exposure entries
                            // go under "online" and enter entries under "open".
                            logUpload.put("click", performClick);
                            logUpload.put("online", performExposure);
                            logUpload.put("active", performActive);
                            logUpload.put("open", performEnter);
                            logUpload.put("id", ids);
                            dataForUpload.put(logUpload);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dataForUpload = new JSONArray();
                }
                return dataForUpload;
            }

            public void upload(JSONArray uploadLogs) {
                // Batches are posted independently, and each one has its own success callback.
                if (null == uploadLogs) {
                    return;
                }
                for (int idx = 0; idx < uploadLogs.length(); ++idx) {
                    try {
                        final JSONObject logUpload = uploadLogs.getJSONObject(idx);
                        //没用日志不用上传
                        if (logUpload.getJSONArray("click").length() > 0
                                || logUpload.getJSONArray("online").length() > 0
                                || logUpload.getJSONArray("active").length() > 0
                                || logUpload.getJSONArray("open").length() > 0) {
                            final String newBatch = logUpload.getString("batchnumber");
                            String type = newBatch.split("_")[0];
                            final JSONArray ids = logUpload.getJSONArray("id");
                            // The ids are kept for the success callback and removed, so they are
                            // not part of the posted JSON.
                            logUpload.remove("id");
                            // On success, the ids go to logStore and this batch number is stored,
                            // so the next collectLogs numbers its batches from it. On failure
                            // neither happens.
                            postGzipData(ApiEndpoints.logReportUrl, logUpload.toString(), new SendCallback() {
                                @Override
                                public void onSuccess() {
                                    logStore.reportBatch(ids);
                                    PreferenceUtil.putString(AppContext.getContext(), "batchnumber", newBatch);
                                }
                            });
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts content gzip-compressed with an asynchronous call. It calls callback.onSuccess only
     * when the reply's status is "1", and posts nothing for empty or null content.
     */
    private void postGzipData(String url, final String content, final SendCallback callback) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        RequestBody rqBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The body is the gzip stream of content's bytes in the platform default charset.
                // Closing gzout writes the gzip trailer, which must happen before the body ends.
                // Each retry writes the body again with the same bytes.
                DataOutputStream ds = new DataOutputStream(sink.outputStream());
                GZIPOutputStream gzout = new GZIPOutputStream(ds);
                gzout.write(content.getBytes());
                gzout.flush();
                gzout.close();
                ds.flush();
                ds.close();
            }
        };
        // A one-element array lets the anonymous callback keep a mutable counter. Because the same
        // callback object is enqueued again on each retry, every attempt shares the count.
        final int[] cnt = {0};
        ApiService apiService = ApiClient.createForUpload(ApiService.class);
        Call<ResponseBody> responseCall = apiService.postJsonBody(url, rqBody);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> rawresponse) {
                // A reply without a body, or whose status is not "1", ends here with no retry and
                // no callback. getString throws when status is missing, and that is caught below.
                if (null != rawresponse && null != rawresponse.body()) {
                    try {
                        JSONObject response = new JSONObject(rawresponse.body().string());
                        if ("1".equals(response.getString("status"))) {
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // 失败时最多重试3次
                cnt[0]++;
                if (cnt[0] <= 3) {
                    // A Retrofit Call can be executed only once, so each retry uses a clone of the
                    // failed call.
                    call.clone().enqueue(this);
                }
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Builds the 14-field public parameter string sent with each batch. ver falls back to the
     * current app version when empty, and accid becomes "null" when empty.
     */
    private String buildPubParam(String ver, String accid) {
        accid = valueOrNull(accid);
        if (TextUtils.isEmpty(ver)) {
            ver = RequestInfo.getAppVersion();
        }
        // softtype, softname, os, apptypeid and platform are not wrapped in valueOrNull and are
        // inserted as returned.
        return RequestInfo.getSoftType() + "$@$" + RequestInfo.getSoftName() + "$@$" + ver + "$@$"
                + RequestInfo.getOsDescription() + "$@$" + accid + "$@$" + valueOrNull(RequestInfo
                .getImei()) + "$@$" + valueOrNull(RequestInfo.getAppQid()) + "$@$" + valueOrNull
                (RequestInfo.getDeviceId()) +
                "$@$" + valueOrNull(RequestInfo.getPosition()) + "$@$" + valueOrNull(RequestInfo.getNetworkType()) + "$@$" + RequestInfo.getAppTypeId() +
                "$@$" + RequestInfo.getPlatform() + "$@$" + valueOrNull(RequestInfo.getProductId()) + "$@$" + valueOrNull(RequestInfo.getExtensionId());
    }

    /**
     * Maps null and "" to the text "null", so every field position exists in joined records and
     * request parameters. Any other value, including whitespace, passes through unchanged.
     */
    public String valueOrNull(String value) {
        if (TextUtils.isEmpty(value)) {
            return "null";
        }
        return value;
    }

    /**
     * Fire-and-forget: the reply and any failure are ignored, with no retry or cache. pushData is
     * sent as "data" and readTime as "readTime".
     */
    public void reportReadTime(String pushData, String readTime) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("data", pushData);
        params.put("readTime", readTime);
        ApiService apiService = ApiClient.create(ApiService.class);
        Call<ResponseBody> call = apiService.submitRaw(ApiEndpoints.pushStayTimeLogUrl, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fire-and-forget like reportReadTime. pushData is sent as "data" and sectionNum as
     * "sectionNum".
     */
    public void reportChapterNum(String pushData, String sectionNum) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("data", pushData);
        params.put("sectionNum", sectionNum);
        ApiService apiService = ApiClient.create(ApiService.class);
        Call<ResponseBody> call = apiService.submitRaw(ApiEndpoints.pushOpenSectionLogUrl, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fire-and-forget like reportReadTime. data is sent as "data" to
     * ApiEndpoints.pushIntoReadLogUrl.
     */
    public void reportBatchData(String data) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("data", data);
        ApiService apiService = ApiClient.create(ApiService.class);
        Call<ResponseBody> call = apiService.submitRaw(ApiEndpoints.pushIntoReadLogUrl, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fire-and-forget like reportReadTime. pushData is sent as "data" to
     * ApiEndpoints.pushCollectLogUrl.
     */
    public void reportExtraData(String pushData) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("data", pushData);
        ApiService apiService = ApiClient.create(ApiService.class);
        Call<ResponseBody> call = apiService.submitRaw(ApiEndpoints.pushCollectLogUrl, params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Reports success only. postGzipData never signals a failure through it.
     */
    public static interface SendCallback {
        void onSuccess();
    }
}
