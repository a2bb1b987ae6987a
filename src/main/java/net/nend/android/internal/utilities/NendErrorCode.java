package net.nend.android.internal.utilities;

/**
 * Error codes of the SDK, each with the message that is logged for it.
 */
public enum NendErrorCode {
    ERR_HTTP_REQUEST("Failed to send the HTTP request.");

    private final String message;

    NendErrorCode(String message) {
        this.message = message;
    }

    /** The message for this code. */
    public String getLogMessage() {
        return name() + ": " + message;
    }

    /** The message for this code followed by a detail. */
    public String getLogMessage(String detail) {
        return getLogMessage() + " " + detail;
    }
}
