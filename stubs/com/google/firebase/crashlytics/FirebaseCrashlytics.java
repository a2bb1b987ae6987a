// Stand-in for Firebase Crashlytics (no server here): logs the user id and the messages given.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        Log.i("FirebaseCrashlytics", "user id " + userId);
    }

    public void log(String message) {
        Log.i("FirebaseCrashlytics", message);
    }
}
