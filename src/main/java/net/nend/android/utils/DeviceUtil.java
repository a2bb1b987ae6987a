package net.nend.android.utils;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Facts about the device that ad requests carry.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /** The user agent of the device's web view, which the ad server gets with each request. */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
