/*
 * Declares the hooks that AppLifecycleManager broadcasts, in list order, to each registered
 * listener. Every hook has an empty body, so a subclass overrides only the events it needs. The
 * manager fires afterAppCreate during setup, then the activity and foreground/background hooks
 * from Android activity callbacks, then the first-frame and timed cold-start hooks from posted
 * tasks.
 */
package app.callback;

import android.app.Activity;

public abstract class AppLifecycleListener {

    private static LifecycleCallback sCallback;

    /**
     * Stores the callback in one static field shared by all listener instances, so a later call
     * replaces the earlier callback.
     */
    public static void setCallback(LifecycleCallback callback) {
        AppLifecycleListener.sCallback = callback;
    }

    public void afterFirstActivityFirstFrame(Activity activity) {
    }

    public void afterColdStartFinishedOneSecond() {
    }

    public void afterColdStartFinishedThreeSecond() {
    }

    public void afterColdStartFinishedFiveSecond() {
    }

    public void afterColdStartFinishedTenSecond() {
    }

    public void onAppToBackground(Activity activity) {
    }

    public void beforeFirstActivityCreate(String userId) {
    }

    public void afterAppCreate() {
    }

    public void onActivityCreate(Activity activity, String userId) {
    }

    public void onActivityResume(Activity activity, String userId) {
    }

    public void onActivityPause(Activity activity, String userId) {
    }

    public void onActivityDestory(Activity activity, String userId) {
    }

    public void onNetConnectChange(boolean netAvailable, int netType) {
    }

    public void onTokenUpdate() {
    }

    public void onLogin() {
    }

    public void onLogout() {
    }

    public void onAppForeground(Activity activity) {
    }
}
