package com.lannonex.ltr.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.ui.readerengine.PageFactory;

/**
 * The reader screen's bottom banner, floating over the reader views. It binds like the in-page
 * bottom banner under the same read_bottom switch; the book it reports for is the one passed to
 * refreshAd.
 */
public class ReadPageBottomSuspensionAdFragment extends ReadPageBottomAdFragment {

    private PageFactory bookPage;

    public ReadPageBottomSuspensionAdFragment(@NonNull Context context) {
        super(context);
    }

    public ReadPageBottomSuspensionAdFragment(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadPageBottomSuspensionAdFragment(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshAd(String bookId) {
        if (!CloudConfigManager.getInstance().getBooleanSetting("read_bottom")) {
            setVisibility(GONE);
            return;
        }
        if (bookPage == null || !bookId.equals(bookPage.getBookId())) {
            bookPage = new PageFactory(getContext(), bookId, null);
            setPageFactory(bookPage);
        }
        setVisibility(VISIBLE);
        loadAd();
    }
}
