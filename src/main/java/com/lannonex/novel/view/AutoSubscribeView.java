/*
 * A reader panel with a subscribe checkbox row, a row that opens the book's detail page, and a
 * share action. setPresenter makes this view the presenter's callback, and bindBook supplies the
 * book; both must happen before clicks, because onSubscribeClick calls the presenter and share
 * reads recommendBooks. A click asks the presenter to subscribe or unsubscribe based on the
 * current subscribed flag. The presenter answers through the three ReadContract.SettingsView
 * methods, each of which stores the new state and sets the checkbox.
 */
package com.lannonex.novel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.BookDetailBean;
import com.lannonex.novel.config.CloudConfigManager;
import com.lannonex.novel.config.BookshelfManager;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.model.RecommendBooks;
import com.lannonex.novel.share.bean.ShareInfo;
import com.lannonex.novel.share.image.ShareManager;
import com.lannonex.novel.ui.avtivity.BookDetailActivity;
import com.lannonex.novel.ui.book.ChapterPresenter;
import com.lannonex.novel.ui.contract.ReadContract;
import com.lannonex.novellibrary.common.AppContext;
import com.lannonex.novellibrary.utils.net.NetStateUtils;
import com.lannonex.novellibrary.utils.common.ResUtils;

/**
 * 自动订阅view
 */

public class AutoSubscribeView extends LinearLayout implements View.OnClickListener,ReadContract.SettingsView{

    private String bookId;
    private RecommendBooks recommendBooks;
    private LinearLayout readerMenuLayout;
    private LinearLayout notifyLayout;
    private CheckBox notifyCheckBox;
    /**
     * Current subscription state as last reported through a SettingsView callback; it decides
     * whether a click subscribes or unsubscribes, and is also passed to the presenter.
     */
    private boolean subscribed = false;
    private ChapterPresenter presenter;
    private OnCheckedChangeListener checkedChangeListener;
    private boolean visible;

    public AutoSubscribeView(Context context) {
        super(context);
        initView();
    }

    public AutoSubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoSubscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void bindBook(RecommendBooks recommendBooks) {
        this.recommendBooks = recommendBooks;
        bookId = recommendBooks.getBookid();
    }

    public void setPresenter(ChapterPresenter presenter) {
        this.presenter = presenter;
        // Registers this view as the presenter's SettingsView, so subscription results come back
        // through setFullScreen, setNightMode and setAutoPage.
        this.presenter.setCallback(this);
    }

    public void setOnCheckedChangeListener(AutoSubscribeView.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Only stores the flag; it does not change the View's visibility, which the inherited
     * setVisibility(int) controls.
     */
    public void setVisibility(boolean isVisible) {
        this.visible = isVisible;
    }

    private void initView() {

        inflate(getContext(), R.layout.view_auto_subscribe, this);

        readerMenuLayout = (LinearLayout) findViewById(R.id.llReaderMenu);
        notifyLayout = (LinearLayout) findViewById(R.id.llReaderNotify);
        notifyCheckBox = (CheckBox)findViewById(R.id.checkBoxNotify);

        readerMenuLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        findViewById(R.id.ll_to_book_detail).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llReaderNotify){//订阅开关
            onSubscribeClick();
        }else if(id == R.id.ll_to_book_detail) {//小说详情
            openBookDetail();

        }
    }

    /**
     * Opens the detail page with a minimal BookDetailBean that holds only the name and id, and
     * does nothing before bindBook.
     */
    private void openBookDetail() {
        if (recommendBooks != null){
            ActiveLogInfo reportParams = new ActiveLogInfo();
            BookDetailBean bookDetailBean = new BookDetailBean();
            bookDetailBean.setBookname(recommendBooks.getBookname());
            bookDetailBean.setBookid(bookId);
            reportParams.urlto = "xiangqing";
            reportParams.urlfrom = "neiye";
            ActiveLogReporter.getInstance().reportUrl("253");
            BookDetailActivity.start(getContext(),bookId,bookDetailBean,reportParams);
        }

    }

    /**
     * If the first availability check fails, nothing happens and no toast appears. Only a failed
     * connection check shows the network error toast. The checkbox is not changed here; it waits
     * for the presenter's callback.
     */
    public void onSubscribeClick() {
        if (com.lannonex.novel.display.NetworkUtils.checkAvailable()){
            if (NetStateUtils.isConnected(AppContext.getContext())) {
                if (subscribed) {
                    ActiveLogReporter.getInstance().reportUrl("151");

                    presenter.unsubscribe(bookId, subscribed);

                } else {
                    ActiveLogReporter.getInstance().reportUrl("150");
                    presenter.subscribe(bookId, subscribed, true);

                }
            } else {
                ToastUtils.showToast(ResUtils.getString(R.string.net_error));
            }
        }
    }

    /**
     * 书架中没有该书时通知监听
     */
    public void notifySubscribeRequested() {
        if (checkedChangeListener != null && !BookshelfManager.getInstance().containsBook(bookId)){
            checkedChangeListener.onSubscribeRequested();
        }
    }

    @Override
    public void setFullScreen(boolean state) {
        // Only updates the flag and checkbox, with no listener calls.
        subscribed = state;
        notifyCheckBox.setChecked(subscribed);
    }

    @Override
    public void setNightMode(boolean state, boolean needCheck) {
        subscribed = state;
        notifyCheckBox.setChecked(subscribed);
        // A successful subscribe (state true) may prompt the listener to add the book to the
        // shelf, and onStateChanged fires only when needCheck is false.
        if (subscribed) notifySubscribeRequested();
        if (!needCheck && checkedChangeListener != null){
            checkedChangeListener.onStateChanged();
        }
    }

    @Override
    public void setAutoPage(boolean state, boolean needCheck) {
        subscribed = state;
        notifyCheckBox.setChecked(subscribed);
        // When the state ends up unsubscribed, code 1 is posted on the bus with no data, then
        // onStateChanged fires if needCheck is false.
        if (!subscribed) MessageBus.getInstance().postNotifyWithData(1, null);
        if (!needCheck && checkedChangeListener != null){
            checkedChangeListener.onStateChanged();
        }
    }

    /**
     * 分享
     */
    public void share(){

        // Needs bindBook first, since it reads recommendBooks without a null check. Without a
        // connection it only shows the network error toast.
        if (NetStateUtils.isConnected(AppContext.getContext())) {
            ActiveLogReporter.getInstance().reportUrl("113");
            ShareManager shareManager = ShareManager.getInstance();
            ShareInfo shareInfo  = new ShareInfo();
            shareInfo.setFrom(2);
            shareInfo.setImageUrl(recommendBooks.getImgjs());
            // Falls back to a fixed promotional text when the book has no description.
            if(TextUtils.isEmpty(recommendBooks.getDesc())){
                shareInfo.setText("示例网20年，与您一起开启移动阅读新体验");
            }else{
                shareInfo.setText(recommendBooks.getDesc());
            }
            shareInfo.setTitle("好书就要和值得的人分享：《"+recommendBooks.getBookname()+"》");
            // Both share links are the cloud-configured base URL followed by the same query, which
            // carries the book id and fixed channel values.
            shareInfo.setQqUrl(CloudConfigManager.getInstance().getQqShareBookUrl() +"?bookId=" + bookId + "&qid=xshare&channelCode=xshareapp");
            shareInfo.setWxUrl(CloudConfigManager.getInstance().getWxShareBookUrl() + "?bookId=" + bookId + "&qid=xshare&channelCode=xshareapp");
            shareManager.shareWithTag(getContext(),shareInfo,bookId);
        } else {
            ToastUtils.showToast(ResUtils.getString(R.string.net_error));
        }
    }

    /**
     * 监听订阅回调
     */
    public interface OnCheckedChangeListener{

        void onSubscribeRequested();

        void onStateChanged();
    }
}
