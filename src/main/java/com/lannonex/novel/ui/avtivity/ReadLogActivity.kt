/*
 * Shows the user's reading history as a paged list loaded by ShelfPresenter, with pull-to-refresh,
 * load-more and an edit mode for deleting entries. Pages come back through the
 * RecommendContract.View callbacks. The isRefreshing flag tells showRecommendBooks whether a page
 * replaces the list (first load or refresh) or is appended (load-more), and pageIndex holds the
 * next page to request. bookList is the same instance the adapter reads, so each change to it is
 * followed by a notify call. Deleting collects the checked rows, confirms in a dialog, has the
 * presenter delete them on a background task, then removes them from the list and leaves edit
 * mode.
 */
package com.lannonex.novel.ui.avtivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lannonex.ltr.R
import com.lannonex.ltr.constants.GlobalVariable
import com.lannonex.novel.adapter.BookListCommAdapter
import com.lannonex.novel.base.BaseActivity
import com.lannonex.novel.bean.ActiveLogInfo
import com.lannonex.novel.callback.RecommendContract
import com.lannonex.novel.config.MessageBus
import com.lannonex.novel.config.ReadSettings
import com.lannonex.novel.display.AsyncTaskHelper
import com.lannonex.novel.display.ToastUtils
import com.lannonex.novel.log.ActiveLogReporter
import com.lannonex.novel.model.RecommendBooks
import com.lannonex.novel.ui.book.ShelfPresenter
import com.lannonex.novel.view.CommonDialog
import com.lannonex.novel.view.CommonRefreshHeader
import com.lannonex.novel.view.DrawableCenterButton
import com.lannonex.novel.view.RecycleViewDivider
import com.lannonex.novel.view.recyclerview.RecyclerViewWithEmptyView
import com.lannonex.novellibrary.util.ColorUtils
import com.lannonex.novellibrary.utils.net.NetworkUtils
import com.lannonex.novellibrary.utils.common.ResUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.io.Serializable
import java.util.ArrayList
import java.util.Observable
import java.util.Observer

/**
 * 阅读记录
 */
class ReadLogActivity : BaseActivity(), View.OnClickListener, RecommendContract.View, BookListCommAdapter.OnItemClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, OnRefreshListener, Observer {

    companion object {
        /**
         * Intent extra key under which start stores the ActiveLogInfo and initData reads it back.
         */
        private var JsonLogKey = "json_log"

        fun getJsonLogKey(): String {
            return JsonLogKey
        }

        /**
         * 跳转
         */
        fun start(context: Context, jsonLogParam: ActiveLogInfo) {
            // The cast to Serializable throws a ClassCastException if ActiveLogInfo does not
            // implement it.
            context.startActivity(Intent(context, ReadLogActivity::class.java)
                    .putExtra(getJsonLogKey(), jsonLogParam as Serializable))
        }
    }

    private var presenter: ShelfPresenter? = null
    /**
     * Filled in place by showRecommendBooks and emptied by deletions; the adapter holds this same
     * instance, so changes show after a notify call.
     */
    private var bookList: MutableList<RecommendBooks>? = null
    private var adapter: BookListCommAdapter? = null
    /**
     * While true, row clicks toggle selection instead of opening a book, and updateEditUi turns
     * off refresh and load-more.
     */
    private var isEditMode: Boolean = false
    private var deleteDialog: CommonDialog? = null
    /**
     * Set only by onLoadmore. While true, loadData keeps pageIndex and showRecommendBooks appends
     * instead of clearing; every load path resets it to false.
     */
    private var isRefreshing = false
    /**
     * Set when a book is opened from the list and cleared only in onDestroy, so each later
     * onResume reloads the list.
     */
    private var needsRefresh = false
    private var activeLogInfo: ActiveLogInfo? = null
    /**
     * Next page to request. It is reset to 1 for a fresh load and goes up by one after each
     * non-empty page, e.g. after pages 1 and 2 arrive it is 3.
     */
    private var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_log)
        // initViews ends by calling initData, which reads activeLogInfo from the intent, so the
        // report must come after it to see that value.
        this.initViews()
        this.reportActiveLog()
    }

    public override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            loadData()
        }
    }

    private fun initViews() {
        val localSmartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        localSmartRefreshLayout!!.setOnRefreshListener(this)
        val localCommonRefreshHeader = this.findViewById<CommonRefreshHeader>(R.id.refreshHeader)
        localCommonRefreshHeader!!.setTextTips(R.string.common_refresh_tips)
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        smartRefreshLayout!!.setOnLoadmoreListener(this)
        val recyclerViewWithEmptyView = findViewById<RecyclerViewWithEmptyView>(R.id.recyclerListView)
        recyclerViewWithEmptyView!!.layoutManager = LinearLayoutManager(this)
        val tvReadlogTopLeftBtn = findViewById<TextView>(R.id.tv_readlog_top_leftBtn)
        tvReadlogTopLeftBtn!!.setOnClickListener(this)
        val imgReadlogTopLeftBtn = findViewById<ImageView>(R.id.img_readlog_top_leftBtn)
        imgReadlogTopLeftBtn!!.setOnClickListener(this)
        val tvReadlogTopRightBtn = findViewById<TextView>(R.id.tv_readlog_top_rightBtn)
        tvReadlogTopRightBtn!!.setOnClickListener(this)
        // The loading layout is shown only when the recycler view has an empty view, and btnToAdd
        // gets its listener only in that branch.
        if (findViewById<RecyclerViewWithEmptyView>(R.id.recyclerListView)!!.emptyView != null) {
            val btnToAdd = findViewById<DrawableCenterButton>(R.id.btnToAdd)
            btnToAdd.setOnClickListener(this)
            showLoadingLayout()
        }
        val recyclerListView = findViewById<RecyclerViewWithEmptyView>(R.id.recyclerListView)
        recyclerListView!!.addDivider(RecycleViewDivider(mContext, 0, 1, ResUtils.getColor(R.color.gay_drvier)))
        this.initData()
    }

    private fun initData() {
        if (intent.hasExtra(getJsonLogKey())) {
            activeLogInfo = intent.getSerializableExtra(getJsonLogKey()) as ActiveLogInfo
        }
        bookList = ArrayList()
        // The presenter is created once and reused if initData runs again.
        if (presenter == null) {
            presenter = ShelfPresenter(this)
        }
        // The adapter receives bookList itself, still empty here; rows appear once
        // showRecommendBooks fills it.
        adapter = BookListCommAdapter(this, bookList, GlobalVariable.modeOne)
        adapter!!.setOnItemClickListener(this)
        val recyclerViewWithEmptyView = findViewById<RecyclerViewWithEmptyView>(R.id.recyclerListView)
        recyclerViewWithEmptyView!!.setAdapter(adapter)
        this.loadData()
    }

    private fun showLoadingLayout() {
        val layEmpty = findViewById<LinearLayout>(R.id.layEmpty)
        layEmpty!!.visibility = View.INVISIBLE
        val layNetError = findViewById<LinearLayout>(R.id.layNetError)
        layNetError!!.visibility = View.INVISIBLE
        val layLoading = findViewById<LinearLayout>(R.id.layLoading)
        layLoading!!.visibility = View.VISIBLE
    }

    private fun showNetError() {
        val layEmpty = findViewById<LinearLayout>(R.id.layEmpty)
        layEmpty!!.visibility = View.INVISIBLE
        val layNetError = findViewById<LinearLayout>(R.id.layNetError)
        layNetError!!.visibility = View.VISIBLE
        val layLoading = findViewById<LinearLayout>(R.id.layLoading)
        layLoading!!.visibility = View.INVISIBLE
    }

    private fun showEmpty() {
        val layEmpty = findViewById<LinearLayout>(R.id.layEmpty)
        layEmpty!!.visibility = View.VISIBLE
        val layNetError = findViewById<LinearLayout>(R.id.layNetError)
        layNetError!!.visibility = View.INVISIBLE
        val layLoading = findViewById<LinearLayout>(R.id.layLoading)
        layLoading!!.visibility = View.INVISIBLE
    }

    /**
     * Offline, it shows the net-error layout, clears the load-more flag and stops both the header
     * and footer animations so neither keeps spinning. Online, a plain load restarts at page 1
     * while a load-more keeps the current pageIndex. Nothing is requested while the presenter is
     * null.
     */
    private fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.net_error)
            this.showNetError()
            isRefreshing = false
            val offlineRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            offlineRefreshLayout!!.finishRefresh()
            offlineRefreshLayout.finishLoadmore()
        } else {
            if (presenter != null) {
                if (!isRefreshing) {
                    pageIndex = 1
                }
                presenter!!.loadRecommendBooks(pageIndex)
            }
        }
    }

    private fun reportActiveLog() {
        if (activeLogInfo != null) {
            ActiveLogReporter.getInstance().sendActiveLog(activeLogInfo)
        }
    }

    /**
     * Marks the request as a load-more, so loadData keeps pageIndex and the reply is appended.
     */
    override fun onLoadmore(refreshlayout: RefreshLayout) {
        isRefreshing = true
        this.loadData()
    }

    /**
     * In edit mode a click flips that row's selection, then scans the whole list for any selected
     * row to pick the delete button colour. For example, unchecking the only checked row turns the
     * button back to the inactive colour. Outside edit mode the click opens the book in the
     * reader.
     */
    override fun onItemClick(position: Int) {
        if (isEditMode) {
            val book = adapter!!.getItem(position)
            val isSeleted = book.isSeleted
            adapter!!.getItem(position).isSeleted = !isSeleted
            adapter!!.notifyItemChanged(position)
            var isSeleted2 = false
            for (element in bookList!!) {
                if (element.isSeleted) {
                    isSeleted2 = true
                    break
                }
            }
            this.updateDeleteColor(isSeleted2)
            return
        }
        // Makes the list reload when the user comes back from the reader.
        this.needsRefresh = true
        val ks = adapter!!.getItem(position)
        val localActiveLogInfo = ActiveLogInfo()
        // The book's chapterkey is overwritten with its endkey, so both the reader and the log
        // entry use that value.
        ks.chapterkey = adapter!!.getItem(position).endkey
        localActiveLogInfo.isoutlink = "0"
        localActiveLogInfo.urlto = "neiye"
        localActiveLogInfo.urlfrom = "ydjl"
        localActiveLogInfo.bookid = ks.bookid
        localActiveLogInfo.sectionid = "" + ks.chapterkey
        // A chapter already downloaded is opened through startWithChapter; otherwise the plain
        // start is used.
        val isDown = ReadSettings.getInstance().isSectionDownloaded(ks.bookid, ks.chapterkey)
        if (isDown) {
            //有下载
            ReadActivity.startWithChapter(this, ks, false, localActiveLogInfo)
        } else {
            ReadActivity.start(this, ks, localActiveLogInfo)
        }
    }

    /**
     * Observer callback. It requests the page at the current pageIndex, which after a successful
     * load already points past the last page received. Whether the reply replaces or extends the
     * list depends on isRefreshing at that moment.
     */
    override fun update(o: Observable, arg: Any) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.net_error)
        } else {
            presenter!!.loadRecommendBooks(pageIndex)
        }
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        if (isEditMode) {
            // The header closes after a 1000 ms delay and no page is requested.
            refreshlayout.finishRefresh(1000)
            return
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            refreshlayout.finishRefresh(1000)
            ToastUtils.showToast(R.string.net_error)
            return
        }
        // Requests the first page and replaces the list; in edit mode or offline no page is
        // requested.
        isRefreshing = false
        pageIndex = 1
        presenter!!.loadRecommendBooks(pageIndex)
    }

    /**
     * A plain load clears the list first, while a load-more keeps it and closes the footer. A
     * non-empty page is appended and advances pageIndex, e.g. a refresh returning 20 books leaves
     * 20 rows and pageIndex 2. An empty page leaves pageIndex unchanged, so the next load-more
     * asks for the same page again.
     */
    override fun showRecommendBooks(list: List<RecommendBooks>) {
        if (!isRefreshing) {
            bookList!!.clear()
        } else {
            val loadLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            loadLayout!!.finishLoadmore()
        }
        if (bookList == null) {
            bookList = ArrayList()
        }
        if (!ResUtils.isEmpty(list)) {
            pageIndex++
            bookList!!.addAll(list)
        }
        isRefreshing = false
        this.showEmpty()
        adapter!!.notifyDataSetChanged()
    }

    override fun showLoading() {
        val loadLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (loadLayout != null) {
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout!!.finishRefresh()
            val refreshLayout1 = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout1!!.finishLoadmore()
            isRefreshing = false
            this.showNetError()
            ToastUtils.showToast(ResUtils.getString(R.string.net_error))
            this.dismissDialog()
        }
    }

    /**
     * Closes both refresh animations and shows the empty layout, but only while the refresh layout
     * is still found.
     */
    override fun hideLoading() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refreshLayout != null) {
            val refreshLayout1 = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout1!!.finishRefresh()
            val refreshLayout2 = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout2!!.finishLoadmore()
            this.showEmpty()
        }
    }

    /**
     * btnToAdd closes this screen and posts a MessageBus notification. The text left button sets
     * isEditMode false before exitEditMode redraws the rows and header. The image left button only
     * closes the screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnToAdd -> {
                this.finish()
                MessageBus.getInstance().postNotify(18)
                ActiveLogReporter.getInstance().reportUrl("32")
            }
            R.id.tv_readlog_top_leftBtn -> {
                isEditMode = false
                this.exitEditMode()
                ActiveLogReporter.getInstance().reportUrl("220")
            }
            R.id.tv_readlog_top_rightBtn -> {
                this.onRightButtonClick()
            }
            R.id.img_readlog_top_leftBtn -> this.finish()
        }
    }

    /**
     * With an empty list it only shows a toast. The first press enters edit mode. A press while
     * editing deletes the selection, and only when the network is available, because the deletion
     * goes through the presenter.
     */
    private fun onRightButtonClick() {
        if (bookList!!.size == 0) {
            ToastUtils.showToast(ResUtils.getString(R.string.book_empty_to_add))
            return
        }

        if (!isEditMode) {
            ActiveLogReporter.getInstance().reportUrl("218")
            isEditMode = true
            this.enterEditMode()
        } else {
            ActiveLogReporter.getInstance().reportUrl("219")
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(R.string.net_error)
            } else {
                this.deleteSelected()
            }
        }
    }

    /**
     * Every row gets its checkbox shown before one full redraw; updateEditUi then applies the new
     * mode to the header and refresh layout.
     */
    private fun enterEditMode() {
        for (element in bookList!!) {
            element.showCheckBox = true
        }
        adapter!!.notifyDataSetChanged()
        this.updateEditUi()
    }

    /**
     * Applies isEditMode to the screen. Refresh and load-more are off while editing, the right
     * button reads 删除 or 管理, and the text left button takes the place of the back icon. The delete
     * colour is reset each time, since no row is selected right after a mode change.
     */
    private fun updateEditUi() {
        val localSmartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        localSmartRefreshLayout!!.setEnableRefresh(!isEditMode)
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout!!.setEnableLoadmore(!isEditMode)
        val tvReadlogTopRightBtn = findViewById<TextView>(R.id.tv_readlog_top_rightBtn)
        tvReadlogTopRightBtn!!.text = if (isEditMode) "删除" else "管理"
        val tvReadlogTopLeftBtn = findViewById<TextView>(R.id.tv_readlog_top_leftBtn)
        tvReadlogTopLeftBtn!!.visibility = if (isEditMode) View.VISIBLE else View.GONE
        val imgReadlogTopLeftBtn = findViewById<ImageView>(R.id.img_readlog_top_leftBtn)
        imgReadlogTopLeftBtn!!.visibility = if (!isEditMode) View.VISIBLE else View.GONE
        this.updateDeleteColor(false)
    }

    /**
     * The button is blue only when editing and at least one row is selected; otherwise it uses the
     * inactive colour.
     */
    fun updateDeleteColor(hasSelect: Boolean) {
        if (hasSelect && isEditMode) {
            val tvReadlogTopRightBtn = findViewById<TextView>(R.id.tv_readlog_top_rightBtn)
            tvReadlogTopRightBtn!!.setTextColor(ColorUtils.getColor(R.color.nove_comm_blue))
        } else {
            val tvReadlogTopRightBtn2 = findViewById<TextView>(R.id.tv_readlog_top_rightBtn)
            tvReadlogTopRightBtn2!!.setTextColor(ColorUtils.getColor(R.color.text_color5))
        }
    }

    /**
     * Clears both the checkbox flag and the selection on every row, so the next edit session
     * starts with nothing selected. It does nothing before the adapter exists. It does not change
     * isEditMode itself, so callers set it false first, as onClick and the dialog's confirm branch
     * do.
     */
    fun exitEditMode() {
        if (adapter != null) {
            for (element in bookList!!) {
                element.showCheckBox = false
                element.isSeleted = false
            }
            adapter!!.notifyDataSetChanged()
            val tvReadlogTopLeftBtn = findViewById<TextView>(R.id.tv_readlog_top_leftBtn)
            tvReadlogTopLeftBtn!!.visibility = 8
            val imgReadlogTopLeftBtn = findViewById<ImageView>(R.id.img_readlog_top_leftBtn)
            imgReadlogTopLeftBtn!!.visibility = View.VISIBLE
            this.updateEditUi()
        }
    }

    /**
     * Gathers the selected rows in list order. With none selected it shows a toast instead of the
     * dialog, which ensures the id string built later is not empty.
     */
    fun deleteSelected() {
        var needDeleteList: ArrayList<RecommendBooks> = ArrayList()
        for (element in bookList!!) {
            if (element.isSeleted) {
                needDeleteList.add(element)
            }
        }
        if (needDeleteList.isEmpty()) {
            ToastUtils.showToast(ResUtils.getString(R.string.has_not_selected_delete_book))
        } else {
            this.showDeleteConfirm(needDeleteList)
        }
    }

    private fun showDeleteConfirm(selectedBooks: List<RecommendBooks>) {
        // The dialog is built once and reused. Its click listener is replaced on every call so
        // that confirming acts on this call's selectedBooks.
        if (deleteDialog == null) {
            deleteDialog = CommonDialog(this as Context)
                    .build()
            deleteDialog!!.setTitle(mContext.getString(R.string.remove_selected_book))
            deleteDialog!!.setDescribe("")
            deleteDialog!!.setRightText(mContext.getString(R.string.confirm))
            deleteDialog!!.setLeftText(mContext.getString(R.string.cancel))
            deleteDialog!!.setButtonsClickListener()
        }
        deleteDialog!!.setClickListener { id ->
            if (id == R.id.text_left) {
                // 取消
                deleteDialog!!.dismiss()
            } else if (id == R.id.text_right) {
                // 确定

                isEditMode = false
                // isEditMode is cleared before the background work starts, and the progress dialog
                // stays up until removeFromAdapter hides it.
                deleteDialog!!.dismiss()
                this@ReadLogActivity.showDialog()

                // The selection goes into doInBackground, and the same list comes back into
                // onPostExecute.
                AsyncTaskHelper.execute(selectedBooks, object : AsyncTaskHelper.TaskCallback<List<RecommendBooks>, List<RecommendBooks>> {


                    override fun doInBackground(params: List<RecommendBooks>): List<RecommendBooks> {
                        return removeFromStore(params)
                    }

                    override fun onPostExecute(result: List<RecommendBooks>) {
                        removeFromAdapter(result)
                    }


                    // Joins the book ids with commas and drops the trailing one, e.g. ids 12 and
                    // 34 give "12,34," and then "12,34". deleteSelected only gets here with at
                    // least one book, so the substring end is never negative. The input list is
                    // returned unchanged for onPostExecute.
                    fun removeFromStore(needRemoveList: List<RecommendBooks>): List<RecommendBooks> {
                        var bookIds = ""
                        for (book in selectedBooks) {
                            bookIds += book.bookid + ","
                        }
                        bookIds = bookIds.substring(0, bookIds.length - 1)
                        presenter!!.deleteReadRecord(bookIds)
                        return needRemoveList
                    }

                    // Does nothing if the recycler view is no longer found. Otherwise it removes
                    // each deleted row from bookList, hides the progress dialog and shows the
                    // empty layout, and exitEditMode's notifyDataSetChanged redraws the list.
                    fun removeFromAdapter(needRemoveList: List<RecommendBooks>) {
                        if (findViewById<RecyclerViewWithEmptyView>(R.id.recyclerListView) != null) {
                            for (element in needRemoveList) {
                                bookList!!.remove(element)
                            }
                            this@ReadLogActivity.hideDialog()
                            this@ReadLogActivity.showEmpty()
                            this@ReadLogActivity.exitEditMode()
                        }
                    }
                })
            }
        }
        deleteDialog!!.show()
    }

    /**
     * Releases the reused delete dialog and detaches the presenter, which initData created during
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (deleteDialog != null) {
            deleteDialog!!.release()
        }
        dismissDialog()
        needsRefresh = false
        presenter!!.detach()
    }
}
