package com.lannonex.novel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.config.ReadSettings;
import com.lannonex.novel.config.ReaderThemes;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.AnimationUtils;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.log.ActiveLogReporter;

/**
 * view (absent from the first commit): the reader's settings panel (id llReadAaSet): font size
 * (A-/A+, saved as the global font size), background theme 0..4 (saved with ReadSettings, leaves
 * night mode) and page flip style (2 simulation, 1 cover; saved as "flipStyle"). Each change is
 * passed to the listener. Font steps are logged as "86"/"87".
 */
public class ReadSettingView extends LinearLayout {

    public interface OnReadSetingListener {
        void onFontSizeChanged(int textSize);

        void onThemeChanged(int readTheme);

        void onFlipStyleChanged(int flipStyle);
    }

    private static final int[] FLIP_STYLES = {2, 1};
    private final TextView fontSizeText;
    private final CircleImageView[] themeViews = new CircleImageView[5];
    private final TextView[] flipViews = new TextView[FLIP_STYLES.length];
    private OnReadSetingListener listener;
    private String bookId, rowkey;

    public ReadSettingView(Context context) {
        this(context, null);
    }

    public ReadSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = ScreenUtils.dp2px(16);
        setPadding(pad, pad / 2, pad, pad / 2);
        setClickable(true);

        LinearLayout fontRow = row(R.string.read_setting_font);
        fontRow.addView(button("A-", new OnClickListener() {
            @Override
            public void onClick(View v) { changeFontSize(-1); }
        }));
        fontSizeText = button("", null);
        fontRow.addView(fontSizeText);
        fontRow.addView(button("A+", new OnClickListener() {
            @Override
            public void onClick(View v) { changeFontSize(1); }
        }));

        LinearLayout themeRow = row(R.string.read_setting_theme);
        int size = ScreenUtils.dp2px(32);
        for (int i = 0; i < themeViews.length; i++) {
            final int theme = i;
            CircleImageView view = new CircleImageView(context);
            ReaderThemes.setThemeBackground(theme, view);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = ScreenUtils.dp2px(12);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { selectTheme(theme); }
            });
            themeRow.addView(view, lp);
            themeViews[i] = view;
        }

        LinearLayout flipRow = row(R.string.read_setting_flip);
        int[] names = {R.string.read_setting_flip_simulation, R.string.read_setting_flip_cover};
        for (int i = 0; i < FLIP_STYLES.length; i++) {
            final int style = FLIP_STYLES[i];
            flipViews[i] = button(context.getString(names[i]), new OnClickListener() {
                @Override
                public void onClick(View v) { selectFlipStyle(style); }
            });
            flipRow.addView(flipViews[i]);
        }
        setFlipStyle(AccountStore.getInstance().getInt("flipStyle", 2));
        refreshTheme();
        setVisibility(GONE);
    }

    private LinearLayout row(int labelRes) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(ScreenUtils.dp2px(48));
        row.addView(button(getContext().getString(labelRes), null));
        addView(row);
        return row;
    }

    private TextView button(String text, OnClickListener onClick) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(15);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(ScreenUtils.dp2px(56));
        view.setOnClickListener(onClick);
        return view;
    }

    private void changeFontSize(int direction) {
        int min = ScreenUtils.toPixels(12), max = ScreenUtils.toPixels(30);
        int size = ReadSettings.getInstance().getGlobalReadFontSize() + direction * ScreenUtils.toPixels(2);
        if (size < min || size > max) {
            return;
        }
        ReadSettings.getInstance().setGlobalReadFontSize(size);
        showFontSize();
        ActiveLogReporter.getInstance().saveTimedLog(null, null, direction < 0 ? "86" : "87", bookId, rowkey);
        if (listener != null) {
            listener.onFontSizeChanged(size);
        }
    }

    private void showFontSize() {
        fontSizeText.setText(String.valueOf(ReadSettings.getInstance().getGlobalReadFontSize()));
    }

    private void selectTheme(int theme) {
        AccountStore.getInstance().putBoolean("isNight", false);
        ReadSettings.getInstance().setReadTheme(theme);
        refreshTheme();
        if (listener != null) {
            listener.onThemeChanged(theme);
        }
    }

    private void selectFlipStyle(int style) {
        AccountStore.getInstance().putInt("flipStyle", style);
        setFlipStyle(style);
        if (listener != null) {
            listener.onFlipStyleChanged(style);
        }
    }

    public void setFlipStyle(int style) {
        int accent = ContextCompat.getColor(getContext(), R.color.theme);
        for (int i = 0; i < FLIP_STYLES.length; i++) {
            flipViews[i].setTextColor((FLIP_STYLES[i] == 2) == (style == 2) ? accent : Color.GRAY);
        }
    }

    public void setOnReadSetingListener(OnReadSetingListener listener) {
        this.listener = listener;
    }

    public void setLogInfo(String bookId, String rowkey) {
        this.bookId = bookId;
        this.rowkey = rowkey;
    }

    /** Panel colours follow night mode; the current theme gets a border. */
    public void refreshTheme() {
        int theme = ReadSettings.getInstance().getReadTheme();
        boolean night = theme == 5;
        setBackgroundColor(night ? ContextCompat.getColor(getContext(), R.color.read_theme_night) : Color.WHITE);
        int accent = ContextCompat.getColor(getContext(), R.color.theme);
        for (int i = 0; i < themeViews.length; i++) {
            themeViews[i].setBorderWidth(i == theme ? ScreenUtils.dp2px(2) : 0);
            themeViews[i].setBorderColor(accent);
        }
        int text = night ? Color.LTGRAY : ContextCompat.getColor(getContext(), R.color.text_color);
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                View child = row.getChildAt(j);
                if (child instanceof TextView && (i == 0 || j == 0)) {
                    ((TextView) child).setTextColor(text);
                }
            }
        }
        showFontSize();
    }

    public void show() {
        refreshTheme();
        startAnimation(AnimationUtils.bottomInAnim(300));
        setVisibility(VISIBLE);
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            startAnimation(AnimationUtils.bottomOutAnim(300));
            setVisibility(GONE);
        }
    }
}
