package com.lannonex.novel.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;

/**
 * widget (absent from the first commit): the screens' title bar (R.layout.widget_title_bar): back
 * button with an optional text, title, right text and/or image button, bottom divider. Style 0
 * (default) is the theme colour with white content, style 4 white with dark content. The tree calls
 * its setters under several names; each name below maps to one of them.
 */
public class TitleBar extends RelativeLayout {

    public interface LeftBtnOnClickListener {
        default void onClick() { onLeftBtnClick(); }

        default void onLeftBtnClick() { onClick(); }
    }

    public interface RightBtnOnClickListener {
        default void onClick() { onRightBtnClick(); }

        default void onRightBtnClick() { onClick(); }
    }

    private final View leftBtn, rightBtn, divider;
    private final ImageButton leftImg, rightImg;
    private final TextView leftText, title, rightText;
    private int style;
    private LeftBtnOnClickListener leftListener;
    private RightBtnOnClickListener rightListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
        leftBtn = findViewById(R.id.ll_titleBarWidget_leftBtn);
        leftImg = findViewById(R.id.imgBtn_titleBarWidget_leftImgBtn);
        leftText = findViewById(R.id.tv_titleBarWidget_leftText);
        title = findViewById(R.id.tv_titleBarWidget_title);
        rightBtn = findViewById(R.id.ll_titleBarWidget_rightBtn);
        rightText = findViewById(R.id.tv_titleBarWidget_rightText);
        rightImg = findViewById(R.id.imgBtn_titleBarWidget_rightImgBtn);
        divider = findViewById(R.id.v_titleBarWidget_bottomDivider);
        OnClickListener left = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onLeftBtnClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        };
        leftImg.setOnClickListener(left);
        leftText.setOnClickListener(left);
        OnClickListener right = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onRightBtnClick();
                }
            }
        };
        rightText.setOnClickListener(right);
        rightImg.setOnClickListener(right);
        applyStyle();
    }

    private static int visibility(boolean visible) {
        return visible ? VISIBLE : GONE;
    }

    public void setLeftBtnOnClickListener(LeftBtnOnClickListener listener) { leftListener = listener; }

    public void setRightBtnOnClickListener(RightBtnOnClickListener listener) { rightListener = listener; }

    public void setTitelText(String text) { title.setText(text); }

    public void setLeftBtnVisibility(int visibility) { leftImg.setVisibility(visibility); }

    public void setLeftBtnVisible(boolean visible) { setLeftBtnVisibility(visibility(visible)); }

    public void setBackVisible(boolean visible) { setLeftBtnVisible(visible); }

    public void showLeftBtn(boolean visible) { setLeftBtnVisible(visible); }

    public void setLeftTextVisibility(int visibility) { leftText.setVisibility(visibility); }

    public void setLeftTextVisible(boolean visible) { setLeftTextVisibility(visibility(visible)); }

    public void setTitleVisibility(int visibility) { title.setVisibility(visibility); }

    public void setTitleVisible(boolean visible) { setTitleVisibility(visibility(visible)); }

    public void showTitle(boolean visible) { setTitleVisible(visible); }

    public void setTitleTextVisibility(boolean visible) { setTitleVisible(visible); }

    public void setDividerVisible(boolean visible) { divider.setVisibility(visibility(visible)); }

    public void showDivider(boolean visible) { setDividerVisible(visible); }

    public void setBottomLineVisible(boolean visible) { setDividerVisible(visible); }

    public void setDividerVisibility(boolean visible) { setDividerVisible(visible); }

    public void setRightBtnVisible(boolean visible) { rightBtn.setVisibility(visibility(visible)); }

    public void showRightBtn(boolean visible) { setRightBtnVisible(visible); }

    public void setRightBtnVisibility(boolean visible) { setRightBtnVisible(visible); }

    public void setRightBtnText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextVisible(boolean visible) { rightText.setVisibility(visibility(visible)); }

    public void setRightTextBtnVisible(boolean visible) { setRightTextVisible(visible); }

    public void showRightText(boolean visible) { setRightTextVisible(visible); }

    public void setRightTextVisibility(boolean visible) { setRightTextVisible(visible); }

    public void setRightTextColor(int colorRes) { rightText.setTextColor(ContextCompat.getColor(getContext(), colorRes)); }

    public void setRightTextSize(int sp) { rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp); }

    public void setRightImgBtn(int drawableRes) {
        rightImg.setImageResource(drawableRes);
        rightImg.setVisibility(VISIBLE);
    }

    public void setRightImgBtnVisibility(int visibility) { rightImg.setVisibility(visibility); }

    public void setRightImgBtnVisible(boolean visible) { setRightImgBtnVisibility(visibility(visible)); }

    public void showRightImgBtn(boolean visible) { setRightImgBtnVisible(visible); }

    public void setStyle(int style) {
        this.style = style;
        applyStyle();
    }

    public void setColorStyle(int style) { setStyle(style); }

    public void setBarType(int style) { setStyle(style); }

    public void applyDefaultStyle() { setStyle(0); }

    public void refreshStyle() { applyStyle(); }

    public void applyStyle() {
        boolean light = style == 4;
        int content = light ? ContextCompat.getColor(getContext(), R.color.text_color) : Color.WHITE;
        setBackgroundColor(light ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.theme));
        title.setTextColor(content);
        leftText.setTextColor(content);
        rightText.setTextColor(content);
        leftImg.setColorFilter(content);
    }

    /** A see-through bar (for pages drawn under it); the content colours stay. */
    public void setTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
        divider.setVisibility(GONE);
    }
}
