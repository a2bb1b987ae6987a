/*
 * Routes SDK log calls to the logger registered with NendAdLogger. Each public method passes an
 * android.util.Log priority, a message and an optional cause to log(), which maps the priority to
 * a NendAdLogger.LogLevel. write() then drops messages below the configured level, prefixes the
 * class and method of a fixed stack frame, and appends the cause's stack trace. It hands the text
 * to the shared logger only when one is set. The frame index depends on every public method
 * calling log(), which calls write() directly.
 */
package net.nend.android.w;

import android.util.Log;

import net.nend.android.NendAdLogger;
import net.nend.android.internal.utilities.NendErrorCode;

public final class LogUtil {

    public static void debug(String message) {
        log(android.util.Log.DEBUG, message, null);
    }

    public static void debugWithCause(NendErrorCode errorCode, Throwable ex) {
        log(android.util.Log.DEBUG, errorCode.getLogMessage(), ex);
    }

    public static void info(String message) {
        log(android.util.Log.INFO, message, null);
    }

    public static void warn(String message) {
        log(android.util.Log.WARN, message, null);
    }

    public static void warnWithCause(String message, Throwable ex) {
        log(android.util.Log.WARN, message, ex);
    }

    /**
     * Uses the error code's own message text; the overload taking a String logs that text
     * unchanged.
     */
    public static void warn(NendErrorCode errorCode) {
        log(android.util.Log.WARN, errorCode.getLogMessage(), null);
    }

    public static void warnWithCause(NendErrorCode errorCode, Throwable ex) {
        log(android.util.Log.WARN, errorCode.getLogMessage(), ex);
    }

    public static void logError(String message) {
        log(android.util.Log.ERROR, message, null);
    }

    public static void logError(NendErrorCode errorCode, String message) {
        log(android.util.Log.ERROR, errorCode.getLogMessage(message), null);
    }

    public static void errorWithCause(NendErrorCode errorCode, Throwable ex) {
        log(android.util.Log.ERROR, errorCode.getLogMessage(), ex);
    }

    public static void errorWithCause(String message, Throwable ex) {
        log(android.util.Log.ERROR, message, ex);
    }

    private static void log(int priority, String message, Throwable ex) {
        NendAdLogger.LogLevel logLevel;
        // VERBOSE shares DEBUG's level, and any other priority, such as ASSERT, returns without
        // logging anything.
        switch (priority) {
            case android.util.Log.ERROR:
                logLevel = NendAdLogger.LogLevel.ERROR;
                break;
            case android.util.Log.WARN:
                logLevel = NendAdLogger.LogLevel.WARN;
                break;
            case android.util.Log.INFO:
                logLevel = NendAdLogger.LogLevel.INFO;
                break;
            case android.util.Log.DEBUG:
            case android.util.Log.VERBOSE:
                logLevel = NendAdLogger.LogLevel.DEBUG;
                break;
            default:
                return;
        }

        write(message, ex, logLevel);
    }

    private static void write(String message, Throwable ex, NendAdLogger.LogLevel logLevel) {
        // The level check runs first, so filtered messages never pay for the stack walk.
        if (!isLoggable(logLevel)) {
            return;
        }
        // frame of the code that called the public logging method
        int numOfTraceStack = 4;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StackTraceElement stackTraceElement = stackTraceElements[numOfTraceStack];
        StringBuilder sb = new StringBuilder();
        sb.append(stackTraceElement.getClassName());
        sb.append(".");
        sb.append(stackTraceElement.getMethodName());
        sb.append(":");
        // The output is two lines: "Class.method:", then the message, followed by the cause's
        // stack trace when one is given.
        sb.append("\n");
        sb.append(message);
        if (ex != null) {
            sb.append("\n");
            sb.append(android.util.Log.getStackTraceString(ex));
        }
        // With no logger registered, the formatted text is built and discarded.
        if (NendAdLogger.sharedInstance().logger != null) {
            NendAdLogger.sharedInstance().logger.logMessage(sb.toString(), logLevel);
        }
    }

    private static boolean isLoggable(NendAdLogger.LogLevel logLevel) {
        // A message passes when its level's int is at least the configured level's int, so raising
        // the configured level hides the lower levels.
        return logLevel.getInt() >= NendAdLogger.getLogLevel().getInt();
    }
}
