// Stand-in for the Pangle (TT) ad SDK com.bdtt.sdk.wmsdk, which can't be had here: loads hand back plain ads made
// from the request, and showing, clicking and closing them call the listeners the app registered.
package com.bdtt.sdk.wmsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The "video" is a full-screen dialog with the ad's title; it plays for 3 s and closes with its close button. */
public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;
    private boolean complete;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        TextView title = new TextView(activity);
        title.setText("Ad " + slot.codeId);
        title.setOnClickListener(v -> {
            if (listener != null) listener.onAdVideoBarClick();
        });
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setPadding(30, 30, 30, 30);
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(title);
        box.addView(close);
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> {
            if (listener == null) return;
            if (!complete) listener.onSkippedVideo();
            listener.onAdClose();
        });
        box.postDelayed(() -> {
            if (dialog.isShowing() && !complete) {
                complete = true;
                if (listener != null) listener.onVideoComplete();
            }
        }, 3000);
        dialog.show();
        if (listener != null) listener.onAdShow();
    }
}
