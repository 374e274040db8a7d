package com.lannonex.novel.log;

import android.text.TextUtils;

import com.lannonex.novel.bean.EnterShowDaoBean;
import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.LogUtil;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton that turns enter-show events into tab-separated lines. It later uploads the cached
 * lines, one request per stored group, as gzip-compressed JSON.
 */
public class EnterShowUploader {
  private final String separator = "\t";
  private EnterShowReporter reporter;
  private static volatile EnterShowUploader instance;

  private EnterShowUploader() {
    this.reporter = new EnterShowReporter();
  }

  /**
   * Double-checked, so only the first caller builds the instance.
   */
  public static EnterShowUploader getInstance() {
    if (instance == null) {
      synchronized (EnterShowUploader.class) {
        if (instance == null) {
          instance = new EnterShowUploader();
        }
      }
    }

    return instance;
  }

  /**
   * A null bean is logged and dropped. Each of the 16 fields becomes one column, so every line has
   * exactly 15 tabs, and an empty value is written as "null" so the column positions never shift.
   */
  public void report(AppEnterShowLogBean appEnterShowLogBean) {
    if (appEnterShowLogBean == null) {
      LogUtil.logDebug("appEnterShowLogBean is null");
    } else {
      StringBuilder logBuilder = new StringBuilder();
      // Appending "" turns a null point id into the text "null" before the check, which gives the
      // same result as valueOrNull.
      logBuilder.append(this.valueOrNull(appEnterShowLogBean.getPointId() + "") + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getPointDesc()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getMainParam()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getBatchId()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getBatchIdx()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getIdx()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getPgNum()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getType()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getSubType()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getUrl()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getHotNews()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getRecommendType()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getRecommendUrl()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getSuptop()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getSourceId()) + "\t")
          .append(this.valueOrNull(appEnterShowLogBean.getBookId()));
      if (this.reporter != null) {
        this.reporter.reportEnterShow(logBuilder.toString());
      }

    }
  }

  /**
   * Both empty and null map to the literal "null", so no column is ever blank.
   */
  private String valueOrNull(String value) {
    return TextUtils.isEmpty(value) ? "null" : value;
  }

  /**
   * Loads the cache off the calling thread and posts each group afterwards. Rows are deleted only
   * after the server answers status "0", so a failed upload keeps its rows for the next call.
   */
  public void uploadPending() {
    AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback() {
      @Override
      public Object doInBackground(Object input) {
        return this.buildEntries((String) input);
      }

      @Override
      public void onPostExecute(Object result) {
        this.uploadEntries((JSONArray) result);
      }

      public JSONArray buildEntries(String input) {
        EnterShowDaoBean daoBean = EnterShowUploader.this.reporter.loadCachedShows();
        final JSONArray entries = new JSONArray();

        try {
          // Any exception, including a null cache, stops the scan. The groups built up to that
          // point are still returned.
          Iterator<String> outerKeys = daoBean.map.keySet().iterator();

          while (outerKeys.hasNext()) {
            String outerKey = outerKeys.next();
            Map<String, List<EnterShowDaoBean.EnterShowBean>> group = daoBean.map.get(outerKey);
            Iterator<String> innerKeys = group.keySet().iterator();

            while (innerKeys.hasNext()) {
              String innerKey = innerKeys.next();
              List<EnterShowDaoBean.EnterShowBean> shows = group.get(innerKey);
              JSONObject entry = new JSONObject();
              String version;
              String accid;
              // The param header comes from the first row's stored account JSON. An empty group
              // gets no param, and uploadEntries later skips it because its "show" array is empty.
              if (shows.size() > 0) {
                EnterShowDaoBean.EnterShowBean firstShow = shows.get(0);
                // The key holds the JSON written by buildAccountJson, with "ver" and "accid".
                JSONObject keyJson = new JSONObject(firstShow.key);
                version = keyJson.optString("ver");
                accid = keyJson.optString("accid");
                String params = EnterShowUploader.this.buildParams(version, accid);
                entry.put("param", params);
              }

              // contents and ids are filled in the same order, so the i-th id belongs to the i-th
              // line.
              JSONArray contents = new JSONArray();
              final JSONArray ids = new JSONArray();
              Iterator<EnterShowDaoBean.EnterShowBean> showIterator = shows.iterator();

              while (showIterator.hasNext()) {
                EnterShowDaoBean.EnterShowBean show = showIterator.next();
                contents.put(show.content);
                ids.put(show.id);
              }

              entry.put("show", contents);
              entry.put("id", ids);
              entries.put(entry);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        return entries;
      }

      public void uploadEntries(JSONArray entries) {
        if (entries != null) {
          for (int i = 0; i < entries.length(); ++i) {
            try {
              final JSONObject entry = entries.getJSONObject(i);
              if (entry.getJSONArray("show").length() > 0) {
                // The ids are taken out of the body before sending. They are used only to delete
                // the rows once the upload succeeds.
                final JSONArray ids = entry.getJSONArray("id");
                entry.remove("id");
                EnterShowUploader.this.postGzip(ApiEndpoints.batchShowUrl,
                    entry.toString(), new UploadCallback() {
                      @Override
                      public void onUploaded() {
                        LogUtil.logWarn("\u4e0a\u4f20\u8fdb\u5c4f\u5c55\u73b0\u6570\u636e\u6210\u529f");
                        if (EnterShowUploader.this.reporter != null) {
                          EnterShowUploader.this.reporter
                              .reportBatch(ids);
                        }
                      }
                    });
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }

      }
    });
  }

  /**
   * An empty body is logged and never sent.
   */
  private void postGzip(String url, String body, UploadCallback callback) {
    if (TextUtils.isEmpty(body)) {
      LogUtil.logDebug("\u4e0a\u4f20\u8fdb\u5c4f\u5c55\u73b0\u65e5\u8bb0\u65f6\u6570\u636e\u7a7a\u4e86");
    } else {
      RequestBody requestBody = new RequestBody() {
        @Override
        public MediaType contentType() {
          return MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
          DataOutputStream dataStream = new DataOutputStream(sink.outputStream());
          GZIPOutputStream gzipStream = new GZIPOutputStream(dataStream);
          gzipStream.write(body.getBytes());
          gzipStream.flush();
          // Closing the gzip stream writes its trailer. Without the close, the server would get a
          // truncated stream.
          gzipStream.close();
          dataStream.flush();
          dataStream.close();
        }
      };
      // The counter is an array so the anonymous callback can increment it. The original call and
      // every clone share the one count.
      final int[] retryCount = new int[]{0};
      ApiService service = ApiClient.createService(ApiService.class);
      Call<ResponseBody> call = service.postJsonBody(url, requestBody);
      call.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          if (response != null && response.body() != null) {
            try {
              JSONObject result = new JSONObject((response.body()).string());
              // Only status "0" counts as success. Any other status, or a reply that fails to
              // parse, leaves the rows cached.
              if ("0".equals(result.getString("status")) && callback != null) {
                callback.onUploaded();
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable error) {
          // retry up to three times
          ++retryCount[0];
          // Failures 1 to 3 each enqueue a clone, and the fourth failure stops. That makes at most
          // four attempts per request.
          if (retryCount[0] <= 3) {
            // A Retrofit Call can be executed only once, so each retry runs a clone.
            Call<ResponseBody> retryCall = call.clone();
            retryCall.enqueue(this);
          }

          error.printStackTrace();
        }
      });
    }
  }

  public interface UploadCallback {
    void onUploaded();
  }

  /**
   * Builds the 16-column tab-separated header. The stored accid and version take priority, and an
   * empty stored version falls back to the current version name.
   */
  private String buildParams(String version, String accid) {
    String accountId = this.valueOrNull(accid);
    String versionName = TextUtils.isEmpty(version) ? RequestInfo.getVersionName() : version;

    String imei = this.valueOrNull(RequestInfo.getImei()) + "\t";
    String appQid = this.valueOrNull(RequestInfo.getAppQid()) + "\t";
    String deviceId = this.valueOrNull(RequestInfo.getDeviceId()) + "\t";
    String accountField = accountId + "\t";
    // appTypeId does not go through valueOrNull. A null still prints as "null", but an empty value
    // leaves that column blank.
    String appTypeId = RequestInfo.getAppTypeId() + "\t";
    String versionField = versionName + "\t";
    String appVer = this.valueOrNull(RequestInfo.getAppVerString()) + "\t";
    String softName = this.valueOrNull(RequestInfo.getSoftName()) + "\t";
    String softType = this.valueOrNull(RequestInfo.getSoftType()) + "\t";
    String os = this.valueOrNull(RequestInfo.getOsDescription()) + "\t";
    String position = this.valueOrNull(RequestInfo.getPosition()) + "\t";
    String network = this.valueOrNull(RequestInfo.getNetworkType()) + "\t";
    String reservedA = this.valueOrNull(RequestInfo.getTabFrom()) + "\t";
    String reservedB = this.valueOrNull(RequestInfo.getContentId()) + "\t";
    String reservedC = this.valueOrNull(RequestInfo.getContentType()) + "\t";
    String wifiInfo = this.valueOrNull(RequestInfo.getWifiInfoJson());
    return imei + appQid + deviceId + accountField + appTypeId + versionField + appVer + softName + softType
        + os + position + network + reservedA + reservedB + reservedC + wifiInfo;
  }
}
