/*
 * Keeps the first VAST error code raised while parsing and logs it. A static helper substitutes a
 * code into an error-tracking URL and sends that URL through TrackingSender.
 */
package net.nend.android.vast;

import android.content.Context;

import net.nend.android.tracking.TrackingSender;
import net.nend.android.w.LogUtil;

public class VastErrorHandler {
    private ErrorCode errorCode;

    /**
     * Starting at NONE means the first setErrorCode call always sticks. Passing NONE keeps the
     * slot open, so a later real code is still accepted.
     */
    public VastErrorHandler() {
        errorCode = ErrorCode.NONE;
    }

    // Only the first error code is kept; later ones are ignored.
    public void setErrorCode(ErrorCode errorCode) {
        if (this.errorCode == ErrorCode.NONE) {
            this.errorCode = errorCode;
            LogUtil.logError("VAST Error Code: " + errorCode.getCode());
        } else {
            LogUtil.debug("Already set VAST Error Code.");
        }
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public static void reportError(Context context, String url, ErrorCode errorCode) {
        // The numeric code fills the [ERRORCODE] placeholder, and any other bracketed macro in the
        // URL is removed. An empty url is passed on unchanged.
        url = VastParser.replaceMacro(VastParser.MacroType.ERRORCODE, url, Integer.toString(errorCode.getCode()));
        new TrackingSender().send(context, url, TrackingSender.TrackingType.ERROR);
    }
}
