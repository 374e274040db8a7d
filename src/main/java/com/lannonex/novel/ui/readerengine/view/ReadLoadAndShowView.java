/*
 * A panel that shows either a loading GIF or an error block made of an image and a message. It
 * starts invisible. Its owner makes it visible and then calls showLoading or showError, and after
 * either call exactly one of the GIF and the error block is visible. Before showing an error, the
 * panel reports the current chapter index back to its PageFactory, if one has been set.
 */
package com.lannonex.novel.ui.readerengine.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.config.ReaderThemes;
import com.lannonex.novel.ui.readerengine.PageFactory;

import pl.droidsonroids.gif.GifImageView;

public class ReadLoadAndShowView extends RelativeLayout {


    private GifImageView loadingGif;
    private ImageView imageTip;
    private TextView tvTip;
    private LinearLayout llErr;

    /**
     * Optional. When it is null, showError skips the chapter status report.
     */
    private PageFactory mPageFactory;

    public ReadLoadAndShowView(Context context) {
        super(context);
        initView();
    }

    public ReadLoadAndShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReadLoadAndShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReadLoadAndShowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.load_show_read_view, this);
        loadingGif = findViewById(R.id.gifLoading);
        llErr = findViewById(R.id.ll_err_audit);
        imageTip = findViewById(R.id.image_book_tip);
        tvTip = findViewById(R.id.tv_book_tip);
        // Starts hidden. The containers make it visible when the page cannot show text.
        setVisibility(INVISIBLE);
    }

    /**
     * Reapplies the theme background on every call, so a theme change since the last call takes
     * effect.
     */
    public void showLoading() {
        setBackgroundColor(ReaderThemes.getReadThemeColor());
        loadingGif.setVisibility(VISIBLE);
        llErr.setVisibility(INVISIBLE);
    }

    /**
     * The factory is sent its own current chapter index before the views change. The background is
     * set again here for the same reason as in showLoading.
     */
    public void showError(int resId, String tip) {
        if (mPageFactory != null) {
            mPageFactory.notifyChapterStatus(mPageFactory.getChapterIndex());
        }
        setBackgroundColor(ReaderThemes.getReadThemeColor());
        loadingGif.setVisibility(INVISIBLE);
        llErr.setVisibility(VISIBLE);
        imageTip.setImageResource(resId);
        tvTip.setText(tip);
    }

    public void setmPageFactory(PageFactory mPageFactory) {
        this.mPageFactory = mPageFactory;
    }
}
