/*
 * A pull-to-refresh header that inflates a layout holding a GIF image and a line of tips. All
 * three constructors run init() to find both views, and the public setters change only the tips
 * text and its colour. The GIF view is looked up but not touched by any method here.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;

import pl.droidsonroids.gif.GifImageView;

public class CommonRefreshHeader extends LinearLayout {

    private GifImageView refreshImage;
    private TextView tipsText;

    public CommonRefreshHeader(Context context) {
        super(context);
        init();
    }

    public CommonRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //refresh
        LayoutInflater.from(getContext()).inflate(R.layout.common_refresh_heard_layout, this);
        refreshImage = (GifImageView) findViewById(R.id.gitRefresh);
        tipsText = (TextView) findViewById(R.id.tvRefreshTips);
    }

    public void setTextColor(int color){
        tipsText.setTextColor(color);
    }

    /**
     * Takes a string resource id, while the String overload below sets literal text.
     */
    public void setTextTips(int resId){
        tipsText.setText(resId);
    }

    public void setTextTips(String tips){
        tipsText.setText(tips);
    }

}
