// Stand-in for Firebase Crashlytics: keeps its collection switch.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    /**
     * Starts false; real Crashlytics defaults to enabled.
     */
    boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
