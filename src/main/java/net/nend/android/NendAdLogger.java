package net.nend.android;

import android.util.Log;

/**
 * Where the SDK's log messages go: a caller sets {@link #logger} on the shared instance, and
 * messages below the level threshold are dropped.
 */
public final class NendAdLogger {

    public enum LogLevel {
        DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }
    }

    public interface Logger {
        void logMessage(String message, LogLevel logLevel);
    }

    private static final NendAdLogger INSTANCE = new NendAdLogger();
    private static LogLevel logLevel = LogLevel.INFO;

    public Logger logger;

    private NendAdLogger() {
    }

    public static NendAdLogger sharedInstance() {
        return INSTANCE;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }
}
