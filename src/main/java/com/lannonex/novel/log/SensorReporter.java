package com.lannonex.novel.log;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.lannonex.novel.callback.ApiEndpoints;
import com.lannonex.novel.display.RequestInfo;
import com.lannonex.novel.http.api.ApiClient;
import com.lannonex.novel.http.api.ApiService;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Singleton that listens to the gyroscope after start and uploads one snapshot about 500 ms later.
 * It stops listening about 500 ms after the reply, whether the upload succeeded or failed.
 */
public class SensorReporter implements SensorEventListener {
  private static SensorReporter instance = null;
  /**
   * Registration, capture and unregistration are all posted to the main looper.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private SensorManager sensorManager;
  private boolean hasSensorData;
  private float[] sensorValues = new float[3];
  private String deviceInfo;
  private String channel;
  private String previousSnapshot;
  private String currentSnapshot;

  /**
   * The device columns are fixed when the instance is built, so later changes such as a login are
   * not seen by this instance. The IMEI does not go through nullIfEmpty.
   */
  private SensorReporter() {
    deviceInfo = RequestInfo.getImei() + "\t" + RequestInfo.nullIfEmpty(RequestInfo.getAppQid()) + "\t"
        + RequestInfo.nullIfEmpty(RequestInfo.getDeviceId()) + "\t"
        + RequestInfo.nullIfEmpty(RequestInfo.getUserId()) + "\t"
        + RequestInfo.nullIfEmpty(RequestInfo.getAppTypeId()) + "\t"
        + RequestInfo.nullIfEmpty(RequestInfo.getAppVersion()) + "\t"
        + RequestInfo.nullIfEmpty(RequestInfo.getSoftName()) + "\t"
        + RequestInfo.nullIfEmpty(RequestInfo.getSoftType()) + "\t"
        + RequestInfo.nullIfEmpty(RequestInfo.getOsDescription()) + "\t"
        + RequestInfo.nullIfEmpty(RequestInfo.getPosition()) + "\t"
        + RequestInfo.nullIfEmpty(RequestInfo.getNetworkType()) + "\t";
  }

  public static SensorReporter getInstance() {
    if (instance == null) {
      synchronized (SensorReporter.class) {
        if (instance == null) {
          instance = new SensorReporter();
        }
      }
    }

    return instance;
  }

  /**
   * Capture is scheduled 500 ms after start. Whatever reading arrived by then is sent, and if none
   * arrived, the snapshot is "null|null|null".
   */
  public void start(final Context ctx, String channel) {
    this.channel = channel;
    handler.post(new Runnable() {
      @Override
      public void run() {
        SensorReporter.this.registerSensor(ctx);
      }
    });
    scheduleCapture();
  }

  /**
   * Runs after both success and failure, so the snapshot just sent becomes the previous one either
   * way.
   */
  public void commitSnapshot() {
    previousSnapshot = currentSnapshot;
    scheduleUnregister();
  }

  public void captureSnapshot() {
    // The first capture has no earlier snapshot, so the null triple is sent as the previous one.
    if (TextUtils.isEmpty(previousSnapshot)) {
      previousSnapshot = "null|null|null";
    }

    float[] values = getSensorValues();
    currentSnapshot = formatSensorValues(values);
    upload();
  }

  public void upload() {
    HashMap<String, String> params = new HashMap();
    String code = buildPayload();
    params.put("code", code);
    ApiService service = ApiClient.create(ApiService.class);
    String url = ApiEndpoints.customOnlineUrl;
    Call<ResponseBody> call = service.postRaw(url, params);
    ApiClient.enqueue(call, new ApiClient.HttpCallback<ResponseBody>() {
      @Override
      public void onSuccess(ResponseBody body) {
        SensorReporter.getInstance().commitSnapshot();
      }

      @Override
      public void onFailure(String message) {
        SensorReporter.getInstance().commitSnapshot();
      }
    });
  }

  /**
   * Columns are device info, wifi info, previous snapshot, current snapshot and channel. Flag 0 is
   * Base64.DEFAULT, which inserts line breaks into long output. If encoding throws, the plain text
   * is sent instead.
   */
  public String buildPayload() {
    String wifiInfo = RequestInfo.getWifiInfoJson();
    String payload = deviceInfo + "\t" + wifiInfo + "\t" + previousSnapshot + "\t" + currentSnapshot
        + "\t" + channel;

    try {
      payload = Base64.encodeToString(payload.getBytes("UTF-8"), 0);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return payload;
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // 4 is Sensor.TYPE_GYROSCOPE
    if (event.sensor.getType() == 4) {
      // Only the latest gyroscope reading is kept.
      sensorValues = event.values;
      hasSensorData = true;
    }

  }

  private void registerSensor(Context ctx) {
    // The null check prevents a second registration. unregisterSensor clears the manager, so a
    // later start registers again.
    if (sensorManager == null) {
      sensorManager = (SensorManager) ctx.getApplicationContext().getSystemService("sensor");
      Sensor gyroscope = sensorManager.getDefaultSensor(4);
      // 3 is SensorManager.SENSOR_DELAY_NORMAL.
      sensorManager.registerListener(this, gyroscope, 3);
    }
  }

  private void unregisterSensor() {
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
      sensorManager = null;
    }
  }

  private void scheduleUnregister() {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        SensorReporter.this.unregisterSensor();
      }
    }, 500L);
  }

  private void scheduleCapture() {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        SensorReporter.this.captureSnapshot();
      }
    }, 500L);
  }

  /**
   * With no reading yet, the result matches the initial previous snapshot, "null|null|null".
   */
  private String formatSensorValues(float[] values) {
    String formatted = "null|null|null";
    if (hasSensorData) {
      formatted = values[0] + "|" + values[1] + "|" + values[2];
    }

    return formatted;
  }

  private float[] getSensorValues() {
    return sensorValues;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
