// Stand-in for Firebase (its project ids are hidden in this tree and its servers cannot be
// reached): records that it was started.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        Log.i("FirebaseStandIn", "initializeApp");
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
