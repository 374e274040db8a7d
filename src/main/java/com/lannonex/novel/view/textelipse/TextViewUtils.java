package com.lannonex.novel.view.textelipse;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * textelipse (absent from the first commit): shows a text collapsed to COLLAPSED_LINES lines with
 * an ellipsis; a tap expands or collapses it and tells the listener.
 */
public class TextViewUtils {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public interface TextViewOpenListener {
        void onExpand();

        void onCollapse();
    }

    public void showFullText(TextView textView, String text) {
        expanded = true;
        textView.setText(text);
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setEllipsize(null);
    }

    public void showCollapsibleText(final TextView textView, final String text, final TextViewOpenListener listener) {
        collapse(textView, text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse(textView, text);
                    if (listener != null) {
                        listener.onCollapse();
                    }
                } else {
                    showFullText(textView, text);
                    if (listener != null) {
                        listener.onExpand();
                    }
                }
            }
        });
    }

    private void collapse(TextView textView, String text) {
        expanded = false;
        textView.setText(text);
        textView.setMaxLines(COLLAPSED_LINES);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
