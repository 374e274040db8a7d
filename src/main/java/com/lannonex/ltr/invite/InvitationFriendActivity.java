package com.lannonex.ltr.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.callback.InviteContracts;
import com.lannonex.ltr.invite.bean.BindInviateBean;
import com.lannonex.ltr.invite.bean.InviteInfo;
import com.lannonex.ltr.invite.bean.InviteList;
import com.lannonex.ltr.invite.bean.ParentInviterInfo;
import com.lannonex.ltr.presenter.InvitePresenter;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.share.bean.ShareItem;
import com.lannonex.novel.share.image.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友: the user's invite code and count with a WeChat share, the inviter (or a field to bind
 * one by code) and the friends this user invited.
 */
public class InvitationFriendActivity extends BaseActivity implements View.OnClickListener,
        InviteContracts.InviteInfoView, InviteContracts.InviteListView,
        InviteContracts.BindInviteView, InviteContracts.ParentInviterView {

    private InvitePresenter infoPresenter;
    private InvitePresenter listPresenter;
    private InvitePresenter bindPresenter;
    private TextView codeText;
    private TextView countText;
    private TextView parentText;
    private EditText codeInput;
    private View bindLayout;
    private ArrayAdapter<String> friendsAdapter;
    private final List<String> friends = new ArrayList<>();
    private InviteInfo inviteInfo;

    public static void start(Context context, ActiveLogInfo logInfo) {
        Intent intent = new Intent(context, InvitationFriendActivity.class).putExtra("json_log", logInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friend);
        ((TextView) findViewById(R.id.tv_title)).setText("邀请好友");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_invite_share).setOnClickListener(this);
        findViewById(R.id.btn_bind_invite).setOnClickListener(this);
        codeText = (TextView) findViewById(R.id.tv_invite_code);
        countText = (TextView) findViewById(R.id.tv_invite_count);
        parentText = (TextView) findViewById(R.id.tv_parent_inviter);
        codeInput = (EditText) findViewById(R.id.et_invite_code);
        bindLayout = findViewById(R.id.ll_bind_invite);
        friendsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, friends);
        ((ListView) findViewById(R.id.lv_invite_friends)).setAdapter(friendsAdapter);

        infoPresenter = new InvitePresenter((InviteContracts.InviteInfoView) this);
        listPresenter = new InvitePresenter((InviteContracts.InviteListView) this);
        bindPresenter = new InvitePresenter(this, this);
        infoPresenter.loadInviteInfo();
        bindPresenter.loadParentInviter();
        listPresenter.loadInviteList(1);

        ActiveLogInfo logInfo = (ActiveLogInfo) getIntent().getSerializableExtra("json_log");
        if (logInfo != null) {
            ActiveLogReporter.getInstance().sendActiveLog(logInfo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.btn_invite_share) {
            ShareManager.getInstance().shareInvite(ShareItem.WX_SHARE,
                    inviteInfo == null ? null : inviteInfo.getInviteUrl(), 5, null);
        } else if (id == R.id.btn_bind_invite) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入邀请码");
            } else {
                bindPresenter.bindInviter(code);
            }
        }
    }

    @Override
    public void onInviteStart() {
        ToastUtils.show("网络异常，请稍后再试");
    }

    @Override
    public void onInviteInfo(InviteInfo info) {
        inviteInfo = info;
        if (info != null) {
            codeText.setText(info.getInviteCode());
            countText.setText("已邀请" + info.getInviteCount() + "位好友");
        }
    }

    @Override
    public void onBindInviteSuccess(BindInviateBean bean) {
        if (bean != null && bean.isSuccess()) {
            ToastUtils.show("绑定成功");
            bindPresenter.loadParentInviter();
        } else {
            ToastUtils.show(bean == null || TextUtils.isEmpty(bean.getMsg()) ? "绑定失败" : bean.getMsg());
        }
    }

    @Override
    public void onBindInviteError() {
        ToastUtils.show("绑定失败，请稍后再试");
    }

    @Override
    public void onParentStart() {
    }

    @Override
    public void onParentInfo(ParentInviterInfo info) {
        if (!TextUtils.isEmpty(info.getParentCode())) {
            bindLayout.setVisibility(View.GONE);
            parentText.setVisibility(View.VISIBLE);
            parentText.setText("我的邀请人：" + info.getUserName() + "（" + info.getParentCode() + "）");
        }
    }

    @Override
    public void onInviteListStart() {
    }

    @Override
    public void onInviteListLoaded(List<InviteList> list) {
        friends.clear();
        if (list != null) {
            for (InviteList item : list) {
                friends.add(item.getUserName() + "  " + DateFormat.format("yyyy-MM-dd", item.getCreateTime()));
            }
        }
        friendsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        infoPresenter.detachViews();
        listPresenter.detachViews();
        bindPresenter.detachViews();
    }
}
