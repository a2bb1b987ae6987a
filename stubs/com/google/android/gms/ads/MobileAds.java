// Stand-in for the Google Mobile Ads SDK's entry point (no ad server here): initialisation
// completes on the main looper; each load is served unless its ad unit id is empty (code 1) or a
// test set an error for it with setNextLoadError; a test may make the next show fail with
// setNextShowError.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;
    private static int errorCode;
    private static int failingLoads;
    private static AdError showError;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** For tests: the next {@code loads} load requests fail with {@code code}. */
    public static void setNextLoadError(int code, int loads) {
        errorCode = code;
        failingLoads = loads;
    }

    /** For tests: the next full-screen ad shown fails to show with {@code code}. */
    public static void setNextShowError(int code) {
        showError = new AdError(code, "Show failed with code " + code);
    }

    /** The outcome of one show, taken when it is made: null when the ad shows. */
    static AdError showError() {
        AdError error = showError;
        showError = null;
        return error;
    }

    /** The outcome of one load request, decided when it is made: null when an ad is served. */
    static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request: empty ad unit id");
        }
        if (failingLoads > 0) {
            failingLoads--;
            return new LoadAdError(errorCode, "Load failed with code " + errorCode);
        }
        return null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
