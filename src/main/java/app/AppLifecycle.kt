/*
 * Hooks app-wide lifecycle events to drive install reporting, a next-day usage report and
 * play-time logging. Construction registers UserRepository as the UserApi factory result, records
 * the first-launch time and starts the daily check, then either requests a signature or fetches a
 * device id before starting the install report. The first-activity hook repeats the install report
 * until a preference flag marks it done, while network and foreground callbacks restart a
 * device-info fetcher that has given up. Foreground and background switch DeviceIds.sdkVersion and
 * open and close a play-time session.
 */
package app

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import api.UserApi
import app.callback.AppLifecycleListener
import app.container.ServiceRegistry
import app.http.HttpApi
import app.info.DeviceIds
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import app.registry.ServiceLocator
import app.registry.ServiceManager
import app.strings.XorStrings.decrypt
import app2.AppGlobals
import device.info.DeviceInfo
import app.log.Logger
import counter.CounterStore
import threading.TaskRunner

/**
 * Unified Application Lifecycle and Initialization Listener.
 * Combines Lifecycle callbacks (App Start, Pause) and Initialization logic (Globals, Core Services).
 */
open class AppLifecycle : AppLifecycleListener() {

    /**
     * The factory returns the one UserRepository object on each create call instead of building a
     * new instance. recordCurrentTime must run before scheduleDailyReport, because the scheduler
     * returns early while no launch time is stored.
     */
    init {
        (ServiceLocator.getServiceManager() as ServiceRegistry).registerFactory(UserApi::class.java, object : ServiceManager.Factory<UserApi> {
            override fun create(context: Context, serviceManager: ServiceManager): UserApi {
                return UserRepository
            }
        })
        // 1. 记录当前时间
        DailyReportScheduler.recordCurrentTime()
        // 2. 启动调度检查
        DailyReportScheduler.scheduleDailyReport()
        // 3. Setup device reporting logic
        
        if (!DeviceInfo.getUserAgent().isNullOrEmpty()) {
            // A non-empty user agent leads straight to the signature request; without one, a
            // device id has to be fetched before the install report can start.
            ReportParams.requestSign()
        } else {
            ReportParams.startDidFetch(object : ReportCallback {
                override fun onResult(record: DeviceRecord?) {
                    // A null record or an empty did leaves the device id unsaved and the install
                    // report unstarted, and nothing in this callback retries.
                    if (record != null && !record.did.isNullOrEmpty()) {
                        DeviceIds.saveDeviceId(record.did)
                        ReportParams.startInstallReport()
                    }
                }
            })
        }
    }

    /**
     * Decides, before any activity exists, whether the install report still needs sending; both
     * flags are read from the raw preferences with SharedPrefStorage.keyPrefix put in front of the
     * key.
     */
    override fun beforeFirstActivityCreate(activityName: String?) {
        val logTag = ReportParams.logTag

        val reportCache = PrefsAccess.getCache() as SharedPrefStorage
        val reportedKey = ReportParams.appIdKey
        val isReported = reportCache.preferences.getBoolean(SharedPrefStorage.keyPrefix + reportedKey, false)
        
        // Install tracking logic
        if (!isReported) {
            (AppGlobals.callback as CounterStore).getFirstRunStatus()
            // getFirstRunStatus is called before firstRun is read, and its return value is
            // ignored. On a first run the channel flag is stored, so later launches that are no
            // longer first runs still retry the install report until the reported flag is set.
            if (CounterStore.firstRun) {
                (PrefsAccess.getCache() as SharedPrefStorage).putBoolean(ReportParams.channelKey, true)
                ReportParams.startInstallReport()
            } else {
                val flag = (PrefsAccess.getCache() as SharedPrefStorage).preferences
                    .getBoolean(SharedPrefStorage.keyPrefix + ReportParams.channelKey, false)
                if (flag) {
                    ReportParams.startInstallReport()
                }
            }
        }
    }

    override fun onActivityResume(activity: Activity?, activityName: String?) {
        super.onActivityResume(activity, activityName)
        // Every resume repeats the daily check, so the next-day report can also fire from here and
        // not only from the delayed task.
        DailyReportScheduler.scheduleDailyReport()
    }
    /**
     * Only a fetcher that gave up, has no device info, has nothing in flight and is not marked
     * failed is revived on reconnect; background sets hasFailed, so reconnects while in background
     * do not restart it.
     */
    override fun onNetConnectChange(isConnected: Boolean, type: Int) {
        val fetcher = ReportParams.activeFetcher
        if (fetcher != null) {
            fetcher.logMessage(decrypt("") + isConnected)
            if (isConnected) {
                if (fetcher.isGaveUp && fetcher.deviceInfo == null && !fetcher.isInFlight && !fetcher.hasFailed) {
                    fetcher.logMessage(decrypt(""))
                    fetcher.isGaveUp = false
                    // isGaveUp is cleared before the retry is scheduled, so a second trigger does
                    // not queue another retry; the retry runs after 500 ms.
                    fetcher.scheduleRetry(500)
                } else {
                    fetcher.logMessage(decrypt("") + fetcher.isGaveUp + decrypt("") + fetcher.isInFlight + decrypt("") + fetcher.hasFailed)
                }
            }
        }
    }

    /**
     * hasFailed is cleared first so the reconnect path can revive the fetcher again, and a retry
     * is scheduled here only when the network is available.
     */
    override fun onAppForeground(activity: android.app.Activity?) {
        // 1. Initialization related foreground logic
        DeviceIds.sdkVersion = DeviceIds.sdkKey
        val fetcher = ReportParams.activeFetcher
        if (fetcher != null) {
            fetcher.logMessage(decrypt(""))
            fetcher.hasFailed = false
            if (fetcher.isGaveUp && fetcher.deviceInfo == null && !fetcher.isInFlight) {
                if (HttpApi.isNetworkAvailable()) {
                    fetcher.logMessage(decrypt(""))
                    fetcher.isGaveUp = false
                    fetcher.scheduleRetry(500)
                } else {
                    fetcher.logMessage(decrypt("") + fetcher.isGaveUp + decrypt("") + fetcher.isInFlight)
                }
            } else {
                fetcher.logMessage(decrypt("") + fetcher.isGaveUp + decrypt("") + fetcher.isInFlight)
            }
        }
        
        // 2. Lifecycle related foreground logic (Time logging)
        Logger.log(PlayTimeTracker.timeLogKey, decrypt(""))

        // elapsedRealtime is monotonic, so changes to the wall clock do not move the session
        // start.
        PlayTimeTracker.sessionStartMillis = SystemClock.elapsedRealtime()

        PlayTimeTracker.scheduleSave()
    }

    /**
     * Marks the fetcher failed so onNetConnectChange leaves it alone until the next foreground,
     * reports the play time, and then removes PlayTimeTracker.saveTask from TaskRunner's handler
     * so no save runs while in background.
     */
    override fun onAppToBackground(activity: Activity?) {
        // 1. Initialization related background logic
        DeviceIds.sdkVersion = DeviceIds.sdkName
        val fetcher = ReportParams.activeFetcher
        if (fetcher != null) {
            fetcher.logMessage(decrypt(""))
            fetcher.hasFailed = true
        }
        
        // 2. Lifecycle related background logic (Time logging)
        Logger.log(PlayTimeTracker.timeLogKey, decrypt(""))
        PlayTimeTracker.reportPlayTime()
        TaskRunner.getHandler().removeCallbacks(PlayTimeTracker.saveTask)

    }
}
