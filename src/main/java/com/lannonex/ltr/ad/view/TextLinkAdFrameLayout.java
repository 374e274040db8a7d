package com.lannonex.ltr.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lannonex.ltr.ad.AdHelper;
import com.lannonex.ltr.ad.AdManager;
import com.lannonex.ltr.ad.BaseAdView;
import com.lannonex.novel.config.CloudConfigManager;

/**
 * One-line text ad on the bookshelf (slot shujiaadv1). Each refresh shows the head of the shelf's
 * DSP queue, reports its exposure and tops the queue up again; with the slot off or the queue
 * empty the line is hidden.
 */
public class TextLinkAdFrameLayout extends BaseAdView {

    private TextView textView;

    public TextLinkAdFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public TextLinkAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextLinkAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void refreshAd() {
        if (!CloudConfigManager.getInstance().getBooleanSetting("shujiaadv1") || AdHelper.dspOtherAds.isEmpty()) {
            setVisibility(GONE);
        } else {
            bindDspAd(AdHelper.dspOtherAds.remove(0));
            adInfo.pagetype = "shujiaadv1";
            adInfo.pagenum = "1";
            textView.setText(adInfo.topic);
            bindTouchListener(textView);
            setVisibility(VISIBLE);
            reportAdExposure("shujiaadv1", "1", "");
        }
        AdManager.getInstance().loadShujiaAds();
    }
}
