package com.lannonex.novel.display;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * display (absent from the first commit): battery level (percent), charging state (BatteryManager
 * status code) and temperature (°C), read from the sticky battery broadcast.
 */
public class BatteryInfo {
    private final Intent battery;

    private BatteryInfo(Context context) {
        battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static BatteryInfo getInstance(Context context) {
        return new BatteryInfo(context);
    }

    public int getLevel() {
        if (battery == null) {
            return -1;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / scale : -1;
    }

    public int getState() {
        return battery == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    public double getTemperature() {
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }
}
