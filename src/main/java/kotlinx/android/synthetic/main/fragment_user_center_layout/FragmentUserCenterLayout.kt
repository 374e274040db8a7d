// Replacement for the view properties that the Kotlin Android Extensions plugin generated for
// res/layout/fragment_user_center_layout.xml (the plugin no longer exists): each is a findViewById
// of the id of the same name in the fragment's view.
package kotlinx.android.synthetic.main.fragment_user_center_layout

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lannonex.ltr.R
import com.lannonex.ltr.usercenter.view.banners.BannerView
import com.lannonex.novel.view.FloatWindowView

private fun <T : View> Fragment.find(id: Int): T = view!!.findViewById<T>(id)!!

val Fragment.module_usercenter_float: FloatWindowView get() = find(R.id.module_usercenter_float)
val Fragment.rl_head_view: RelativeLayout get() = find(R.id.rl_head_view)
val Fragment.ll_service_helper: LinearLayout get() = find(R.id.ll_service_helper)
val Fragment.ll_helper: LinearLayout get() = find(R.id.ll_helper)
val Fragment.ll_user_head: LinearLayout get() = find(R.id.ll_user_head)
val Fragment.ll_user_info: LinearLayout get() = find(R.id.ll_user_info)
val Fragment.ll_message_center: LinearLayout get() = find(R.id.ll_message_center)
val Fragment.ll_share_friend: LinearLayout get() = find(R.id.ll_share_friend)
val Fragment.ll_read_log: LinearLayout get() = find(R.id.ll_read_log)
val Fragment.ll_qq: LinearLayout get() = find(R.id.ll_qq)
val Fragment.ll_seting: LinearLayout get() = find(R.id.ll_seting)
val Fragment.ll_interest_select: LinearLayout get() = find(R.id.ll_interest_select)
val Fragment.ll_gender_select: LinearLayout get() = find(R.id.ll_gender_select)
val Fragment.llScrollView: LinearLayout get() = find(R.id.llScrollView)
val Fragment.fullBottomView: View get() = find(R.id.fullBottomView)
val Fragment.llBanner: LinearLayout get() = find(R.id.llBanner)
val Fragment.banner: BannerView get() = find(R.id.banner)
val Fragment.tv_user_id: TextView get() = find(R.id.tv_user_id)
val Fragment.tv_user: TextView get() = find(R.id.tv_user)
val Fragment.im_icon: ImageView get() = find(R.id.im_icon)
val Fragment.tv_message_unread: TextView get() = find(R.id.tv_message_unread)
val Fragment.tv_gender: TextView get() = find(R.id.tv_gender)
val Fragment.ll_user_tags: LinearLayout get() = find(R.id.ll_user_tags)
