package net.nend.android.mraid;

/**
 * Level of a console message of an MRAID content as the listener gets it.
 */
public enum MessageLevel {
    ERROR,
    LOG
}
