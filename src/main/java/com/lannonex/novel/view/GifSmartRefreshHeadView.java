/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout. Each constructor inflates a layout
 * holding an animated GIF and a tip text into this RelativeLayout, and the refresh layout then
 * drives it through the RefreshHeader callbacks. Only the state-change and finish callbacks do any
 * work: they show the GIF while the user pulls, releases, refreshes or loads, and hide it once a
 * refresh or load finishes. The text setters can change the tip at any time after construction.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import pl.droidsonroids.gif.GifImageView;

public class GifSmartRefreshHeadView extends RelativeLayout implements RefreshHeader {
    private GifImageView gifImage;
    private TextView tipsText;
    /**
     * Translate makes the header move along with the content as it is pulled. The field is
     * protected so a subclass can pick another style, and getSpinnerStyle reports it.
     */
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public GifSmartRefreshHeadView(Context context) {
        super(context);
        initView();
    }

    public GifSmartRefreshHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GifSmartRefreshHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so gifImage and tipsText are set before any setter or callback
     * can use them.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_refesh_heard_layout, this);
        gifImage = (GifImageView) findViewById(R.id.gitRefresh);
        tipsText = (TextView) findViewById(R.id.tvRefreshTips);
    }

    public void setTextColor(int color) {
        tipsText.setTextColor(color);
    }

    /**
     * Takes a string resource id, not a number to display; the String overload below sets the text
     * directly.
     */
    public void setTextTips(int strID) {
        tipsText.setText(strID);
    }

    public void setTextTips(String tips) {
        tipsText.setText(tips);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // The GIF is hidden here as well as in the RefreshFinish state. The returned 0 asks for no
        // extra delay before the header is retracted.
        gifImage.setVisibility(GONE);
        return 0;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed, such as None, fall to default and leave the GIF's visibility as it
        // was. Placing the default label first does not change which case matches.
        switch (newState) {
            default:
                break;
            case PullDownToRefresh:
                gifImage.setVisibility(VISIBLE);
                break;
            case ReleaseToRefresh:
                gifImage.setVisibility(VISIBLE);
                break;
            case Refreshing:
                gifImage.setVisibility(VISIBLE);
                break;
            case RefreshFinish:
                gifImage.setVisibility(GONE);
                break;
            case Loading:
                gifImage.setVisibility(VISIBLE);
                break;
            case LoadFinish:
                gifImage.setVisibility(GONE);
                break;

        }
    }
}
