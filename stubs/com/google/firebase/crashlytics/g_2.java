// Stand-in for Firebase Crashlytics (no server here): logs the user id and the messages given.
package com.google.firebase.crashlytics;

import android.util.Log;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    public void d(String userId) {
        Log.i("FirebaseCrashlytics", "user id " + userId);
    }

    public void c(String message) {
        Log.i("FirebaseCrashlytics", message);
    }
}
