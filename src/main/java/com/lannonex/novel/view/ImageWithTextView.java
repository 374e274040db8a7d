/*
 * Pairs an icon with a text label in a LinearLayout, with setters that forward image, text,
 * colour, size and gravity to the two children.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.novellibrary.utils.common.ResUtils;

public class ImageWithTextView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    public void setImgResource(int imgResource) {
        iconView.setImageResource(imgResource);
    }

    public void setText(String text) {
        textView.setText(text);
    }


    /**
     * A count of zero or below clears the label instead of showing 0. A positive count is
     * formatted by ResUtils.formatCount.
     */
    public void setTextWithInt(int likeNum) {
        String likeNumStr;
        if (likeNum <= 0) {
            textView.setText("");
        } else {
            likeNumStr = ResUtils.formatCount(likeNum);
            textView.setText(likeNumStr);
        }
    }


    public void setText(int resID) {
        textView.setText(resID);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setLayoutGravity(int gravity) {
        this.setGravity(gravity);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected ImageWithTextView(Context context) {
        super(context);
    }
}
