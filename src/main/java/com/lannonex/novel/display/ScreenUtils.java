package com.lannonex.novel.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.lannonex.novellibrary.common.AppContext;

/**
 * display (absent from the first commit): screen size, unit conversion (dp/sp to px, the same
 * conversion under several names), status and navigation bar sizes, and the reader brightness.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Default ad slot size: the screen width. */
    public static int getDefaultSize() {
        return getScreenWidth();
    }

    public static float dpToPx(float dp) {
        return dp * metrics().density;
    }

    public static int dpToPxInt(float dp) {
        return (int) (dpToPx(dp) + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPxInt(dp);
    }

    public static int dp2pxInt(float dp) {
        return dpToPxInt(dp);
    }

    public static int toPixels(float dp) {
        return dpToPxInt(dp);
    }

    public static float spToPx(float sp) {
        return sp * metrics().scaledDensity;
    }

    public static float sp2px(float sp) {
        return spToPx(sp);
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getStatusBarHeight(Activity activity) {
        return getStatusBarHeight((Context) activity);
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /** Top of the content area: just below the status bar. */
    public static int getContentTop() {
        return getStatusBarHeight(AppContext.getContext());
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** The reader keeps a bottom bar when it has a height. */
    public static boolean isBottomBarShown(Context context) {
        return DisplayUtils.getBottomBarHeight(context) > 0;
    }

    /** A tall (18:9 and up) screen, where the reader draws below the status bar. */
    public static boolean isFullScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && longSide * 1f / shortSide >= 1.97f;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** Reader brightness 0..255: the saved value, else the system brightness. */
    public static int getBrightness() {
        Context context = AppContext.getContext();
        int system = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        return AccountStore.getInstance().getInt("screen_brightness", system);
    }

    public static void saveBrightness(int brightness) {
        AccountStore.getInstance().putInt("screen_brightness", brightness);
    }
}
