package com.lannonex.novel.display;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannonex.novellibrary.common.AppContext;

/**
 * display (absent from the first commit): toasts on the main thread, by text or string resource.
 * The tree calls the same two jobs under several names (show, showToast, showMessage, ...).
 */
public class ToastUtils {

    private static void toast(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.getContext(), text, duration).show();
        } else {
            AppContext.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.getContext(), text, duration).show();
                }
            });
        }
    }

    private static String text(int resId) {
        return AppContext.getContext().getString(resId);
    }

    public static void show(String text) { toast(text, Toast.LENGTH_SHORT); }

    public static void show(int resId) { show(text(resId)); }

    public static void showToast(String text) { show(text); }

    public static void showToast(int resId) { show(resId); }

    public static void showMessage(String text) { show(text); }

    public static void showText(String text) { show(text); }

    public static void showTextRes(int resId) { show(resId); }

    public static void showRes(int resId) { show(resId); }

    public static void showShort(String text) { show(text); }

    public static void showShort(int resId) { show(resId); }

    public static void showLong(int resId) { toast(text(resId), Toast.LENGTH_LONG); }

    public static void showNotice(String text) { show(text); }

    public static void showWarning(String text) { show(text); }

    public static void showWarningToast(String text) { show(text); }

    /** A toast with an icon above the text, centred on the screen. */
    public static void showIconToast(Context context, int iconRes, String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dp2px(16);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xcc000000);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView label = new TextView(context);
        label.setTextColor(0xffffffff);
        label.setText(text);
        layout.addView(label);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
