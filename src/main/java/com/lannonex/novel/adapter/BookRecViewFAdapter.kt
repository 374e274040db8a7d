/*
 * Fills a ViewFlipper with one inflated item view per recommendation and reports a tap on an item
 * by its list position. The constructor builds and binds the views, and notify does the same after
 * emptying the flipper. setActiveClickListener may be called after either one, because the
 * listener is looked up at tap time.
 */
package com.lannonex.novel.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.lannonex.ltr.R
import com.lannonex.novel.model.RecommendFlipperModel
import com.lannonex.novellibrary.utils.common.ResUtils

class BookRecViewFAdapter(dataList: List<RecommendFlipperModel.DataBean>?, vf: ViewFlipper?, context: Context) {

    private var activeClickListener: ActiveClickListener? = null

    private var mDataList: List<RecommendFlipperModel.DataBean> = mutableListOf()
    private var mVf: ViewFlipper? = vf
    private var mContext: Context = context
    private var mViewHolder: ViewHolder? = null

    init {
        if (dataList != null){
            // Must be assigned before binding, since each holder reads its row from mDataList by
            // position.
            mDataList = dataList
            dataList?.forEach {
                onBindViewHolder(
                    onCreateView(mVf),
                    dataList.indexOf(it))
            }
        }

    }

    fun notify(dataList: List<RecommendFlipperModel.DataBean>?) {
        if (dataList != null){
            mDataList = dataList
            // Clearing first keeps the old items from staying next to the new ones; a null list
            // leaves the current views in place.
            mVf?.removeAllViews()
            dataList?.forEach {
                onBindViewHolder(
                    onCreateView(mVf),
                    dataList.indexOf(it))
            }
        }
    }

    fun setActiveClickListener(activeClickListener: ActiveClickListener) {
        this.activeClickListener = activeClickListener
    }

    private fun onCreateView(vf: ViewFlipper?): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_book_rc_vf_layout, null)

        val viewHolder = ViewHolder(view)

        // Overwritten on every inflation, so it refers only to the most recently created holder.
        mViewHolder = viewHolder

        vf?.addView(view)

        return viewHolder
    }

    fun onBindViewHolder(viewHolder: ViewHolder?, position: Int) {
        viewHolder?.bindData(mDataList, position)
        //给数据
    }

    inner class ViewHolder(view: View) {
        private var tvVfTitle: TextView? = view.findViewById<View>(R.id.tvVFTitle) as TextView
        private var tvVfDesc: TextView? = view.findViewById<View>(R.id.tvVFDesc) as TextView
        private var llVF: LinearLayout? = view.findViewById<View>(R.id.llVF) as LinearLayout

        fun bindData(dataList: List<RecommendFlipperModel.DataBean>?, position: Int) {
            if (dataList != null&& !dataList.isEmpty()) {

                val title = dataList[position].title

                // An empty title leaves whatever text the layout gives tvVFTitle.
                if (!TextUtils.isEmpty(title)) tvVfTitle?.text = dealTitle(title)

                tvVfDesc?.text = dataList[position].description

                llVF?.setOnClickListener {
                    // The position is captured per view, while activeClickListener is read at tap
                    // time.
                    activeClickListener?.goActive(position)
                }
            }

        }

        /**
         * Characters accepted by ResUtils.isChinese weigh 2 and others weigh 1. Characters are
         * kept while the running weight is at most 8, and the cut text is returned only when the
         * total exceeds 8. For example, "ABCDEFGHIJ" (weight 10) becomes "ABCDEFGH", and five
         * Chinese characters (weights 2, 4, 6, 8, 10) keep the first four.
         */
        private fun dealTitle(title: String): CharSequence {
            var chinaNum = 0
            var resultLengthTitle = ""
            title?.split("")?.forEach {
                // split("") also yields empty pieces at the ends, which are skipped here.
                if (!TextUtils.isEmpty(it)) {
                    if (ResUtils.isChinese(it))
                        chinaNum += 2
                    else
                        chinaNum += 1

                    if (chinaNum <= 8) resultLengthTitle += it

                }
            }
            return if (chinaNum > 8) resultLengthTitle else title
        }

    }

    interface ActiveClickListener{
        fun goActive(postion: Int)
    }
}
