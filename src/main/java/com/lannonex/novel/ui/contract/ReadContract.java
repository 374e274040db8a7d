/*
 * Groups two reader view interfaces. ChapterReadView receives section lists, chapter content with
 * a page index, book detail, font size, and error and loading state. SettingsView applies the
 * night-mode, full-screen and auto-page switches.
 */
package com.lannonex.novel.ui.contract;

import com.lannonex.novel.bean.ChapterReadBean;
import com.lannonex.novel.bean.ChaptersBean;
import com.lannonex.novel.bean.SectionBean;

public class ReadContract {

    public interface ChapterReadView {
        void showSectionList(SectionBean sectionBean);

        void showChapterContent(ChapterReadBean chapterRead, int pageIndex, boolean setPosition);

        void showSection(SectionBean chaptersList);

        void showBookDetail(ChaptersBean chaptersBean);

        void setFontSize(int mFontSize);

        void showError();

        void showLoading();

        void hideLoading();
    }

    public interface SettingsView {

        void setNightMode(boolean isNight, boolean isReload);

        void setFullScreen(boolean isFullScreen);

        void setAutoPage(boolean isAutoPage, boolean isDirectly);
    }
}
