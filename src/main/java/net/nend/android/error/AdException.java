package net.nend.android.error;

import net.nend.android.vast.ErrorCode;

/**
 * An ad that cannot be used, with the VAST error that rejected it.
 */
public class AdException extends Exception {
    private final ErrorCode errorCode;

    public AdException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
