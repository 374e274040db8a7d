package com.lannonex.ltr.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.adpter.MessageAdapter;
import com.lannonex.ltr.adpter.NoticeAdapter;
import com.lannonex.ltr.callback.MessageContracts;
import com.lannonex.ltr.message.bean.UserMessageInfo;
import com.lannonex.ltr.presenter.UserMessagePresenter;
import com.lannonex.ltr.route.MessageRouter;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.log.ActiveLogReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: two tabs, messages (type 1, message and comment rows) and notices (type 2). A tap marks
 * the message read on the server and opens what it points at.
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener,
        MessageContracts.MessageListView, MessageContracts.MessageStatusView {

    public static final int typeMessage = 1;
    public static final int typeNotice = 2;

    private final List<UserMessageInfo> messages = new ArrayList<>();
    private UserMessagePresenter listPresenter;
    private UserMessagePresenter statusPresenter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView messageTab;
    private TextView noticeTab;
    private int type = typeMessage;

    public static void start(Context context, ActiveLogInfo logInfo) {
        Intent intent = new Intent(context, MessageCenterActivity.class).putExtra("json_log", logInfo);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ((TextView) findViewById(R.id.tv_title)).setText("消息中心");
        findViewById(R.id.tv_back).setOnClickListener(this);
        messageTab = (TextView) findViewById(R.id.tv_tab_message);
        noticeTab = (TextView) findViewById(R.id.tv_tab_notice);
        messageTab.setOnClickListener(this);
        noticeTab.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listPresenter = new UserMessagePresenter((MessageContracts.MessageListView) this);
        statusPresenter = new UserMessagePresenter((MessageContracts.MessageStatusView) this);
        ActiveLogInfo logInfo = (ActiveLogInfo) getIntent().getSerializableExtra("json_log");
        if (logInfo != null) {
            ActiveLogReporter.getInstance().sendActiveLog(logInfo);
        }
        selectTab(typeMessage);
    }

    private void selectTab(int newType) {
        type = newType;
        messageTab.setSelected(type == typeMessage);
        noticeTab.setSelected(type == typeNotice);
        messages.clear();
        if (type == typeMessage) {
            MessageAdapter adapter = new MessageAdapter(messages, this);
            adapter.setListener(new MessageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    openMessage(position);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            NoticeAdapter adapter = new NoticeAdapter(messages, this);
            adapter.setListener(new NoticeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    openMessage(position);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        listPresenter.loadMessages(1, type);
    }

    private void openMessage(int position) {
        UserMessageInfo info = messages.get(position);
        statusPresenter.loadMessageStatus(info.getMsgIdx(), type);
        ActiveLogInfo logInfo = new ActiveLogInfo();
        logInfo.urlfrom = "xxzx";
        MessageRouter.openMessage(this, info, logInfo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_tab_message && type != typeMessage) {
            selectTab(typeMessage);
        } else if (id == R.id.tv_tab_notice && type != typeNotice) {
            selectTab(typeNotice);
        }
    }

    @Override
    public void onMessageListStart() {
        showList();
    }

    @Override
    public void onMessageListLoaded(List<UserMessageInfo> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        showList();
    }

    private void showList() {
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessageStatusStart() {
    }

    @Override
    public void onMessageStatus(boolean isSuccess, int messageStatus) {
        // Reloads the tab so the row shows as read.
        if (isSuccess && !isFinishing()) {
            listPresenter.loadMessages(1, type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listPresenter.detachViews();
        statusPresenter.detachViews();
    }
}
