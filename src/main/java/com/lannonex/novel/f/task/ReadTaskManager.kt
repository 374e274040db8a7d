/*
 * Tracks reading tasks: a countdown of reading time completes timed tasks 103, 110, 111 and 112 at
 * milestones, and a count of distinct chapters completes task 104. fetchTaskConfig starts a
 * TaskConfigLoader, whose result arrives in onConfigLoaded and sets the countdown length, chapter
 * limit and per-task thresholds. startReadTimer then builds a ReadTimer that calls back into
 * onReadTimeCounted. Progress is kept across runs in AccountStore, PreferenceUtil and the reader
 * cache. Completing 103, 110 or 111 saves the next code to the task table.
 */
package com.lannonex.novel.f.task

import android.text.TextUtils
import com.lannonex.novel.bean.TaskConfigBean
import com.lannonex.novel.callback.TaskConfigCallbacks.TaskConfigCallback
import com.lannonex.novel.callback2.ReadTaskListener
import com.lannonex.novel.config.ReaderCacheManager
import com.lannonex.novel.database.DaoFactory
import com.lannonex.novel.database.TaskDao
import com.lannonex.novel.display.AccountStore
import com.lannonex.novel.display.RequestInfo
import com.lannonex.novel.f.listener.ReadTimeCallback
import com.lannonex.novel.task.TaskConfigLoader
import com.lannonex.novel.task.timer.ReadTimer
import com.lannonex.novellibrary.common.AppContext
import com.lannonex.novellibrary.utils.date.DateUtils as DateUtil
import com.lannonex.novellibrary.common.prefs.PreferenceUtil

class ReadTaskManager private constructor() : TaskConfigCallback, ReadTimeCallback {

    private var taskTable: TaskDao? = null

    private var sessionTimer: ReadTimer? = null
    /**
     * Full countdown length in milliseconds, 10800000 by default, replaced in onConfigLoaded by
     * the stored or configured value.
     */
    private var readTimeMillis = 10800000L

    private var listener: ReadTaskListener? = null

    private var chapterLimit = 10
    /**
     * Per-task thresholds in milliseconds keyed by task code, filled only from config. Entries are
     * overwritten but never cleared, and a missing or 0 entry falls back to a default in
     * onReadTimeCounted.
     */
    private val conditionTimes: HashMap<Int, Long>

    fun fetchTaskConfig() {
        val loader =
            TaskConfigLoader(this)
        loader.loadTaskConfig()
    }

    fun startReadTimer(bookId: String?, listener: ReadTaskListener?) {
        // Nothing starts, and the listener is not kept, for an empty bookId or when none of the
        // four timed tasks can be shown.
        if (!isTaskEnabled(bookId)) return
        this.listener = listener
        val lasReadTime = AccountStore.getInstance().getLong(
            "task_reader_timer_time",
            readTimeMillis)
        var finalRemainTime = AccountStore.getInstance().getLong(
            "task_reader_timer_time_180",
            readTimeMillis)
        // subtract what is still missing of the first 30 minutes
        if (lasReadTime <= 1800000L) {
            // For example, a stored first value of 600000 with 10800000 remaining gives 10800000 -
            // 1200000 = 9600000.
            finalRemainTime -= 1800000L - lasReadTime
        }
        val toReNew = DateUtil.isNeedRenew(
            AccountStore.getInstance().readLong("task_reader_date"))
        // When DateUtil.isNeedRenew returns false, the carried-over time is dropped, and the full
        // readTimeMillis is both used and stored.
        if (!toReNew) {
            finalRemainTime = readTimeMillis
            AccountStore.getInstance().putLong(
                "task_reader_timer_time_180",
                readTimeMillis)
        }
        sessionTimer = ReadTimer.newInstance(this, finalRemainTime, toReNew)
        // Written after the check above, so the next call compares against this start.
        AccountStore.getInstance().putLong("task_reader_date", System.currentTimeMillis())
        dispatchTimerState()
        if (TaskManager.getInstance().canShowTask(103, true)) {
            taskTable?.saveTask(103.toString())
        }
    }

    private fun isTaskEnabled(bookId: String?): Boolean {
        if (TextUtils.isEmpty(bookId)) return false
        val taskManager = TaskManager.getInstance()
        val read30Enabled = taskManager.canShowTask(103, false)
        val read60Enabled = taskManager.canShowTask(110, true)
        val read120Enabled = taskManager.canShowTask(111, true)
        val read180Enabled = taskManager.canShowTask(112, true)
        return read30Enabled || read60Enabled || read120Enabled || read180Enabled
    }

    private fun dispatchTimerState() {
        // Any status other than 0, 1 or 2 leaves the timer untouched.
        if (sessionTimer == null) return
        val state = sessionTimer?.getStatus()
        // states 0 and 2 start the timer, state 1 pauses it
        if (state == 0) {
            sessionTimer?.start()
        } else if (state == 1) {
            sessionTimer?.pause()
        } else if (state == 2) {
            sessionTimer?.start()
        }
    }

    /**
     * Milestones are exact matches of the remaining time, measured back from the 112 threshold.
     * With defaults they fall at 9000000 (103), 7200000 (110), 3600000 (111) and 0 (112). Only a
     * tick reporting exactly one of these values acts, and when two thresholds give the same
     * value, only the earlier branch runs.
     */
    override fun onReadTimeCounted(remainMillis: Long) {
        val taskManager = TaskManager.getInstance()
        val min30 = 1800000L
        val read30RemainTime = conditionTimes[103]?.takeIf { it != 0L } ?: min30
        val read60RemainTime = conditionTimes[110]?.takeIf { it != 0L } ?: 3600000L
        val read120RemainTime = conditionTimes[111]?.takeIf { it != 0L } ?: 7200000L
        val read180RemainTime = conditionTimes[112]?.takeIf { it != 0L } ?: 10800000L
        if (remainMillis == read180RemainTime - read30RemainTime) {
            if (taskManager.canShowTask(103, false)) {
                // A logged-out user gets the remaining time saved, the timer paused and the
                // listener told, instead of completion.
                if (RequestInfo.isLoggedIn()) {
                    taskManager.completeTask(103)
                    taskTable?.saveTask(110.toString())
                } else {
                    saveRemainingTime()
                    listener?.onTimeReached()
                }
            }
        } else if (remainMillis == read180RemainTime - read60RemainTime) {
            if (taskManager.canShowTask(110, true)) {
                taskManager.completeTask(110)
                taskTable?.saveTask(111.toString())
            }
        } else if (remainMillis == read180RemainTime - read120RemainTime) {
            if (taskManager.canShowTask(111, true)) {
                taskManager.completeTask(111)
                taskTable?.saveTask(112.toString())
            }
        } else if (remainMillis == 0L) {
            if (taskManager.canShowTask(112, true)) {
                taskManager.completeTask(112)
                AccountStore.getInstance().putLong("task_reader_timer_time_180", remainMillis)
            }
            // The timer stops at 0 whether or not task 112 could be completed; the stored
            // remainder becomes 0 only when it was.
            stopTimer()
        }
    }

    fun saveRemainingTime() {
        // The remaining time is read before pausing; with no timer, 0 is stored.
        val remainTime = sessionTimer?.getRemainTime() ?: 0L
        sessionTimer?.pause()
        AccountStore.getInstance().putLong("task_reader_timer_time_180", remainTime)
    }

    private fun stopTimer() {
        sessionTimer?.stop()
    }

    fun recordChapter(bookId: String?, chapterId: Int?) {
        // A null chapterId is recorded as chapter 0.
        val id = chapterId ?: 0
        if (!TaskManager.getInstance().canShowTask(104, true)
            || TextUtils.isEmpty(bookId)) return
        val chapters = ReaderCacheManager.getInstance().getReadChapterNums()
        val finalChapters = if (chapters == null) {
            val tempChapters: MutableList<Int> = ArrayList()
            tempChapters.add(id)
            tempChapters
        } else {
            // Keeps the cached list free of duplicates, so rereading a chapter is not counted
            // twice.
            if (!chapters.contains(id)) {
                chapters.add(id)
            }
            chapters
        }
        // With the default limit of 10, the tenth distinct chapter completes task 104 and resets
        // the list to empty instead of saving it.
        if (finalChapters.size >= chapterLimit) {
            TaskManager.getInstance().completeTask(104)
            clearChapterRecords()
        } else {
            ReaderCacheManager.getInstance().saveReadChapterNums(finalChapters)
        }
    }

    private fun clearChapterRecords() {
        ReaderCacheManager.getInstance().saveReadChapterNums(ArrayList<Int>())
    }

    /**
     * Stored values are loaded first, so a null response or a code other than 200 leaves the last
     * persisted limit and length in effect.
     */
    override fun onConfigLoaded(configs: TaskConfigBean?) {
        readTimeMillis = PreferenceUtil.getInt(
            AppContext.getContext(),
            "task_read_time_180",
            readTimeMillis.toInt())
            .toLong()
        chapterLimit = PreferenceUtil.getInt(
            AppContext.getContext(),
            "task_chapter_times",
            chapterLimit)
        if (configs != null && configs.code == 200) {
            val tasks = configs.data
            val times: MutableList<Long> = ArrayList()
            for (bean in tasks) {
                // A status of "-1" resets that task code in the task table before its condition is
                // read.
                if ("-1" == bean?.status) {
                    if (taskTable != null) {
                        taskTable?.markUndone(bean.code.toString())
                    }
                }
                when (bean?.code) {
                    104 -> {
                        if (bean.conditionNum > 0) {
                            chapterLimit = bean.conditionNum
                        }
                        // Persisted even when conditionNum is 0 or below; the current chapterLimit
                        // is then written back.
                        PreferenceUtil.putInt(
                            AppContext.getContext(),
                            "task_chapter_times",
                            chapterLimit)
                    }
                    103 -> if (bean.conditionNum > 0) {
                        // conditionNum is in minutes, so 180 becomes 180 * 60 * 1000 = 10800000,
                        // computed as a Long because of the 1000L factor.
                        val time = bean.conditionNum * 60 * 1000L
                        times.add(time)
                        conditionTimes.put(103, time)
                    }
                    110 -> if (bean.conditionNum > 0) {
                        val time = bean.conditionNum * 60 * 1000L
                        times.add(time)
                        conditionTimes.put(110, time)
                    }
                    111 -> if (bean.conditionNum > 0) {
                        val time = bean.conditionNum * 60 * 1000L
                        times.add(time)
                        conditionTimes.put(111, time)
                    }
                    112 -> if (bean.conditionNum > 0) {
                        val time = bean.conditionNum * 60 * 1000L
                        times.add(time)
                        conditionTimes.put(112, time)
                    }
                }
            }
            // The countdown takes the threshold of the last timed task in config order, not the
            // largest; with none configured, readTimeMillis is kept.
            val resetConfigTime = if (null == times.lastOrNull()) 0L else times.lastOrNull()!!
            if (resetConfigTime != 0L) {
                // 此处使用配置的阅读时长
                readTimeMillis = resetConfigTime
            }
            PreferenceUtil.putInt(
                AppContext.getContext(),
                "task_read_time_180",
                readTimeMillis.toInt())
        }
    }

    companion object {
        private var instance: ReadTaskManager? = null

        private fun setInstance(instance: ReadTaskManager?) {
            ReadTaskManager.instance = instance
        }

        /**
         * Synchronized so that concurrent first calls create a single instance.
         */
        @Synchronized
        fun obtain(): ReadTaskManager {
            if (getInstance() == null) {
                setInstance(ReadTaskManager())
            }
            return getInstance()!!
        }

        private fun getInstance(): ReadTaskManager? {
            return instance
        }
    }

    init {
        conditionTimes = HashMap<Int, Long>()
        // taskTable may be null; every use goes through ?., so task-table writes are then skipped.
        taskTable = DaoFactory.getDao("task_table") as TaskDao?
    }
}
