package net.nend.android.mraid;

/**
 * What the MRAID activity reports to the logging receiver; the ordinal is the result code and the
 * name is the key of the message.
 */
public enum ResultCode {
    LOGGING
}
