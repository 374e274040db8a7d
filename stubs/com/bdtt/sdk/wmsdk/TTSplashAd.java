// Stand-in for the Pangle (TT) ad SDK com.bdtt.sdk.wmsdk, which can't be had here: loads hand back plain ads made
// from the request, and showing, clicking and closing them call the listeners the app registered.
package com.bdtt.sdk.wmsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The splash view shows the ad's title and a skip button; the show is reported when it is on screen and the time runs out after 3 s. */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean over;

    TTSplashAd(Context context, AdSlot slot) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("Ad " + slot.codeId);
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(v, 3);
        });
        view.addView(title, new FrameLayout.LayoutParams(-1, -1));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setPadding(30, 20, 30, 20);
        skip.setOnClickListener(v -> end(true));
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.post(() -> {
            if (listener != null) listener.onAdShow(view, 3);
        });
        view.postDelayed(() -> end(false), 3000);
    }

    private void end(boolean skipped) {
        if (over || listener == null) return;
        over = true;
        if (skipped) listener.onAdSkip();
        else listener.onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
