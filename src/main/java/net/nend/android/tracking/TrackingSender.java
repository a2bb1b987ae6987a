package net.nend.android.tracking;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.nend.android.internal.utilities.NendErrorCode;
import net.nend.android.w.LogUtil;

/**
 * Sends tracking requests (plain GETs whose answer is not used) on a background thread.
 */
public class TrackingSender {

    public enum TrackingType {
        ERROR
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TrackingSender");
        thread.setDaemon(true);
        return thread;
    });

    // An empty URL sends nothing.
    public void send(Context context, final String url, final TrackingType type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                LogUtil.a(type + " tracking: " + connection.getResponseCode() + " " + url);
            } catch (IOException e) {
                LogUtil.b(NendErrorCode.ERR_HTTP_REQUEST, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
