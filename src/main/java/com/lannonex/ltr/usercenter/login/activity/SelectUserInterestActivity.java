/*
 * Lets a user pick a gender and a set of reading-interest tags, then saves them. onCreate reads
 * the intent, builds the presenters, applies the starting gender and asks TagsPresenter for tags;
 * onTagsLoaded fills the shared interests list from the men's or women's tag list, and the grid
 * adapter renders that same list. The title bar's save button, the left button and the back key
 * all go through saveSelection, which sends the comma-joined selection through UserCenterPresenter
 * only when it is non-empty and differs from the tags passed in. The go button instead submits
 * through TagsPresenter and stores the login state with the chosen sex.
 */
package com.lannonex.ltr.usercenter.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.ltr.callback.BannerContracts;
import com.lannonex.ltr.presenter.UserCenterPresenter;
import com.lannonex.ltr.usercenter.listener.ProfileCallback;
import com.lannonex.ltr.usercenter.bean.BannerInfoBean;
import com.lannonex.ltr.usercenter.bean.UpdateUserInfo;
import com.lannonex.ltr.usercenter.login.adapter.GridSpaceDecoration;
import com.lannonex.ltr.usercenter.login.adapter.InterestAdapter;
import com.lannonex.ltr.usercenter.login.callback.LoginCallbacks;
import com.lannonex.ltr.usercenter.login.bean.InterestBean;
import com.lannonex.ltr.usercenter.login.bean.TagsBean;
import com.lannonex.ltr.usercenter.login.presenter.TagsPresenter;
import com.lannonex.novel.base.BaseActivity;
import com.lannonex.novel.bean.ActiveLogInfo;
import com.lannonex.novel.bean.MpAccountInfo;
import com.lannonex.novel.config.MessageBus;
import com.lannonex.novel.display.AccountStore;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.display.ToastUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novel.view.widget.TitleBar;
import com.lannonex.novellibrary.utils.common.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectUserInterestActivity extends BaseActivity implements View.OnClickListener, BannerContracts.BannerView2,
        ProfileCallback, LoginCallbacks.TagsCallback {
    private TitleBar titleBar;
    private TextView goButton;
    private LinearLayout sexLayout;
    private LinearLayout typeLayout;
    private LinearLayout sexModeLayout;
    private LinearLayout typeSelectLayout;

    private ImageView manImage;
    private ImageView womenImage;
    private LinearLayout manLayout;
    private LinearLayout womenLayout;

    private LinearLayout typeBgLayout;
    private RecyclerView interestList;
    /**
     * Read by updateUserTags to choose between sending and finishing; saveSelection sets it before
     * calling updateUserTags, and onRefreshRequested sets it too.
     */
    private boolean needUpdate;
    private final int maleGender = 1;
    private final int femaleGender = 2;
    /**
     * 1为男生 2为女生 0未选择
     */
    private int gender = 0;
    /**
     * Shared with InterestAdapter by reference; setInterestNames replaces its contents in place,
     * so the adapter shows the change after notifyDataSetChanged.
     */
    private List<InterestBean> interests = new ArrayList<>();
    private InterestAdapter adapter;
    private TagsPresenter presenter;
    /**
     * Null until onTagsLoaded; while null, refreshInterests keeps the current list and setGender
     * requests tags again.
     */
    private TagsBean tagsBean;
    private UserCenterPresenter userInfoUpdater;
    /**
     * Comma-joined tags from the caller, null when started through startActivity; used to
     * preselect items and to decide whether saving changed anything.
     */
    private String intentTags;
    private ActiveLogInfo activeLogInfo;
    /**
     * Changed only by the gender clicks, not by setGender, so a gender taken from the intent
     * leaves it "0" when saveLoginInfo stores it.
     */
    private String sex = "0";

    /**
     * Passes no gender or tags, so initTitleBar falls back to gender 1 and nothing is preselected.
     */
    public static void startActivity(Context context, ActiveLogInfo activeLogInfo) {
        Intent intent = new Intent(context, SelectUserInterestActivity.class);
        intent.putExtra("page_from_login", true);
        intent.putExtra("json_log", activeLogInfo);
        context.startActivity(intent);
    }

    public static void startWithTags(Context context, ActiveLogInfo activeLogInfo, String tags, String sex) {
        Intent intent = new Intent(context, SelectUserInterestActivity.class);
        intent.putExtra("page_from_login", true);
        // An empty or null sex becomes 0; for example "2" gives 2 (women's tags), while 0 is later
        // mapped to 1 by initTitleBar.
        int gender = TextUtils.isEmpty(sex) ? 0 : ResUtils.parseInt(sex);
        intent.putExtra("select_gender", gender);
        intent.putExtra("intent_tags", tags);
        intent.putExtra("json_log", activeLogInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_innterest);
        initViews();
        // initData must run before initTitleBar, since initTitleBar and the setGender it calls use
        // presenter, which initData creates.
        initData();
        initTitleBar();
        reportActiveLog();
    }

    private void initViews() {
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        sexModeLayout = (LinearLayout) findViewById(R.id.ll_select_sex_mode);
        manLayout = (LinearLayout) findViewById(R.id.ll_man);
        womenLayout = (LinearLayout) findViewById(R.id.ll_women);
        typeSelectLayout = (LinearLayout) findViewById(R.id.ll_select_type);
        manImage = (ImageView) findViewById(R.id.image_man);
        womenImage = (ImageView) findViewById(R.id.image_women);
        interestList = (RecyclerView) findViewById(R.id.recycle_interest);
        goButton = (TextView) findViewById(R.id.tv_go);
        typeBgLayout = (LinearLayout) findViewById(R.id.ll_type_bg);

        manLayout.setOnClickListener(this);
        womenLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        goButton.setOnClickListener(this);
        manImage.setOnClickListener(this);
        womenImage.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.interestTitleBar);
        titleBar.setLeftBtnVisibility(View.INVISIBLE);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onLeftBtnClick() {
                saveSelection(false);
                finish();
            }
        });
        titleBar.setRightBtnVisibility(true);
        titleBar.setRightBtnText("保存");
        // 4 is View.INVISIBLE, so the go button keeps its space but is hidden and saving goes
        // through the title bar's right button.
        goButton.setVisibility(4);

        titleBar.setDividerVisibility(true);
        // A missing extra defaults to 1 and 0 is mapped to 1 below, so setGender gets a non-zero
        // value here and switchTab's gender check passes.
        int gender = getIntent().getIntExtra("select_gender", 1);
        findViewById(R.id.tvTitle).setVisibility(View.GONE);
        if (gender == 0) {
            gender = 1;
        }
        setGender(gender);
        titleBar.setTitleTextVisibility(true);
        titleBar.setRightTextVisibility(true);
        titleBar.setTitelText(getString(R.string.user_tags));
        // This listener only calls saveSelection, which finishes the activity itself when there is
        // nothing to send.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onLeftBtnClick() {
                saveSelection(false);
            }
        });
        titleBar.setRightTextSize(14);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onRightBtnClick() {
                ActiveLogReporter.getInstance().reportUrl("521");
                saveSelection(true);
            }
        });
        titleBar.setRightTextVisibility(true);
        // Results come back through onTagsLoaded or onTagsLoadFailed.
        presenter.loadTags();
    }

    /**
     * Sends the selection only when it is non-empty and either differs from intentTags or
     * intentTags is empty; for example, intentTags "A,B" with selection "A" sends "A", while
     * selection "A,B" or "" takes the else branch. There, isShowTipMsg true (save button) shows a
     * toast and stays open, and false (back and left button) finishes.
     */
    private void saveSelection(boolean isShowTipMsg) {
        String tags = getSelectedTagNames();
        if (!TextUtils.isEmpty(tags) && !TextUtils.isEmpty(intentTags) && !intentTags.equals(tags)) {
            needUpdate = true;
        } else if (!TextUtils.isEmpty(tags) && TextUtils.isEmpty(intentTags)) {
            needUpdate = true;
        } else {
            if (isShowTipMsg) {
                ToastUtils.show("请选择阅读口味");
            } else {
                finish();
            }
            return;
        }
        updateUserTags(tags);
    }

    /**
     * Creates userInfoUpdater only once, and reads the log info and intent tags that later steps
     * depend on.
     */
    private void initData() {
        if (getIntent().hasExtra("json_log")) {
            activeLogInfo = (ActiveLogInfo) getIntent().getSerializableExtra("json_log");
        }
        if (userInfoUpdater == null) {
            userInfoUpdater = new UserCenterPresenter(this);
        }
        intentTags = getIntent().getStringExtra("intent_tags");
        presenter = new TagsPresenter(this);
    }

    /**
     * Reports only when the caller passed log info; without it nothing is sent.
     */
    private void reportActiveLog() {
        if (activeLogInfo != null) {
            ActiveLogReporter.getInstance().sendActiveLog(activeLogInfo);
            ActiveLogReporter.getInstance().reportUrl("223");
        }
    }

    /**
     * Sends the tags through UserCenterPresenter when needUpdate is set; otherwise closes the
     * activity at once.
     */
    private void updateUserTags(String tags) {
        if (needUpdate) {
            UpdateUserInfo updateUserInfo = new UpdateUserInfo();
            updateUserInfo.setUserTag(tags);
            userInfoUpdater.updateUserInfo(updateUserInfo);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called before detachView, while the presenter is still attached to this view.
        presenter.loadRecommendBooks();
        presenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sex:
                switchTab(1);
                break;
            case R.id.ll_type:
                switchTab(2);
                break;
            case R.id.ll_man:
            case R.id.image_man:
                setGender(maleGender);
                sex = "1";
                break;
            case R.id.ll_women:
            case R.id.image_women:
                setGender(femaleGender);
                sex = "2";
                break;
            // Submits gender and the comma-joined tags through TagsPresenter, then stores the
            // login state and posts a MessageBus notify; onTagsSubmitted finishes the activity
            // when it is called.
            case R.id.tv_go:
                ActiveLogReporter.getInstance().reportUrl("211");
                presenter.submitTags(gender, getSelectedTagNames());
                submitLogin();
                break;
            default:
                break;
        }
    }

    private void submitLogin() {
        saveLoginInfo();
        MessageBus.getInstance().postNotify(24);
    }

    /**
     * Reads the stored account, or starts a new one if none is stored, marks it logged in with the
     * current sex and writes it back under the same key.
     */
    private void saveLoginInfo() {
        MpAccountInfo mpAccountInfo = AccountStore.getInstance().get("mp_account", MpAccountInfo.class);
        if (mpAccountInfo == null) {
            mpAccountInfo = new MpAccountInfo();
        }
        mpAccountInfo.setLogin(true);
        mpAccountInfo.setSex(sex);
        AccountStore.getInstance().put("mp_account", mpAccountInfo);
    }

    /**
     * Joins selected names with commas in list order; for A (selected), B, C (selected) the loop
     * builds "A," and then "A,C", and for A (selected), B it builds "A,", which the trailing-comma
     * trim turns into "A". No selection gives an empty string.
     */
    private String getSelectedTagNames() {
        String tag = "";
        for (int i = 0; i < interests.size(); i++) {
            if (interests.get(i).isSelect) {
                if (i == interests.size() - 1) {
                    tag += interests.get(i).name;
                } else {
                    tag = tag + interests.get(i).name + ",";
                }
            }
        }
        if (tag.endsWith(",")) {
            tag = tag.substring(0, tag.length() - 1);
        }
        return tag;
    }

    //1为男生 2为女生 0未选择
    public void setGender(int gender) {
        // Stored first because switchTab and refreshInterests read it; 1 shows the men's icons and
        // tags, and any other value shows the women's.
        this.gender = gender;
        if (gender == maleGender) {
            manLayout.getChildAt(0).setBackgroundResource(R.mipmap.man_select_icon);
            womenLayout.getChildAt(0).setBackgroundResource(R.mipmap.women_unselect_icon);
            womenImage.setImageResource(R.mipmap.women_unselect_icon);
            manImage.setImageResource(R.mipmap.man_select_icon);
            typeBgLayout.setBackgroundResource(R.mipmap.interest_man);
        } else {
            manLayout.getChildAt(0).setBackgroundResource(R.mipmap.man_unselect_icon);
            womenLayout.getChildAt(0).setBackgroundResource(R.mipmap.women_select_icon);
            womenImage.setImageResource(R.mipmap.women_select_icon);
            manImage.setImageResource(R.mipmap.man_unselect_icon);
            typeBgLayout.setBackgroundResource(R.mipmap.interest_women);
        }
        // Shows the tag grid; switchTab(2) below repeats this and also updates the tab markers.
        sexModeLayout.setVisibility(View.GONE);
        typeSelectLayout.setVisibility(View.VISIBLE);
        switchTab(2);
        // Rebuilding from the other gender's list replaces every item with a fresh unselected one,
        // so after a gender switch only intentTags matches stay selected.
        setupAdapter();
        if (tagsBean == null) {
            presenter.loadTags();
        }
    }

    /**
     * Does nothing while gender is 0. Index 1 shows the gender chooser and any other index shows
     * the tag grid; in each tab layout, child 0 is the marker and child 1 is the TextView label.
     */
    public void switchTab(int index) {
        if (gender != 0) {
            if (index == 1) {
                sexLayout.getChildAt(0).setBackgroundResource(R.drawable.circular_deep_grey);
                typeLayout.getChildAt(0).setBackgroundResource(R.drawable.circular_light_grey);

                ((TextView) sexLayout.getChildAt(1)).setTextColor(ResUtils.getColor(R.color.text_color));
                ((TextView) typeLayout.getChildAt(1)).setTextColor(ResUtils.getColor(R.color.color_5));

                sexModeLayout.setVisibility(View.VISIBLE);
                typeSelectLayout.setVisibility(View.GONE);
            } else {
                sexLayout.getChildAt(0).setBackgroundResource(R.drawable.circular_light_grey);
                typeLayout.getChildAt(0).setBackgroundResource(R.drawable.circular_deep_grey);

                ((TextView) sexLayout.getChildAt(1)).setTextColor(ResUtils.getColor(R.color.color_5));
                ((TextView) typeLayout.getChildAt(1)).setTextColor(ResUtils.getColor(R.color.text_color));

                sexModeLayout.setVisibility(View.GONE);
                typeSelectLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the three-column grid and adapter only on the first call, so repeated setGender calls
     * do not stack extra item decorations; later calls only refresh the data and the go button.
     */
    public void setupAdapter() {
        if (adapter == null) {
            interestList.setLayoutManager(new GridLayoutManager(this, 3));
            interestList.addItemDecoration(new GridSpaceDecoration(3,(int)ScreenUtils.dpToPx(17f),true));
            adapter = new InterestAdapter(this, interests);
            adapter.setOnItemClickListener(this);
            interestList.setAdapter(adapter);
        }
        refreshInterests();
        updateGoButton();
    }

    @Override
    public void onRefreshRequested() {
        needUpdate = true;
        updateGoButton();
    }

    /**
     * The go button is clickable and gets the main background only while at least one item is
     * selected; an empty list counts as none selected.
     */
    public void updateGoButton() {
        boolean isSelect = false;
        for (int i = 0; i < interests.size(); i++) {
            if (interests.get(i).isSelect) {
                isSelect = true;
                break;
            }
        }
        if (isSelect) {
            goButton.setClickable(true);
            goButton.setBackgroundResource(R.drawable.main_fillet_btn);
        } else {
            goButton.setClickable(false);
            goButton.setBackgroundResource(R.drawable.gray_fillet_btn);
        }
    }

    /**
     * gender 1 takes the men's list and any other value the women's; with tagsBean still null the
     * current list is kept, and intentTags are applied either way.
     */
    public void refreshInterests() {
        if (tagsBean != null) {
            List<String> womenTagList = tagsBean.getWomanTags();
            List<String> manTagList = tagsBean.getManTags();
            if (gender == 1) {
                setInterestNames(manTagList);
            } else {
                setInterestNames(womenTagList);
            }
        }

        if (!TextUtils.isEmpty(intentTags)) {
            for (int i = 0; i < interests.size(); i++) {
                // Whole names between commas are matched, so intentTags "AB,C" selects "AB" and
                // "C" but not "A". Matches are only ever set here, never cleared.
                if (("," + intentTags + ",").contains("," + interests.get(i).name + ",")) {
                    interests.get(i).isSelect = true;
                }
            }
        }
        // The adapter stays null until setupAdapter runs, so a refresh before then only updates
        // the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh, unselected bean for each name; a null list leaves interests unchanged, while
     * an empty list clears it.
     */
    public void setInterestNames(List<String> tagList) {
        List<InterestBean> temp = new ArrayList<InterestBean>();
        if (tagList != null) {
            for (int i = 0; i < tagList.size(); i++) {
                InterestBean bean = new InterestBean();
                bean.name = tagList.get(i);
                temp.add(bean);
            }
            interests.clear();
            interests.addAll(temp);
        }
    }

    @Override
    public void onTagsLoaded(TagsBean tags) {
        this.tagsBean = tags;
        refreshInterests();
    }

    @Override
    public void onBannerLoaded(BannerInfoBean bannerInfoBean) {

    }

    /**
     * Finishes the activity, as onBannerError also does after showing its toast.
     */
    @Override
    public void onBannerStart() {
        finish();
    }

    @Override
    public void onBannerError() {
        ToastUtils.show("保存成功");
        finish();
    }

    /**
     * A failed load leaves the list as it was, empty if tags never arrived.
     */
    @Override
    public void onTagsLoadFailed() {

    }

    @Override
    public void onTagsSubmitted() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs saveSelection(false), which either finishes at once when there is nothing to
        // send or starts the update; the key event then goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSelection(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
