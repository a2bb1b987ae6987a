package net.nend.android.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;

import net.nend.android.w.CommonUtil;
import net.nend.android.w.LogUtil;

/**
 * Makes the URL of a banner ad request for one ad spot. The ad server's address is a setting: the
 * app's manifest names it in a {@code <meta-data>} element under {@link #SERVER_URL_KEY}.
 */
public final class AdRequestBuilder {

    /** The meta-data name under which the app gives the ad server's URL. */
    public static final String SERVER_URL_KEY = "net.nend.android.AD_SERVER_URL";

    private final String serverUrl;
    private final int spotId;
    private final String apiKey;

    public AdRequestBuilder(Context context, int spotId, String apiKey) {
        this.serverUrl = readServerUrl(context);
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    /** The server's address with the spot, the API key and the user agent as query parameters. */
    public String createRequestUrl(String userAgent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("spot", String.valueOf(spotId));
        params.put("apikey", apiKey);
        params.put("ua", userAgent);
        return CommonUtil.appendQueryParameters(serverUrl, params);
    }

    private static String readServerUrl(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getString(SERVER_URL_KEY) != null) {
                return metaData.getString(SERVER_URL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorWithCause(e.getMessage(), e);
        }
        LogUtil.logError("No ad server address: set the meta-data " + SERVER_URL_KEY);
        return null;
    }
}
