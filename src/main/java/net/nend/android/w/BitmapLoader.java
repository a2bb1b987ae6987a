/*
 * Wraps image downloads in network request tasks whose handler returns the captured URL and
 * decodes the response bytes into a Bitmap. Null bytes or a decode error give null. It also clamps
 * an interval into the range 30 to 99999.
 */
package net.nend.android.w;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    private static final Object[] DECODE_LOCK = new Object[0];

    public static NetworkRequest.RequestTask<Bitmap> createRequestTask(final String url) {
        return new NetworkRequest.RequestTask<>(new NetworkRequest.ResponseHandler<Bitmap>() {
            @Override
            public String getRequestUrl() {
                return url;
            }

            @Override
            public Bitmap makeResponse(final byte[] data) {
                if (data != null) {
                    try {
                        // decoding is serialized through a shared lock
                        synchronized (DECODE_LOCK) {
                            return BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                    } catch (OutOfMemoryError e) {
                        // On out-of-memory the garbage collector is nudged, the cause is logged at
                        // debug level, and control falls through to return null.
                        System.gc();
                        LogUtil.debugWithCause(net.nend.android.internal.utilities.NendErrorCode.ERR_HTTP_REQUEST, e);
                    } catch (IllegalStateException e) {
                        LogUtil.debugWithCause(net.nend.android.internal.utilities.NendErrorCode.ERR_HTTP_REQUEST, e);
                    }
                }
                return null;
            }
        });
    }

    /**
     * For example, 10 becomes 30, 45 stays 45 and 120000 becomes 99999.
     */
    public static int clampInterval(int value) {
        if (value > 99999) {
            return 99999;
        } else if (value <= 30) {
            return 30;
        } else {
            return value;
        }
    }
}
