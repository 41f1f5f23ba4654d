/*
 * Process-wide static state: the application context, process and package identity, background and
 * debug flags, log level, startup timestamps and a single AppCallback. Nothing is set here except
 * defaults, and the fields are plain statics with no synchronization.
 */
package app2;

import android.content.Context;

public class AppGlobals {

    /**
     * Context对象
     */
    public static Context sApplicationContext;

    /**
     * 是否处于后台
     */
    public static boolean sIsAppInBackground;

    /**
     * 是否已经启动了Activity
     */
    public static boolean sIsActivityStarted;

    /**
     * 包名
     */
    public static String sPackageName;

    /**
     * 是否是主进程
     */
    public static boolean sIsMainProcess;

    /**
     * 当前进程名
     */
    public static String sCurProcessName;

    public static String pub;

    /**
     * 是否可调试
     */
    public static boolean sIsDebuggable;

    /**
     * 日志级别
     */
    public static int logLevel = -1;

    /**
     * 进程启动耗时
     */
    public static long sProcessStartConsumeTime = -1;

    /**
     * 主Activity启动时间
     */
    public static long sMainActivityStartTime = -1;

    /**
     * Application onCreate开始时间
     */
    public static long sAppOncreateTime = -1;

    /**
     * Application onCreate结束时间
     */
    public static long sAppOncreateEndTime = -1;


    /**
     * One callback slot shared by the whole process; it stays null until setCallback is called.
     */
    public static AppCallback callback;

    /**
     * Overwrites any earlier callback instead of adding to it.
     */
    public static void setCallback(AppCallback callback) {
        AppGlobals.callback = callback;
    }

}
