package net.nend.android.tracking;

import android.content.Context;
import android.text.TextUtils;

import net.nend.android.w.NetworkRequest;

/**
 * Sends tracking requests (plain GETs whose answer is not used) in the background.
 */
public class TrackingSender {

    public enum TrackingType {
        ERROR
    }

    // An empty URL sends nothing.
    public void send(Context context, final String url, final TrackingType type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NetworkRequest.getInstance().execute(new NetworkRequest.RequestTask<Void>(
                new NetworkRequest.ResponseHandler<Void>() {
                    @Override
                    public String getRequestUrl() {
                        return url;
                    }

                    @Override
                    public Void makeResponse(byte[] bytes) {
                        return null;
                    }
                }), (response, e) -> { });
    }
}
