package com.lannonex.novel.log;

import android.text.TextUtils;

import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.config.InstalledAppScanner;
import com.lannonex.novel.display.AsyncTaskHelper;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;
import com.lannonex.novellibrary.common.AppContext;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static senders for the app-info, install and installed-app reports. Each one builds its form
 * parameters from RequestInfo.
 */
public class AppInfoReporter {
  /**
   * A failed call, a missing body, or a status other than "1" each trigger ActiveLogReporter's
   * timestamp report. A reply that fails to parse only prints the exception.
   */
  public static void reportAppInfo() {
    HashMap<String, String> params = new HashMap();
    params.put("accid", RequestInfo.getUserId());
    params.put("ime", RequestInfo.getImei());
    params.put("appqid", RequestInfo.getAppQid());
    params.put("deviceid", RequestInfo.getDeviceId());
    params.put("device", RequestInfo.getModel());
    params.put("apptypeid", RequestInfo.getAppTypeId());
    params.put("ver", RequestInfo.getAppVersion());
    params.put("softname", RequestInfo.getSoftName());
    params.put("softtype", RequestInfo.getSoftType());
    params.put("os", RequestInfo.getOsDescription());
    params.put("position", RequestInfo.getPosition());
    params.put("network", RequestInfo.getNetworkType());
    params.put("appver", RequestInfo.getAppVerString());
    // Only logproductid and promoteid go through valueOrNull, so only these two send "null" when
    // empty. The other values are sent exactly as returned.
    params.put("logproductid", valueOrNull(RequestInfo.getProductId()));
    params.put("promoteid", valueOrNull(RequestInfo.getExtensionId()));
    ApiService service = ApiClient.create(ApiService.class);
    String url = ApiEndpoints.onlineLogUrl;
    Call<ResponseBody> call = service.submitRaw(url, params);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response != null && response.body() != null) {
          try {
            JSONObject result = new JSONObject((response.body()).string());
            if (!"1".equals(result.getString("status"))) {
              ActiveLogReporter.getInstance().reportTimestamp();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          ActiveLogReporter.getInstance().reportTimestamp();
        }

      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable error) {
        ActiveLogReporter.getInstance().reportTimestamp();
        error.printStackTrace();
      }
    });
  }

  /**
   * Fire-and-forget: both callbacks are empty, so a failed send is neither retried nor logged.
   */
  public static void reportInstall(String coverInstall, String qidSource) {
    HashMap<String, String> params = new HashMap();
    params.put("accid", RequestInfo.getUserId());
    params.put("ime", RequestInfo.getImei());
    params.put("appqid", RequestInfo.getAppQid());
    params.put("deviceid", RequestInfo.getDeviceId());
    params.put("device", RequestInfo.getModel());
    params.put("apptypeid", RequestInfo.getAppTypeId());
    params.put("ver", RequestInfo.getAppVersion());
    params.put("softname", RequestInfo.getSoftName());
    params.put("softtype", RequestInfo.getSoftType());
    params.put("os", RequestInfo.getOsDescription());
    params.put("position", RequestInfo.getPosition());
    params.put("network", RequestInfo.getNetworkType());
    params.put("appver", RequestInfo.getAppVerString());
    params.put("coverinstall", coverInstall);
    params.put("qidsource", qidSource);
    params.put("logproductid", valueOrNull(RequestInfo.getProductId()));
    params.put("promoteid", valueOrNull(RequestInfo.getExtensionId()));
    ApiService service = ApiClient.create(ApiService.class);
    String url = ApiEndpoints.installLogUrl;
    Call<ResponseBody> call = service.submitRaw(url, params);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable error) {
      }
    });
  }

  /**
   * Sends the same fields as reportInstall, but to a different endpoint and on top of
   * RequestInfo.getCommonParams(). Any key set here replaces a common parameter with the same
   * name.
   */
  public static void reportInstallAlt(String coverInstall, String qidSource) {
    Map<String, String> params = RequestInfo.getCommonParams();
    params.put("accid", RequestInfo.getUserId());
    params.put("ime", RequestInfo.getImei());
    params.put("appqid", RequestInfo.getAppQid());
    params.put("deviceid", RequestInfo.getDeviceId());
    params.put("device", RequestInfo.getModel());
    params.put("apptypeid", RequestInfo.getAppTypeId());
    params.put("ver", RequestInfo.getAppVersion());
    params.put("softname", RequestInfo.getSoftName());
    params.put("softtype", RequestInfo.getSoftType());
    params.put("os", RequestInfo.getOsDescription());
    params.put("position", RequestInfo.getPosition());
    params.put("network", RequestInfo.getNetworkType());
    params.put("appver", RequestInfo.getAppVerString());
    params.put("coverinstall", coverInstall);
    params.put("qidsource", qidSource);
    params.put("logproductid", valueOrNull(RequestInfo.getProductId()));
    params.put("promoteid", valueOrNull(RequestInfo.getExtensionId()));
    ApiService service = ApiClient.create(ApiService.class);
    String url = ApiEndpoints.appInstallReportUrl;
    Call<ResponseBody> call = service.submitRaw(url, params);
    call.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable error) {
      }
    });
  }

  /**
   * The installed-app scan runs in the background. Its string is uploaded as appinfolist from
   * onPostExecute, and the reply is ignored.
   */
  public static void reportInstalledApps() {
    AsyncTaskHelper.execute(null, new AsyncTaskHelper.TaskCallback() {
      @Override
      public Object doInBackground(Object input) {
        return this.collectInstalledApps((String) input);
      }

      @Override
      public void onPostExecute(Object result) {
        this.uploadAppInfo((String) result);
      }

      public String collectInstalledApps(String input) {
        InstalledAppScanner scanner = InstalledAppScanner.getInstance();
        return scanner.getInstalledAppsInfo(AppContext.getContext());
      }

      public void uploadAppInfo(String appInfoList) {
        Map<String, String> params = RequestInfo.getCommonParams();
        params.put("accid", RequestInfo.getUserId());
        params.put("appver", RequestInfo.getAppVerString());
        params.put("appinfolist", appInfoList);
        ApiService service = ApiClient.create(ApiService.class);
        String url = ApiEndpoints.installAppListUrl;
        Call<ResponseBody> call = service.submitRaw(url, params);
        call.enqueue(new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable error) {
          }
        });
      }
    });
  }

  /**
   * Maps both empty and null to the literal text "null".
   */
  public static String valueOrNull(String value) {
    return TextUtils.isEmpty(value) ? "null" : value;
  }
}
