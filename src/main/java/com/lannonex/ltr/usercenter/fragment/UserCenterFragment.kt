package com.lannonex.ltr.usercenter.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.lannonex.ltr.MainActivity
import com.lannonex.ltr.R
import com.lannonex.ltr.callback.BannerContracts
import com.lannonex.ltr.message.MessageCenterActivity
import com.lannonex.ltr.message.UnreadListener as UnreadBadgeHost
import com.lannonex.ltr.presenter.UserCenterPresenter
import com.lannonex.ltr.usercenter.FeedBackActivity
import com.lannonex.ltr.usercenter.SettingActivity
import com.lannonex.ltr.usercenter.bean.BannerInfoBean
import com.lannonex.ltr.usercenter.bean.UpdateUserInfo
import com.lannonex.ltr.usercenter.login.activity.LoginActivity
import com.lannonex.ltr.usercenter.login.activity.SelectUserInterestActivity
import com.lannonex.novel.base.BaseFragment
import com.lannonex.novel.bean.ActiveLogInfo
import com.lannonex.novel.bean.MpAccountInfo
import com.lannonex.novel.bean.NotifyMsgBean
import com.lannonex.novel.callback.ApiEndpoints
import com.lannonex.novel.config.AccountManager
import com.lannonex.novel.config.ChapterCache
import com.lannonex.novel.config.MessageBus
import com.lannonex.novel.config.ReadSettings
import com.lannonex.novel.display.AccountStore
import com.lannonex.novel.display.NetworkUtils
import com.lannonex.novel.display.RequestInfo
import com.lannonex.novel.display.ScreenUtils
import com.lannonex.novel.display.ToastUtils
import com.lannonex.novel.log.ActiveLogReporter
import com.lannonex.novel.share.image.ShareManager
import com.lannonex.novel.ui.avtivity.BookWebActivity
import com.lannonex.novel.ui.avtivity.ReadLogActivity
import com.lannonex.novel.view.SelectGenderDialog
import com.lannonex.novellibrary.image.ImageLoader
import com.lannonex.novellibrary.utils.common.ResUtils
import kotlinx.android.synthetic.main.fragment_user_center_layout.*
import java.util.Observable
import java.util.Observer

class UserCenterFragment: BaseFragment(), View.OnClickListener, BannerContracts.BannerView2,
    AccountManager.AccountCallback, Observer {

    private var accountInfo: MpAccountInfo? = null
    private var unreadBadgeHost: UnreadBadgeHost? = null
    private var presenter: UserCenterPresenter? = null

    private var genderDialog: SelectGenderDialog? = null

    /**
     * Holder object gives one lazily created fragment; every getInstance call returns the same
     * instance.
     */
    private object InstanceHolder {
        val instance = UserCenterFragment()
    }

    companion object {
        fun getInstance(): UserCenterFragment {
            return InstanceHolder.instance
        }

        val tagsKey = "bind_tags"

        val requestCode = 5
    }

    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        if (activity is MainActivity) {
            // Only a MainActivity host sets this; refreshUserInfo and message code 12 dereference
            // it with !!, so both need that host.
            unreadBadgeHost = activity as UnreadBadgeHost

        }
    }

    override fun getLayoutId(): Int {
        // The presenter is created here once, before initData and onResume use it, and is kept
        // when the layout is requested again.
        if(presenter == null) {
            presenter = UserCenterPresenter(this)
        }

        return R.layout.fragment_user_center_layout
    }

    override fun initViews() {

    }

    override fun initListeners() {

    }

    override fun initData() {
        MessageBus.getInstance().addObserver(this)
        module_usercenter_float.showPosition(3)
        // The header keeps a 250:750 aspect to screen width, e.g. 1080 px wide gives 360 px tall.
        rl_head_view.layoutParams.height = (ScreenUtils.getScreenWidth() * 250 / 750f).toInt()

        ll_service_helper.setOnClickListener(this)
        ll_helper.setOnClickListener(this)
        ll_user_head.setOnClickListener(this)
        ll_user_info.setOnClickListener(this)
        ll_message_center.setOnClickListener(this)
        ll_share_friend.setOnClickListener(this)
        ll_read_log.setOnClickListener(this)
        ll_qq.setOnClickListener(this)
        ll_seting.setOnClickListener(this)
        ll_interest_select.setOnClickListener(this)
        ll_gender_select.setOnClickListener(this)

        this.accountInfo = AccountManager.getInstance().getAccountInfo()
        refreshUserInfo()
        setupFullBottomView()
    }

    private fun setupFullBottomView() {
        llScrollView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first callback, so the height is computed once; without this,
                // each layout would set new params and trigger another layout pass.
                llScrollView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                val fullTopViewHeight = llScrollView.height
                val screenHeight = ScreenUtils.getScreenHeight()
                // The filler takes whatever screen height the scroll content leaves, e.g. a 1920
                // px screen with 1500 px of content gives a 420 px filler.
                val fullBottomViewHeight = screenHeight - fullTopViewHeight
                fullBottomView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    fullBottomViewHeight
                )
            }
        })
    }

    override fun loadData() {

    }

    fun refreshAccount() {
        if (isLogin) {
            AccountManager.getInstance().refreshToken(RequestInfo.getToken(), this)
        }
    }

    fun refreshBanner() {
        presenter?.loadBanner()
    }

    override fun onBannerStart() {
        ToastUtils.show("网络异常")
    }

    override fun onBannerLoaded(bean: BannerInfoBean?) {
        llBanner.visibility = View.GONE
        if (bean != null) {
            // A non-null bean must carry non-null data. The banner was hidden first, so a null
            // bean or an empty list leaves it hidden.
            bean.data!!.run {
                if (size > 0) {
                    llBanner.visibility = View.VISIBLE
                    banner.dataBeans = this
                }
            }
        }
    }

    override fun onBannerError() {

    }

    private fun refreshUserInfo() {
        // The synthetic view lookups need an attached activity, so nothing is drawn while
        // detached.
        if (activity == null) {
            return;
        }
        if (isLogin) {
            tv_user_id.visibility = View.VISIBLE
            tv_user_id.text = "ID:" + accountInfo!!.id
            // A blank user name falls back to "书友" followed by the uid.
            tv_user.text = if (TextUtils.isEmpty(accountInfo!!.userName)) "书友" + accountInfo!!.uid else accountInfo!!.userName
            im_icon.setImageResource(R.mipmap.user_login_icon)
            val messageCount = accountInfo!!.getUnReadCount()
            // A zero count hides the badge instead of showing "0".
            if (messageCount == 0) {
                tv_message_unread.visibility = View.GONE
            } else {
                tv_message_unread.text = messageCount.toString() + ""
                tv_message_unread.visibility = View.VISIBLE
            }
            unreadBadgeHost!!.setUnreadBadge(accountInfo!!.isUnRead())
            tv_gender.text = AccountManager.getInstance().getGenderText().toString()
            setUserTags(accountInfo?.userTag ?: "")
        } else {
            tv_user_id.visibility = View.GONE
            tv_user.text = ResUtils.getString(R.string.login_register)
            tv_message_unread.visibility = View.GONE
            ImageLoader.load(activity, im_icon, R.mipmap.user_default_icon)
            // Fetch results arrive in onSuccess, which stores the account and calls back into this
            // method.
            AccountManager.getInstance().fetchAccount(this)
        }
    }

    /**
     * False while accountInfo is null.
     */
    val isLogin: Boolean
        get() = accountInfo?.isLogin == true

    override fun onClick(v: View) {
        val logBean = ActiveLogInfo()
        when (v.id) {
            R.id.ll_user_head,
            R.id.ll_user_info -> {
                if (!isLogin) {
                    if (!com.lannonex.novellibrary.utils.net.NetworkUtils.isConnected(context)) {
                        ToastUtils.showRes(R.string.net_error)
                    } else {
                        AccountManager.getInstance().fetchAccount(this)
                        startActivity(Intent(context, LoginActivity::class.java))
                        //active log
                        ActiveLogReporter.getInstance().reportUrl("34")
                    }
                }
            }

            R.id.ll_message_center -> {
                if (isLogin) {
                    logBean.urlfrom = "grzx"
                    logBean.urlto = "wdxx"
                    // The unread flag is cleared and latest_ts saved locally first, so the badge
                    // is gone on redraw before the account is fetched again.
                    if (accountInfo!!.isUnRead()) {
                        accountInfo!!.setUnRead(false)
                        accountInfo!!.unreadCound?.run {
                            ReadSettings.getInstance().setLatestTs(latest_ts)
                        }
                        refreshUserInfo()
                        refreshAccount()
                    }
                    MessageCenterActivity.start(activity, logBean)
                    //active log
                    ActiveLogReporter.getInstance().reportUrl("152")
                } else {
                    if (!com.lannonex.novellibrary.utils.net.NetworkUtils.isConnected(context)) {
                        ToastUtils.showRes(R.string.net_error)
                    } else {
                        AccountManager.getInstance().fetchAccount(this)
                    }
                }
            }
            R.id.ll_gender_select ->  {
                ActiveLogReporter.getInstance().reportUrl("475")
                showGenderDialog()
            }
            R.id.ll_interest_select -> {
                //active log
                ActiveLogReporter.getInstance().reportUrl("522")
                val intent = Intent(context, SelectUserInterestActivity::class.java)
                // No stored sex maps to gender code 0.
                val selectGender = if (TextUtils.isEmpty(accountInfo?.sex)) 0
                else ResUtils.genderCode(accountInfo?.sex)
                intent
                    .putExtra("select_gender", selectGender)
                    .putExtra("intent_tags", accountInfo?.userTag)
                    .putExtra("json_log", logBean)
                // The result comes back to onActivityResult under this same requestCode.
                startActivityForResult(intent, requestCode)
            }
            R.id.ll_share_friend -> {
                //active log
                ActiveLogReporter.getInstance().reportUrl("137")
                ShareManager.getInstance().shareApp(activity, 1, null)
            }
            R.id.ll_qq -> {
                //active log
                ActiveLogReporter.getInstance().reportUrl("524")
                val key = ResUtils.getString(R.string.popu_qq_key)
                openQq(key)
            }
            R.id.ll_read_log -> {
                logBean.urlfrom = "grzx"
                logBean.urlto = "ydjl"
                //active log
                ActiveLogReporter.getInstance().reportUrl("217")
                if (NetworkUtils.isAvailable()) {
                    ReadLogActivity.start(activity, logBean)
                }
            }
            R.id.ll_service_helper -> FeedBackActivity.start(activity)
            R.id.ll_helper -> {
                logBean.urlfrom = "grzx"
                logBean.urlto = "kfbz"
                //active log
                ActiveLogReporter.getInstance().reportUrl("523")
                BookWebActivity.startWeb(activity, ApiEndpoints.helpPageUrl, "常见问题", logBean)
            }
            R.id.ll_seting -> {
                //active log
                ActiveLogReporter.getInstance().reportUrl("39")
                SettingActivity.start(activity)
            }
        }
    }

    fun openQq(key: String): Boolean {
        val intent = Intent()
        // The key is appended after the percent-encoded "k=" inside the url parameter.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key"))
        try {
            startActivity(intent)
            return true
        } catch (e: Exception) {
            ToastUtils.showRes(R.string.popu_qq_err)
        }
        return false
    }

    private fun showGenderDialog() {
        genderDialog = SelectGenderDialog(activity)
        genderDialog?.create()
            ?.setClickListeners()
            ?.setGender(AccountManager.getInstance().getAccountInfo().sex ?: "1")
            ?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for requestCode that carries the tags extra is handled; anything else
        // is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode != UserCenterFragment.requestCode || data == null) {
            return
        }
        if (!data.hasExtra(tagsKey)) {
            return
        }

        //获取tags
        val tags = data.getStringExtra(tagsKey)
        // Update is sent only when the tags differ from the current ones.
        if (accountInfo?.userTag != tags) {
            val updateUserInfo = UpdateUserInfo()
            updateUserInfo.userTag = tags
            pushUserInfo(updateUserInfo)
        }
    }

    private fun setUserTags(tags: String) {
        // An empty string leaves any tag views added earlier in place.
        if (!TextUtils.isEmpty(tags)) {
            ll_user_tags.removeAllViews()
            if (tags.contains(",")) {
                // Trailing empty pieces are dropped and at most three tags shown, e.g. "a,b,c,d,"
                // shows a, b and c; an inner empty piece like "a,,b" still adds an empty view.
                val tagArray = tags.split(",".toRegex())
                    .dropLastWhile({ it.isEmpty() })
                for (tag in tagArray.take(3)) {
                    addTagView(tag)
                }
            } else {
                addTagView(tags)
            }
        }
    }

    private fun addTagView(tag: String) {
        val aboutTextView = LayoutInflater.from(context)
            .inflate(R.layout.user_interest_item, null)
        val scanText = aboutTextView.findViewById<TextView>(
            R.id.tv_interest_name
        )
        scanText.text = tag
        ll_user_tags.addView(aboutTextView)
    }

    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        refreshAccount()
        refreshBanner()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The banner only plays while this fragment is shown.
        banner.setPlaying(!hidden)
    }

    override fun onPause() {
        banner.setPlaying(false)
        // Closes the dialog so it is not left showing over a paused screen.
        genderDialog?.dismiss()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addObserver in initData.
        MessageBus.getInstance().deleteObserver(this)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun update(o: Observable, arg: Any?) {
        when (arg) {
            is NotifyMsgBean -> {
                // Codes handled: 0 new account, 2 account reset, 12 unread flag, 24 gender
                // changed; other codes are ignored.
                when (arg.code) {
                    0 -> {
                        // The cast throws if code 0 carries anything but MpAccountInfo.
                        accountInfo = arg.data as MpAccountInfo
                        AccountStore.getInstance().put("mp_account", accountInfo)

                        refreshUserInfo()
                    }
                    2 -> {
                        // An empty account is not logged in, so the logged-out view is drawn.
                        accountInfo = MpAccountInfo()
                        refreshUserInfo()
                    }
                    12 -> {
                        val isRead = arg.data as Boolean
                        unreadBadgeHost!!.setUnreadBadge(isRead)
                        // When the flag is false, the account is fetched again.
                        if (!isRead) {
                            refreshAccount()
                        }
                    }

                    24 ->  {
                        // Label and sent code both follow isNotFemale: "男" with "1", otherwise "女"
                        // with "2".
                        tv_gender.text = if (AccountManager.getInstance().isNotFemale()) "男" else "女"
                        val updateUserInfo = UpdateUserInfo()
                        updateUserInfo.sex = if (AccountManager.getInstance().isNotFemale()) "1" else "2"
                        pushUserInfo(updateUserInfo)
                    }
                }
            }
        }
    }

    private fun pushUserInfo(updateUserInfo: UpdateUserInfo) {
        presenter?.updateUserInfo(updateUserInfo)
    }

    override fun onSuccess(mAccountInfo: MpAccountInfo) {
        accountInfo = mAccountInfo
        val cacheInfo = AccountStore.getInstance()["mp_account", MpAccountInfo::class.java]
        // A fresh account with no sex keeps the cached sex, so a stored gender is not lost on
        // refresh.
        if (TextUtils.isEmpty(accountInfo?.sex)) {
            accountInfo?.sex = cacheInfo?.sex
        }
        AccountStore.getInstance().put("mp_account", accountInfo)
        refreshUserInfo()
    }

    override fun onFailure(errorCode: String?) {
        // Only code "1" clears the session: logout, empty stored account, reset and chapter cache
        // cleared. Other codes change nothing.
        if (errorCode == "1") {
            AccountManager.getInstance().logout()
            this.accountInfo = MpAccountInfo()
            AccountStore.getInstance().put("mp_account", accountInfo)
            AccountManager.getInstance().resetAccount()
            ChapterCache.getInstance().clearCache()
            refreshUserInfo()
        }
    }
}
