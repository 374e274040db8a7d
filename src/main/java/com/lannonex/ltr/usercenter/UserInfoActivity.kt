/*
 * Shows the current account's profile and lets the user edit the nickname, avatar, gender,
 * birthday, city and interest tags, then passes the result to TaskCenterPresenter.updateUserInfo.
 * loadUserInfo fills the views from AccountManager's account info and the intent extras. Click
 * handlers open reusable dialogs or start other activities, and the results come back through
 * onActivityResult, which updates the fields and sets the changed flag. collectAndSave reads the
 * views back, maps the gender label to its code and builds an UpdateUserInfo. The presenter
 * answers through onValueStart, onValueError and onValueLoaded, and back presses go through
 * showExitConfirm, which asks about saving only when changed is true.
 */
package com.lannonex.ltr.usercenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.lannonex.ltr.R
import com.lannonex.ltr.callback.StringContracts
import com.lannonex.ltr.presenter.TaskCenterPresenter
import com.lannonex.ltr.usercenter.dialog.BirthdayPickerDialog
import com.lannonex.ltr.usercenter.dialog.NicknameDialog
import com.lannonex.ltr.usercenter.dialog.PhotoPickerDialog
import com.lannonex.ltr.usercenter.listener.BirthdaySelectListener
import com.lannonex.ltr.usercenter.listener.NicknameInputListener
import com.lannonex.ltr.usercenter.bean.CityInfo
import com.lannonex.ltr.usercenter.bean.UpdateUserInfo
import com.lannonex.ltr.usercenter.helper.AvatarUploader
import com.lannonex.ltr.usercenter.helper.NicknameWatcher
import com.lannonex.ltr.util.OutputImageHelper
import com.lannonex.novel.base.BaseActivity
import com.lannonex.novel.bean.ActiveLogInfo
import com.lannonex.novel.bean.MpAccountInfo
import com.lannonex.novel.bean.UpImageBean
import com.lannonex.novel.config.AccountManager
import com.lannonex.novel.config.MessageBus
import com.lannonex.novel.display.ToastUtils
import com.lannonex.novel.log.ActiveLogReporter
import com.lannonex.novel.view.CircleImageView
import com.lannonex.novel.view.CommonDialog
import com.lannonex.novel.view.widget.TitleBar
import com.lannonex.novellibrary.image.ImageLoader
import com.lannonex.novellibrary.utils.common.ResUtils
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 个人资料修改页
 */
class UserInfoActivity : BaseActivity(), View.OnClickListener, StringContracts.ValueView {

    /**
     * Gates the avatar and nickname rows in onClick; while it is false, tapping those rows only
     * shows a toast and returns.
     */
    private var editable: Boolean = false
    private var activeLogInfo: ActiveLogInfo? = null
    private var nickname: String? = null
    /**
     * Holds a code rather than the shown label, and may also be null or any other code taken from
     * the account, which sexCodeToLabel shows as 保密.
     */
    private//2-女， 1-男
    var sex: String? = null
    private var birthday: String? = null
    private var cityName: String? = null
    /**
     * One dialog serves both the gender choice and the avatar source choice; pickMode decides what
     * its two buttons do and which titles they show.
     */
    private var pickerDialog: PhotoPickerDialog? = null
    private var birthdayDialog: BirthdayPickerDialog? = null
    private var nicknameWatcher: NicknameWatcher? = null
    /**
     * Set to pickCameraMode or pickGenderMode just before showPickerDialog; the shared button
     * listener reads it at click time, not at build time.
     */
    private var pickMode: Int = 0
    private var presenter: TaskCenterPresenter? = null
    /**
     * Non-null only when the account already had a city name or a city came back from the city
     * list; collectAndSave sends the four city fields only in that case.
     */
    private var city: CityInfo? = null
    /**
     * Set from the upload response; collectAndSave sends imgInfo.accessUrl as the avatar, so the
     * avatar is sent only after an upload has returned a body.
     */
    private var headPicInfo: com.lannonex.novel.bean.UpImageBean? = null
    private var confirmDialog: CommonDialog? = null
    private var nicknameDialog: NicknameDialog? = null
    /**
     * Comma-separated interest tags from the intent extra or the tags result; sent unchanged on
     * save.
     */
    private var userTag: String? = null
    private var account: MpAccountInfo? = null
    /**
     * Set by the gender, birthday, nickname, city and tag paths, and by a non-empty tag extra;
     * showExitConfirm reads it to decide whether to ask before leaving.
     */
    private var changed: Boolean = false
    /**
     * autoFinish is read from the pageFromKey extra in onStart, bindBackFlag comes from the tags
     * result, and onStop resets both to false.
     */
    private var autoFinish: Boolean = false
    private var bindBackFlag: Boolean = false

    val pickCameraMode = 1
    private val pickGenderMode = 2
    /**
     * Request codes 1 to 3 must stay distinct from cityRequestCode (4) and tagsRequestCode (5),
     * because onActivityResult tells the results apart by code alone.
     */
    private val requestPickImage = 1 //用户选择头像
    private val requestCamera = 2 //调起系统相机
    private val requestUpload = 3 //上传头像到服务
    private val handler = Handler()

    /**
     * The watcher must exist before initListeners, which dereferences it with !!. loadUserInfo
     * must run before reportActiveLog because it reads the log extra that reportActiveLog sends.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        nicknameWatcher = NicknameWatcher()
        initTitleBar()
        initListeners()
        loadUserInfo()
        reportActiveLog()
    }

    override fun onStart() {
        // A value stored under pageFromKey must be a Boolean, because anything else throws
        // ClassCastException at this cast.
        if (intent.hasExtra(pageFromKey)) {
            autoFinish = intent.getSerializableExtra(pageFromKey) as Boolean
            // Skipped while bindBackFlag is set; the delayed block runs 500 ms later on the
            // handler's thread.
            if (autoFinish && !bindBackFlag) {
                handler.postDelayed({
                    val info = ActiveLogInfo()
                    info.urlfrom = "jbzl"
                    info.urlto = "phxz"
                    info.level1 = "phxz"
                }, 500L)
            }
        }
        super.onStart()
    }

    override fun onStop() {
        autoFinish = false
        bindBackFlag = false
        super.onStop()
    }

    /**
     * Looks the title bar up by id for each call. The left button goes to showExitConfirm, the
     * same path as the back key, and the right button saves.
     */
    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.userInfoTitleBar)
                .showLeftBtn(true)
        findViewById<TitleBar>(R.id.userInfoTitleBar).setTitelText(getString(R.string.edit_user_info))
        // 4 is the value of View.INVISIBLE, so the left text stays hidden but keeps its space.
        findViewById<TitleBar>(R.id.userInfoTitleBar).setLeftTextVisibility(4)
        findViewById<TitleBar>(R.id.userInfoTitleBar)
                .setLeftBtnOnClickListener(object : TitleBar.LeftBtnOnClickListener {
                    override fun onLeftBtnClick() {
                        showExitConfirm()
                    }

                })
        findViewById<TitleBar>(R.id.userInfoTitleBar).showRightBtn(true)
        findViewById<TitleBar>(R.id.userInfoTitleBar).setRightTextColor(R.color.theme)
        findViewById<TitleBar>(R.id.userInfoTitleBar).showRightText(true)
        findViewById<TitleBar>(R.id.userInfoTitleBar).setRightBtnText(ResUtils.getString(R.string.save_user_info))
        findViewById<TitleBar>(R.id.userInfoTitleBar).setRightBtnOnClickListener(object : TitleBar.RightBtnOnClickListener {
            override fun onRightBtnClick() {
                collectAndSave()
            }
        })
    }

    /**
     * The nickname EditText and its row both lead to the same onClick branch.
     */
    private fun initListeners() {
        findViewById<LinearLayout>(R.id.llUserHeadPic).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llUserNickname).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llUserGender).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llUserGender).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llUserCity).setOnClickListener(this)
        findViewById<EditText>(R.id.tvUserNickname).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llUserBirthday).setOnClickListener(this)
        nicknameWatcher!!.attach(findViewById<EditText>(R.id.tvUserNickname))
        findViewById<LinearLayout>(R.id.llUserInterest).setOnClickListener(this)
    }

    /**
     * Null account fields show as blank text, and gender shows 保密.
     */
    private fun loadUserInfo() {
        if (intent.hasExtra(jsonLogKey)) {
            // The extra must be an ActiveLogInfo, because another type throws at the cast.
            activeLogInfo = intent.getSerializableExtra(jsonLogKey) as ActiveLogInfo
        }
        presenter = TaskCenterPresenter(this)
        account = AccountManager.getInstance().accountInfo
        nickname = account?.userName
        findViewById<EditText>(R.id.tvUserNickname).setText(if (TextUtils.isEmpty(nickname)) "" else nickname)
        ImageLoader.loadImage(mContext, findViewById<CircleImageView>(R.id.imUserHeadPic), account?.headpic, R.mipmap.user_default_icon)
        sex = account?.sex
        findViewById<TextView>(R.id.tvUserGender).setText(sexCodeToLabel(sex))
        birthday = account?.birthday
        findViewById<TextView>(R.id.tvUserBirthday).setText(if (TextUtils.isEmpty(birthday)) "" else birthday)
        cityName = account?.cityName
        findViewById<TextView>(R.id.tvUserCity).setText(if (TextUtils.isEmpty(cityName)) "" else cityName)
        // city is built only when the account has a city name, so a save without picking a city
        // sends no city fields for such an account, while an existing city is sent again with its
        // stored codes.
        if (!TextUtils.isEmpty(account?.cityName)) {
            city = CityInfo()
            city!!.areaCode = account?.cityCode
            city!!.areaName = account?.cityName
            city!!.parentCode = account?.provinceCode
            city!!.parentName = account?.provinceName
        }
        // A non-empty tag extra counts as an unsaved change, so leaving asks for confirmation
        // before any edit. For example, the extra "a,b" sets changed to true, and an empty extra
        // sets it to false.
        if (intent.hasExtra(userTagKey)) {
            userTag = intent.getStringExtra(userTagKey)
            changed = !TextUtils.isEmpty(userTag)
        }
        // Tags from the extra take precedence over the account's stored tags; with neither, the
        // tag row keeps what the layout gave it.
        if (TextUtils.isEmpty(userTag)) {
            val accountTag = account?.userTag
            if (accountTag != null) {
                renderTags(accountTag)
            }
        } else {
            renderTags(userTag!!)
        }
    }

    /**
     * Values are read from the views, not from the fields, so text set by the dialogs is what gets
     * sent.
     */
    private fun collectAndSave() {
        nickname = findViewById<EditText>(R.id.tvUserNickname).text.toString()
        sex = findViewById<TextView>(R.id.tvUserGender).text.toString()
        // The label is mapped back to a code; 保密 (any other text) keeps the account's code.
        sex = if (maleLabel == sex) maleCode else if (femaleLabel == sex) femaleCode else account?.sex
        birthday = findViewById<TextView>(R.id.tvUserBirthday).text.toString()
        if (TextUtils.isEmpty(birthday)) {
            birthday = ""
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = ""
        }
        val info = UpdateUserInfo()
        info.userName = nickname
        info.sex = sex
        // Posts notification 24 on MessageBus only when the gender differs from the stored one.
        // The new code is written into the shared account right away, before the presenter reports
        // success or an error.
        if (AccountManager.getInstance().accountInfo?.sex != sex) {
            MessageBus.getInstance().postNotify(24)
        }
        AccountManager.getInstance().accountInfo?.sex = sex
        info.userTag = userTag
        info.birthday = birthday
        if (city != null) {
            info.cityCode = city!!.areaCode
            info.cityName = city!!.areaName
            info.provinceCode = city!!.parentCode
            info.provinceName = city!!.parentName
        }
        // Without a returned upload, headPic stays unset in the request.
        if (headPicInfo != null) {
            if (headPicInfo!!.imgInfo != null) {
                info.headPic = headPicInfo!!.imgInfo.accessUrl
            }
        }
        // Reports code 412 as soon as the request is handed off, whatever its outcome.
        submitUserInfo(info)
        ActiveLogReporter.getInstance().reportUrl("412")
    }

    /**
     * Does nothing while presenter is null, which in this class is only before loadUserInfo has
     * run.
     */
    private fun submitUserInfo(info: UpdateUserInfo) {
        if (presenter != null) {
            presenter!!.updateUserInfo(info)
        }
    }

    private fun sexCodeToLabel(sex: String?): String {
        // "2" shows 女, "1" shows 男, null or any other code shows 保密.
        return if (femaleCode == sex) femaleLabel else if (maleCode == sex) maleLabel else "保密"
    }

    /**
     * Sends a log only when loadUserInfo found one in the intent.
     */
    private fun reportActiveLog() {
        if (activeLogInfo != null) {
            ActiveLogReporter.getInstance().sendActiveLog(activeLogInfo!!)
        }
    }

    /**
     * Gender, birthday and city are always reachable, while avatar and nickname require editable.
     * onActivityResult expects the city list's answer under cityRequestCode.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.llUserHeadPic -> {
                if (!editable) {
                    ToastUtils.show(getString(R.string.head_pic_enabled))
                    return
                }
                pickMode = pickCameraMode
                showPickerDialog()
            }
            R.id.llUserNickname, R.id.tvUserNickname -> {
                if (!editable) {
                    ToastUtils.show(getString(R.string.head_pic_enabled))
                    return
                }
                showNicknameDialog()
            }
            R.id.llUserGender -> {
                pickMode = pickGenderMode
                showPickerDialog()
            }
            R.id.llUserInterest -> {
                val info = ActiveLogInfo()
                info.urlfrom = "jbzl"
                info.urlto = "phxz"
                info.level1 = "phxz"
                ActiveLogReporter.getInstance().reportUrl("216")
            }
            R.id.llUserBirthday -> showBirthdayDialog()
            R.id.llUserCity -> {
                val info = ActiveLogInfo()
                info.urlfrom = "grzx"
                info.urlto = "wdxx"
                CityListActivity.start(this, info)
            }
        }
    }

    /**
     * 显示性别选择，头像拍照或选择
     */
    fun showPickerDialog() {
        // The dialog and its listener are built once, and titles are reset on each call. For
        // example, after a gender pick (mode 2), tapping the avatar sets mode 1, so btn1 then
        // means the camera and not 男.
        if (pickerDialog == null) {
            val builder = PhotoPickerDialog.Builder(this)
            builder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    when (v.id) {
                        R.id.btn_cancel -> pickerDialog!!.dismiss()
                        R.id.btn1 -> {
                            pickerDialog!!.dismiss()
                            if (pickMode == pickCameraMode) {
                                OutputImageHelper.imageReady = false
                                val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                val appCacheDir = OutputImageHelper.getAppCacheDir(this@UserInfoActivity, "temp")
                                // The camera writes to temp.png in the app cache's temp directory;
                                // onActivityResult looks for the same path, so both names must
                                // match.
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(appCacheDir, "temp.png")))
                                startActivityForResult(intentFromCapture, requestCamera)
                            } else {
                                // Only the label is shown here; collectAndSave turns it back into
                                // a code.
                                findViewById<TextView>(R.id.tvUserGender).setText(maleLabel)
                                changed = true
                            }
                        }
                        R.id.btn2 -> {
                            pickerDialog!!.dismiss()
                            if (pickMode == pickCameraMode) {
                                OutputImageHelper.imageReady = false
                                val intentFromGallery = Intent(Intent.ACTION_PICK, null)
                                intentFromGallery.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*")
                                startActivityForResult(intentFromGallery, requestPickImage)
                            } else {
                                findViewById<TextView>(R.id.tvUserGender).setText(femaleLabel)
                                changed = true
                            }
                        }
                    }
                }
            })
            pickerDialog = builder.create()
        }
        if (pickMode == pickCameraMode) {
            pickerDialog!!.setTitle("拍照", "从手机相册选择")
        } else {
            pickerDialog!!.setTitle(maleLabel, femaleLabel)
        }
        if (!pickerDialog!!.isShowing) {
            pickerDialog!!.show()
        }
    }

    /**
     * 用户出生日期选择
     */
    fun showBirthdayDialog() {
        // Built once and reused; the callback writes the picked string straight into the view, and
        // collectAndSave sends that text as the birthday.
        if (birthdayDialog == null) {
            val builder = BirthdayPickerDialog.Builder(this)
            builder.setListener(object : BirthdaySelectListener {
                override fun onSelected(birthday: String) {
                    changed = true
                    findViewById<TextView>(R.id.tvUserBirthday).setText(birthday)
                }
            })
            birthdayDialog = builder.create()
        }
        birthdayDialog!!.show()
    }

    /**
     * Also drops both references, so a later show call builds new dialogs.
     */
    fun dismissDialogs() {
        if (pickerDialog != null) {
            if (pickerDialog!!.isShowing) {
                pickerDialog!!.dismiss()
            }
        }
        if (birthdayDialog != null) {
            if (birthdayDialog!!.isShowing) {
                birthdayDialog!!.dismiss()
            }
        }
        birthdayDialog = null
        pickerDialog = null
    }

    /**
     * The nickname dialog is dismissed but its reference is kept.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissDialogs()
        dismissNicknameDialog()
    }

    /**
     * Only RESULT_OK results are handled, and cancelled ones are ignored. Camera and gallery both
     * lead to CropImageActivity; a requestUpload result is read from OutputImageHelper.imagePath,
     * shown locally and then uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCamera) {
                val tempPath = OutputImageHelper.getAppCacheDir(this, "temp")
                val tempFile = File(tempPath, "temp.png")
                // If the camera left no file, nothing happens.
                if (tempFile.exists()) {
                    val uri = Uri.fromFile(tempFile)
                    CropImageActivity.start(this, uri)
                }
            } else if (requestCode == requestPickImage) {
                if (data != null) {
                    val uri = data.data
                    if (uri != null) {
                        CropImageActivity.start(this, uri)
                    }
                }
            } else if (requestCode == requestUpload) {
                // The preview shows the local file before the upload ends, so a failed upload
                // leaves the new picture on screen while headPicInfo stays unchanged.
                val file = File(OutputImageHelper.imagePath)
                if (file.exists()) {
                    ImageLoader.loadLocalImage(this, findViewById<CircleImageView>(R.id.imUserHeadPic), OutputImageHelper.imagePath)
                    // Both callbacks call dismissDialog, so the progress dialog closes after
                    // success, an empty body or a failure.
                    showDialog()
                    AvatarUploader.upload(file, object : Callback<UpImageBean> {
                        override fun onResponse(call: Call<UpImageBean>, response: Response<UpImageBean>?) {
                            if (response?.body() != null) {
                                headPicInfo = response.body()
                                if (headPicInfo!!.imgInfo != null) {
                                }
                            }
                            dismissDialog()
                        }

                        override fun onFailure(call: Call<UpImageBean>, t: Throwable) {
                            t.printStackTrace()
                            dismissDialog()
                        }
                    })
                }
            } else if (requestCode == cityRequestCode) {
                if (data != null) {
                    val bundle = data.extras
                    if (bundle != null) {
                        // Without a bundle, the previous city is kept and the label below is
                        // rebuilt from it.
                        city = bundle.getSerializable(CityListActivity.cityInfoKey) as CityInfo
                    }
                    if (city != null) {
                        // Shown as province, a full-width comma and city; for example, parentName
                        // 广东 and areaName 广州 give 广东，广州. loadUserInfo shows only the account's
                        // cityName.
                        cityName = city!!.parentName + "，" + city!!.areaName
                        changed = true
                        findViewById<TextView>(R.id.tvUserCity).setText(if (TextUtils.isEmpty(cityName)) "" else cityName)
                    }
                }
            } else if (requestCode == tagsRequestCode) {
                if (data != null) {
                    val bundleExtra = data.extras
                    if (bundleExtra != null) {
                        // bindBackKey defaults to true when it is absent, so any tags result with
                        // extras sets bindBackFlag unless the screen sends false.
                        bindBackFlag = bundleExtra.getBoolean(bindBackKey, true)
                        userTag = bundleExtra.getString(bindTagsKey)
                        if (!TextUtils.isEmpty(userTag)) {
                            //可能没有改变
                            if (userTag != account!!.userTag) {
                                changed = true
                                renderTags(userTag!!)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 渲染用户标签
     *
     * @param userTag 用户标签
     */
    private fun renderTags(userTag: String) {
        // Clears the row and shows at most three tags. For example, "a,b,c,d" shows a, b and c;
        // "a," splits to ["a"] once trailing empties are dropped; "a" with no comma is shown
        // whole.
        if (!TextUtils.isEmpty(userTag)) {
            val llUserTags = findViewById<LinearLayout>(R.id.llUserTags)
            llUserTags.removeAllViews()
            var tags: List<String>? = userTag.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            if (userTag.contains(",")) {
                var size = Math.min(tags!!.size, 3)
                for (i in 0 until size) {
                    addTagView(tags!!.get(i))
                }
            } else {
                addTagView(userTag)
            }
        }
    }

    /**
     * 添加标签View
     */
    private fun addTagView(tag: String) {
        // Inflated with a null parent, so the item's root layout_ attributes are not applied when
        // it is added to the row.
        val view = LayoutInflater.from(this).inflate(R.layout.user_interest_item, null)
        val tag_name = view.findViewById<TextView>(R.id.tv_interest_name)
        tag_name.text = tag
        val llUserTags = findViewById<LinearLayout>(R.id.llUserTags)
        llUserTags.addView(view)
    }

    /**
     * 显示返回确认
     */
    private fun showExitConfirm() {
        // Leaves at once when nothing changed. Otherwise the dialog is built once: its left button
        // leaves without saving, and its right button runs collectAndSave, which closes the page
        // only if the presenter calls onValueStart.
        if (!changed) {
            finishActivity()
        } else {
            if (confirmDialog == null) {
                confirmDialog = CommonDialog(this)
                confirmDialog!!.build()
                confirmDialog!!.setLeftText("取消")
                confirmDialog!!.setRightText("保存")
                confirmDialog!!.setTitle("检测到有改动是否保存？")
                confirmDialog!!.setDescribeVisibility(View.GONE)
                confirmDialog!!.setButtonsClickListener()
                confirmDialog!!.setClickListener(object : CommonDialog.DialogClickListener {
                    override fun onDialogClickListener(index: Int) {
                        when (index) {
                            R.id.text_left -> finishActivity()
                            R.id.text_right -> collectAndSave()
                        }
                    }
                })
            }
            confirmDialog!!.show()
        }
    }

    /**
     * Treated as the success callback: it shows a toast and closes the page.
     */
    override fun onValueStart() {
        ToastUtils.show(getString(R.string.update_userinfo_success))
        finishActivity()
    }

    /**
     * The page stays open with its edits, so the user can retry.
     */
    override fun onValueError(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * 关闭页面
     */
    private fun finishActivity() {
        // Closes the confirm dialog first so it is not left showing over a finishing activity.
        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
        finish()
    }

    /**
     * Closes the confirm dialog but keeps the page open; empty content falls back to the
     * network-error text.
     */
    override fun onValueLoaded(content: String?) {
        if (confirmDialog != null) {
            confirmDialog!!.dismiss()
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getString(R.string.net_error_tryagin))
        } else {
            ToastUtils.show(content)
        }
    }

    /**
     * Back is always consumed here, so leaving goes through the same confirm path as the title
     * bar.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Built once; setNickname is called on the builder after create, and only on the first build.
     * Empty input is refused with a toast and leaves the dialog open.
     */
    fun showNicknameDialog() {
        if (nicknameDialog == null) {
            val builder = NicknameDialog.NicknameDialogBuilder(this)
            builder.setListener(object : NicknameInputListener {
                override fun onConfirm(data: String) {
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.show("昵称不可为空!")
                        return
                    }
                    changed = true
                    dismissNicknameDialog()
                    // The confirmed text goes into the EditText, where collectAndSave reads it.
                    findViewById<EditText>(R.id.tvUserNickname).setText(data)
                }

                override fun onCancel(data: String?) {
                    dismissNicknameDialog()
                }
            })
            nicknameDialog = builder.create()
            if (!TextUtils.isEmpty(nickname)) {
                builder.setNickname(nickname)
            }
        }
        if (nicknameDialog != null) {
            nicknameDialog!!.show()
        }
    }

    fun dismissNicknameDialog() {
        if (nicknameDialog != null) {
            if (nicknameDialog!!.isShowing) {
                nicknameDialog!!.dismiss()
            }
        }
    }

    /**
     * These are mutable vars, so changing one at run time changes it for every instance. The
     * gender labels must match the picker's button titles, because collectAndSave maps gender by
     * exact label text.
     */
    companion object Keys {
        var maleLabel = "男"
        var femaleLabel = "女"
        var femaleCode = "2"
        var maleCode = "1"
        var pageFromKey = "page_from_qdrw"
        var jsonLogKey = "json_log"
        var userTagKey = "user_tag"
        var bindTagsKey = "bind_tags"
        private val bindGenderKey = "bind_gender"
        var bindBackKey = "bind_back"
        var cityRequestCode = 4
        var tagsRequestCode = 5
    }

}
