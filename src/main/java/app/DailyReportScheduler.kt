/*
 * Sends a one-time usage report on the calendar day after the first recorded launch. The launch
 * time is stored once in preferences. Each check compares the local start of that day with the
 * start of today, reports when today is exactly the next day, and otherwise posts a task for the
 * coming midnight. After a report the status key holds doneValue, which stops both recording and
 * scheduling and keeps CombinedEventReporter.reportingEnabled on. Only one pending task is kept,
 * because a new schedule first pulls the old one out of TaskScheduler's handler and pool queues.
 */
package app

import analytics.AdjustEventTracker
import analytics.facebook.FacebookLogger
import app.analytics.AnalyticsTracker
import app.config4.CombinedEventReporter
import app.events2.DelayedEventLogger
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import app.strings.XorStrings.decrypt
import executor.TaskQueue2 as TaskScheduler
import java.util.Calendar
import app.log.Logger
import threading.TaskRunner

object DailyReportScheduler {
    val lastRecordKey = decrypt("")

    val statusKey = decrypt("")

    val doneValue = decrypt("")

    val TAG = decrypt("")

    /**
     * The one delayed Runnable waiting for midnight; it is replaced on each reschedule and set
     * back to null after it runs.
     */
    var pendingTask: Runnable? = null

    /**
     * 获取上次记录的时间戳
     */
    fun getLastRecordTime(): Long {
        // Zero means no launch time has been recorded yet, and callers treat it as the not-started
        // state.
        return (PrefsAccess.getCache() as SharedPrefStorage).getLong(lastRecordKey, 0L)
    }

    /**
     * 记录当前时间
     */
    fun recordCurrentTime() {
        // Recording is skipped once the report is done or a time already exists, so repeated calls
        // keep the earliest stored time.
        if ((PrefsAccess.getCache() as SharedPrefStorage).getString(statusKey, "") == doneValue) {
            Logger.log(TAG, decrypt(""))
            return
        }
        if (getLastRecordTime() != 0L) {
            Logger.log(TAG, decrypt(""))
            return
        }
        (PrefsAccess.getCache() as SharedPrefStorage).putLong(lastRecordKey, System.currentTimeMillis())
    }

    /**
     * 核心调度逻辑：检查时间间隔，进行上报或延时延迟
     */
    fun scheduleDailyReport() {
        val lastRecordTs = getLastRecordTime()
        if (lastRecordTs == 0L) {
            Logger.log(TAG, decrypt(""))
            return
        }

        // Once the report is done, the check only turns reporting on and stops.
        if ((PrefsAccess.getCache() as SharedPrefStorage).getString(statusKey, "") == doneValue) {
            Logger.log(TAG, decrypt(""))
            CombinedEventReporter.reportingEnabled.value = true
            return
        }

        val currentTs = System.currentTimeMillis()
        // 取记录和当前时间的自然日零点，用于判定是否跨天
        val lastRecordDate = getStartOfDay(lastRecordTs)
        val currentRecordDate = getStartOfDay(currentTs)

        // 将上次记录日期推后一天，用于判断当前是否为次日或更晚
        lastRecordDate.add(Calendar.DAY_OF_MONTH, 1)
        // Example: a first launch on Monday at 23:00 gives lastRecordDate of Tuesday 00:00 after
        // the add. A check on Tuesday at 09:00 has currentRecordDate Tuesday 00:00, so both flags
        // are true and the report is sent. A check on Monday at 23:30 makes both flags false, and
        // a task is posted for Tuesday 00:00.
        val triggerDate = currentRecordDate.timeInMillis >= lastRecordDate.timeInMillis
        
        // first means today is exactly the day after the first launch; second means today is that
        // day or a later one.
        val dayDiffResult = Pair(lastRecordDate == currentRecordDate, triggerDate)

        if (dayDiffResult.second) {
            Logger.log(TAG, decrypt(""))
            CombinedEventReporter.reportingEnabled.value = true
        }

        // When only second holds, meaning two or more days have passed, nothing is sent and no
        // task is posted; reporting is only turned on above.
        if (dayDiffResult.first) {
            // 恰为次日：直接上报时长
            reportUsage(currentTs, lastRecordTs)
        } else {
            Logger.log(TAG, decrypt("") + lastRecordTs + decrypt("") + currentTs)
            // 尚未到次日：计算当前时间到次日零点的延迟
            if (!dayDiffResult.second) {
                // The old task may be waiting in the handler queue or in the pool queue. take
                // returns the wrapper held for it, and that wrapper is removed from the worker and
                // main handlers or from the thread pool, while removeDelayed drops any delayed
                // entry.
                val oldTask = pendingTask
                if (oldTask != null) {
                    Logger.log(TAG, decrypt(""))
                    // 从 Handler 队列与线程池队列中移除旧任务
                    val handlerTasks = TaskScheduler.handlerTasks
                    val handlerWrapper = synchronized(handlerTasks) {
                        if (handlerTasks.size() > 0) handlerTasks.take(oldTask) else null
                    }
                    if (handlerWrapper != null) {
                        if (TaskScheduler.workerThread != null) {
                            TaskScheduler.getWorkerHandler().removeCallbacks(handlerWrapper)
                        }
                        TaskScheduler.getMainHandler().removeCallbacks(handlerWrapper)
                    }
                    val poolTasks = TaskScheduler.poolTasks
                    val poolWrapper = synchronized(poolTasks) {
                        if (poolTasks.size() > 0) poolTasks.take(oldTask) else null
                    }
                    TaskScheduler.removeDelayed(oldTask)
                    if (poolWrapper != null) {
                        try {
                            // A failure while removing from the pool is printed and otherwise
                            // ignored, so the new task is still scheduled.
                            TaskScheduler.threadPool?.remove(poolWrapper)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
                val task = Runnable {
                    runScheduledReport(currentTs, lastRecordTs)
                }
                pendingTask = task
                Logger.log(TAG, decrypt(""))
                
                // Example: a currentTs of 22:15 gives nextT at 00:00 the next day and a delay of
                // 6300000 ms, which is 1 h 45 min.
                val nextCal = Calendar.getInstance().apply {
                    timeInMillis = currentTs
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                    add(Calendar.DAY_OF_MONTH, 1)
                }
                val nextT = nextCal.timeInMillis
                val delay = nextT - currentTs
                Logger.log(TAG, decrypt("") + currentTs + decrypt("") + nextT + decrypt("") + delay)
                // A delay of zero or less is clamped to 0, so the task runs at once.
                TaskRunner.postAfter(task, if (delay > 0) delay else 0L)
            }
        }
    }

    /**
     * 辅助方法：获取指定时间戳的 00:00:00 时刻日历对象
     */
    fun getStartOfDay(ts: Long): Calendar {
        return Calendar.getInstance().apply {
            timeInMillis = ts
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * 执行上报：计算时间差并通知所有的分析组件
     */
    fun reportUsage(currentTs: Long, lastRecordTs: Long) {
        Logger.log(TAG, decrypt(""))
        val params = hashMapOf<String, String>()
        // A negative difference, such as one after the device clock moves back, becomes 0.
        // Example: 90061000 ms is sent as 90061 seconds.
        val durationMs = (currentTs - lastRecordTs).coerceAtLeast(0L)
        params[decrypt("")] = (durationMs / 1000).toString()

        // 分发到多种统计渠道
        AnalyticsTracker.trackEvent(decrypt(""), params)
        AdjustEventTracker.trackEvent(decrypt(""), params)
        FacebookLogger.logEvent(decrypt(""), params)
        DelayedEventLogger.trackEvent(decrypt(""), params)
        // Reporting is turned on here as well, and the status write that follows makes later
        // checks and recordings return early.
        CombinedEventReporter.reportingEnabled.value = true

        // 记录上报状态为已完成
        (PrefsAccess.getCache() as SharedPrefStorage).putString(statusKey, doneValue)
    }

    /**
     * 供 Runnable 执行的末端执行体
     */
    private fun runScheduledReport(currentTs: Long, lastRecordTs: Long) {
        // Clearing pendingTask after the report means a later reschedule has nothing to remove.
        Logger.log(TAG, decrypt(""))
        reportUsage(currentTs, lastRecordTs)
        pendingTask = null
    }
}
