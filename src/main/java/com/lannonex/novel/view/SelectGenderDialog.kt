/*
 * A wrapper around a Dialog that lets the user pick the man or woman gender code and writes the
 * choice onto the cached account info. create() must run before setClickListeners(), show() and
 * dismiss(), because it fills the lateinit views and drawables. setGender() may be called before
 * show() to preselect a value. Selection clicks update the icons and the gender field, and commit
 * dismisses the dialog, posts notify 24 when the value differs, then assigns sex.
 */
package com.lannonex.novel.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lannonex.ltr.R
import com.lannonex.novel.bean.MpAccountInfo
import com.lannonex.novel.config.AccountManager
import com.lannonex.novel.config.MessageBus
import com.lannonex.novel.log.ActiveLogReporter

class SelectGenderDialog(private val context: Context) : View.OnClickListener {

    private var display: Display? = null
    private lateinit var dialog: Dialog
    private lateinit var manLayout: RelativeLayout
    private lateinit var womanLayout: RelativeLayout
    private lateinit var manIcon: ImageView
    private lateinit var womanIcon: ImageView
    private lateinit var commitLayout: LinearLayout
    private lateinit var selectedDrawable: Drawable
    private lateinit var unselectedDrawable: Drawable
    /**
     * Starts as "0", so neither icon is selected unless setGender() supplies "1" or "2".
     */
    private var gender = UNKNOWN_GENDER

    init {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The default display is cached once so that create() can size the dialog to its width.
        this.display = windowManager.defaultDisplay
    }

    fun create(): SelectGenderDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_select_gender, null)
        manLayout = view.findViewById<View>(R.id.rl_select_man) as RelativeLayout
        manIcon =  view.findViewById<View>(R.id.iv_gender_man) as ImageView
        womanLayout = view.findViewById<View>(R.id.rl_select_woman) as RelativeLayout
        womanIcon =  view.findViewById<View>(R.id.iv_gender_woman) as ImageView
        commitLayout = view.findViewById<View>(R.id.ll_commit_select) as LinearLayout

        // The view is as wide as the display, or 0 when no display was found.
        view.minimumWidth = display?.width ?: 0
        dialog = Dialog(context, R.style.ActionSheetDialogStyle)
        dialog.setContentView(view)
        val dialogWindow = dialog.window
        dialogWindow.setGravity(Gravity.CENTER)
        val lp = dialogWindow.attributes
        // Zero offsets keep the window exactly centered by the gravity.
        lp.x = 0f.toInt()
        lp.y = 0f.toInt()
        dialogWindow.attributes = lp

        selectedDrawable = context.resources.getDrawable(R.drawable.selected)
        unselectedDrawable = context.resources.getDrawable(R.drawable.select_nor2)

        return this
    }


    fun setClickListeners(): SelectGenderDialog {
        manLayout.setOnClickListener(this)
        womanLayout.setOnClickListener(this)
        commitLayout.setOnClickListener(this)
        return this
    }

    /**
     * A null view matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.rl_select_man -> {
                ActiveLogReporter.getInstance().reportUrl("477")
                updateGenderIcons(manGender)
                gender = manGender
            }
            v?.id == R.id.rl_select_woman -> {
                ActiveLogReporter.getInstance().reportUrl("478")
                updateGenderIcons(womanGender)
                gender = womanGender
            }
            v?.id == R.id.ll_commit_select -> {
                ActiveLogReporter.getInstance().reportUrl("479")
                commitGender()
            }
        }
    }

    fun show() {
        // Icons are refreshed from gender first, so a value set through setGender() appears when
        // the dialog opens.
        updateGenderIcons(gender)
        dialog.show()
    }

    fun dismiss() {
        // Checked so that dismissing a dialog that is not showing does nothing.
        if (dialog.isShowing)
            dialog.dismiss()
    }

    /**
     * Accepts any string. Values other than "1" and "2" leave both icons unselected.
     */
    fun setGender(gender: String): SelectGenderDialog {
        this.gender = gender
        return this
    }

    /**
     * Each icon is chosen on its own. For example, "1" selects the man icon and unselects the
     * woman icon, and "0" unselects both.
     */
    private fun updateGenderIcons(gender: String) {
        manIcon.setImageDrawable(
                if (gender == manGender)
                    selectedDrawable
                else
                    unselectedDrawable
        )
        womanIcon.setImageDrawable(
                if (gender == womanGender)
                    selectedDrawable
                else
                    unselectedDrawable
        )
    }

    /**
     * If the account info is null, accountInfo?.sex is null and differs from gender, so notify 24
     * is posted while the safe-call assignment is skipped. Committing with no pick writes "0".
     */
    private fun commitGender() {
        dialog.dismiss()
        val accountInfo: MpAccountInfo? = AccountManager.getInstance().getAccountInfo()
        if (accountInfo?.sex != gender) {
            MessageBus.getInstance().postNotify(24)
        }
        AccountManager.getInstance().getAccountInfo()?.sex = gender
    }

    /**
     * The codes are private constants that are exposed read-only through the getters below.
     */
    companion object {
        private const val UNKNOWN_GENDER = "0"
        private const val MAN_GENDER = "1"
        private const val WOMAN_GENDER = "2"

        val unknownGender: String
            get() = UNKNOWN_GENDER

        val manGender: String
            get() = MAN_GENDER

        val womanGender: String
            get() = WOMAN_GENDER
    }
}
