/*
 * Asks the user whether to add the current book to the bookshelf and then closes the activity.
 * Confirming calls addToShelf, shows a toast, logs code "27" and finishes the activity. Cancelling
 * logs "28" and finishes. The dialog is built once and reused until dismissDialog, and its click
 * listener is replaced on every show so it uses the latest arguments.
 */
package com.lannonex.novel.ui.manager;

import android.app.Activity;
import android.view.View;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.Chapters;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.display.FormatUtils;
import com.lannonex.novel.display.NetworkUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.model.BookUpdateStatusInfo;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.ui.book.ChapterPresenter;
import com.lannonex.novel.view.CommonDialog;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.List;

public class BookshelfJoinDialog {
    private CommonDialog dialog;
    private Activity activity;
    private ActiveLogInfo logInfo;
    private ChapterPresenter presenter;

    public BookshelfJoinDialog(Activity activity, ActiveLogInfo logInfo, ChapterPresenter presenter) {
        this.activity = activity;
        this.logInfo = logInfo;
        this.presenter = presenter;
    }

    /**
     * position is a 1-based chapter number. With position 0 or past the end of chapters,
     * confirming does nothing: the dialog stays and the activity is not finished.
     */
    public void showJoinDialog(final RecommendBooks bookInfo, final int position, final List<Chapters> chapters, final String pageSource) {
        if (dialog == null) {
            dialog = new CommonDialog(activity).build();
            dialog.setDescribe("喜欢这本书就加入书架吧？");
            dialog.setTitleVisibility(View.GONE);
            dialog.setLeftText(ResUtils.getString(R.string.cancel));
            dialog.setRightText(ResUtils.getString(R.string.confirm));
        }
        // Called on every show, including when the dialog is reused.
        dialog.setButtonsClickListener();
        dialog.setClickListener(new CommonDialog.DialogClickListener() {
            @Override
            public void onDialogClickListener(int id) {
                if (id == R.id.text_right) {
                    if (position == 0 || position > chapters.size()) {
                        return;
                    }
                    addToShelf(bookInfo, position, chapters);
                    ToastUtils.show(String.format(ResUtils.getString(R.string.book_detail_has_joined_the_book_shelf), bookInfo.getBookname()));
                    ActiveLogReporter.getInstance().saveTimedLog(null, null, "27", bookInfo.getBookid(), pageSource);
                    activity.finish();
                } else if (id == R.id.text_left) {
                    ActiveLogReporter.getInstance().saveTimedLog(null, null, "28", bookInfo.getBookid(), pageSource);
                    activity.finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Repeats the range check, so callers can use this method without the dialog. For example,
     * with position 3 of 10 chapters, lastRead is the title at index 2 and lastChapter is the
     * title at index 9.
     */
    public void addToShelf(RecommendBooks bookInfo, int position, List<Chapters> chapters) {
        if (position == 0 || position > chapters.size()) {
            return;
        }
        // Push data is reported only when the log info carries ispush "1".
        if (logInfo != null && "1".equals(logInfo.ispush)) {
            ActiveLogReporter.getInstance().reportExtraData(logInfo.pushData);
        }
        bookInfo.lastRead = chapters.get(position - 1).getTitle();
        bookInfo.lastChapter = chapters.get(chapters.size() - 1).getTitle();
        bookInfo.recentReadingTime = FormatUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
        bookInfo.setDaodu(false);
        bookInfo.isLocalRecommend = false; //推荐书加入书架改为非推荐书

        //加入书架
        if (BookshelfManager.getInstance().addBook(bookInfo)) {
            BookUpdateStatusInfo statusInfo = new BookUpdateStatusInfo();
            statusInfo.bookId = bookInfo.getBookid();
            statusInfo.status = 0;
            MessageBus.getInstance().postNotifyWithData(1, statusInfo);
        }
        BookshelfManager.getInstance().saveCacheValue(bookInfo.getBookid(), bookInfo.getLatestSectionRow());
        // The subscribe request is sent only when a presenter was given and the network is
        // connected.
        if (presenter != null && NetworkUtils.isConnected()) {
            presenter.subscribe(bookInfo.getBookid(), false, false);
        }
    }

    /**
     * Clearing the field makes the next showJoinDialog build a fresh dialog.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
