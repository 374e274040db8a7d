package com.lannonex.novel.config;

import android.support.v4.content.ContextCompat;

import com.lannonex.ltr.R;
import com.lannonex.novel.model.ReadTheme;
import com.lannonex.novel.view.CircleImageView;
import com.lannonex.novellibrary.common.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读主题相关工具类，提供主题预览背景设置、主题颜色获取、主题列表创建等功能
 * Reading theme utility class, provides theme preview background setup, theme color retrieval,
 * and theme list creation functions
 * 涉及类 / Related: ReadTheme, ReadSettings, CircleImageView
 */
public class ReaderThemes {

    /**
     * 设置指定主题的预览背景图
     * Set the preview background for a specific theme
     *
     * @param theme        主题编号 / Theme code
     * @param circleImage  主题预览圆形图片 / Theme preview circle image
     */
    public static void setThemeBackground(int theme, CircleImageView circleImage) {
        // Only codes 0 to 4 have a preview image. Code 5 and any other value fall through to
        // default and leave the image unchanged, so a reused view keeps its previous picture.
        switch (theme) {
            case 0:
                circleImage.setImageResource(R.drawable.theme_white_bg);
                break;
            case 1:
                circleImage.setImageResource(R.drawable.theme_yellow_bg);
                break;
            case 2:
                circleImage.setImageResource(R.drawable.theme_red_bg);
                break;
            case 3:
                circleImage.setImageResource(R.drawable.theme_green_bg);
                break;
            case 4:
                circleImage.setImageResource(R.drawable.theme_black_bg);
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前阅读主题的背景颜色
     * Get the background color of the current reading theme
     *
     * @return 当前主题的背景颜色 / Background color of the current theme
     */
    public static int getReadThemeColor() {
        int color;
        // The theme code is read from ReadSettings on every call, so the result follows the
        // current setting. Codes 0 to 5 each have their own color, and any other code gets the
        // white background, the same as code 0.
        switch (ReadSettings.getInstance().getReadTheme()) {
            case 0:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.read_theme_white);
                break;
            case 1:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.read_theme_yellow);
                break;
            case 2:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.read_theme_red);
                break;
            case 3:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.read_theme_green);
                break;
            case 4:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.read_theme_black);
                break;
            case 5:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.read_theme_night);
                break;
            default:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.read_theme_white);
                break;
        }
        return color;
    }

    /**
     * 获取当前阅读主题正文文字颜色
     * Get the body text color of the current reading theme
     *
     * @return 当前主题的正文颜色 / Body text color of the current theme
     */
    public static int getContentTextColor() {
        int color;
        // This method uses the same code-to-resource mapping as getReadThemeColor, with 5 as the
        // night variant. When a theme is added, keep the cases of all three color methods in step,
        // or one element falls to its default.
        switch (ReadSettings.getInstance().getReadTheme()) {
            case 0:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_content_normal);
                break;
            case 1:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_content_yellow);
                break;
            case 2:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_content_red);
                break;
            case 3:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_content_green);
                break;
            case 4:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_content_black);
                break;
            case 5:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_content_night);
                break;
            default:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_content_normal);
                break;
        }
        return color;
    }

    /**
     * 获取当前阅读主题标题文字颜色
     * Get the title text color of the current reading theme
     *
     * @return 当前主题的标题颜色 / Title text color of the current theme
     */
    public static int getTitleColor() {
        int color;
        // Codes outside 0 to 5 get the same title color as code 0.
        switch (ReadSettings.getInstance().getReadTheme()) {
            case 0:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_title_normal);
                break;
            case 1:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_title_yellow);
                break;
            case 2:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_title_red);
                break;
            case 3:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_title_green);
                break;
            case 4:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_title_black);
                break;
            case 5:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_title_night);
                break;
            default:
                color = ContextCompat.getColor(AppContext.getContext(), R.color.chapter_title_normal);
                break;
        }
        return color;
    }

    /**
     * 创建阅读主题ReadTheme对象列表
     * Create a list of ReadTheme objects
     *
     * @param defaultTheme 默认主题（预留参数）/ Default theme (reserved parameter)
     * @return 主题列表 / Theme list
     */
    public static List<ReadTheme> createThemeList(int defaultTheme) {
        // The list holds codes 0 to 4 in ascending order, so position i carries theme i. The night
        // code 5 is left out, matching the previews in setThemeBackground, so a new entry here
        // also needs a case there.
        int[] themes = {0, 1, 2, 3, 4};
        List<ReadTheme> ReadThemes = new ArrayList<>();
        for (int i = 0; i < themes.length; i++) {
            ReadTheme readTheme = new ReadTheme();
            readTheme.theme = themes[i];
            ReadThemes.add(readTheme);
        }
        return ReadThemes;
    }

}
