/*
 * A centred vertical status view that switches between a loading state, shown with a GIF from
 * common_load_layout, and a tip state with an icon and a message that the user can tap to retry.
 * init() inflates the GIF layout, then adds an icon ImageView and a text view beneath it in code.
 * showLoading(), showTip() and hide() set the visibility of the three parts and of the view
 * itself, and keep the showTip flag in step. onClick reads that flag, so a tap retries only while
 * a tip is showing.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novellibrary.utils.net.NetworkUtils;

import pl.droidsonroids.gif.GifImageView;

public class CommonLoadView extends LinearLayout implements View.OnClickListener {
    public enum NODATAICON {
        NOICON, FACEICON
    }

    private String noDataStr;
    private ImageView tipIconImg;
    private GifImageView loadingImg;
    private TextView tipTxt;
    private Context context;
    private CommonLoadListener listener;
    /**
     * True only between showTip() and the next showLoading() or hide(); onClick uses it to gate
     * retries.
     */
    private boolean showTip = false;

    /**
     * True keeps the loading GIF hidden and false shows it, both here and in showLoading().
     */
    private boolean showLoadingImg = false;

    public interface CommonLoadListener {
        void onRetry();
    }

    public CommonLoadView(Context context) {
        super(context);
        init(context);
    }

    public CommonLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor no child views are created, so the other methods would find null
        // fields there.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        //loading
        LayoutInflater.from(context).inflate(R.layout.common_load_layout, this);
        loadingImg = (GifImageView) findViewById(R.id.tipLoading);

        //无数据 的ICON
        tipIconImg = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(tipIconImg, layoutParams);
        tipIconImg.setVisibility(GONE);
        //无数据文字
        tipTxt = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 5 dp gap between the icon and the text, converted to pixels for the current screen.
        layoutParams.topMargin = (int) ScreenUtils.dpToPx(5.0f);
        addView(tipTxt, layoutParams);
        tipTxt.setText("加载中...");
        tipTxt.setTextColor(getResources().getColor(R.color.gray));
        tipTxt.setTextSize(12f);
        setOnClickListener(this);
    }

    public void setCommonLoadListener(CommonLoadListener listener) {
        setOnClickListener(this);
        this.listener = listener;
    }

    public void setNoDataStr(int noDataStr) {
        this.noDataStr = context.getResources().getString(noDataStr);
    }


    public void setNoDataStr(String noDataStr) {
        this.noDataStr = noDataStr;
    }

    public void setTextColor(int color) {
        tipTxt.setTextColor(color);
    }

    /**
     * FACEICON only sets the drawable. The icon becomes visible when showTip() runs, and showTip()
     * replaces the background with its own icon argument.
     */
    public void setNoDataIcon(NODATAICON noIcon) {
        if (noIcon == NODATAICON.NOICON) {
            tipIconImg.setVisibility(GONE);
        } else if (noIcon == NODATAICON.FACEICON) {
            tipIconImg.setBackgroundResource(R.drawable.no_data_icon);
        }
    }

    public void setTipNoIcon(int resId) {
        tipIconImg.setBackgroundResource(resId);
    }


    public void showTip(int icon, String tipText) {
        showTip = true;
        tipIconImg.setBackgroundResource(icon);
        loadingImg.setVisibility(GONE);
        tipIconImg.setVisibility(View.VISIBLE);
        tipTxt.setVisibility(VISIBLE);
        tipTxt.setText(tipText);
        setVisibility(VISIBLE);
    }


    public void setShowLoadingImg(boolean showLoadingImg) {
        this.showLoadingImg = showLoadingImg;
        // Takes effect immediately, and showLoading() applies it again on every later call.
        if (this.showLoadingImg) {
            loadingImg.setVisibility(GONE);
        } else {
            loadingImg.setVisibility(VISIBLE);
        }
    }


    public void showLoading() {
        showTip = false;
        tipIconImg.setVisibility(GONE);
        tipTxt.setVisibility(GONE);
        if (showLoadingImg) {
            loadingImg.setVisibility(GONE);
        } else {
            loadingImg.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏提示
     */
    public void hide() {
        showTip = false;
        // The inner views are reset only when the view is visible, so calling hide() on a hidden
        // view changes nothing but the flag.
        if (this.getVisibility() == VISIBLE) {
            loadingImg.setVisibility(GONE);
            tipIconImg.setVisibility(GONE);
            tipTxt.setVisibility(GONE);
            setVisibility(GONE);
        }
    }



    @Override
    public void onClick(View view) {
        // All of these must hold: the view is visible, the tip text is visible, a listener is set
        // and the tip state came from showTip(). A tap during loading or after hide() does
        // nothing.
        boolean shop = (CommonLoadView.this.getVisibility() == View.VISIBLE) && tipTxt.getVisibility() == View.VISIBLE;
        if (shop && listener != null && showTip) {
            // Without a network the tip stays and a toast is shown. With one, the view switches to
            // loading before onRetry, so the caller's retry starts from the loading state.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.net_error);
            } else {
                showLoading();
                listener.onRetry();
            }
        }
    }


}
