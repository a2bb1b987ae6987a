package net.nend.android.w;

import android.util.Log;

import net.nend.android.NendAdLogger;
import net.nend.android.internal.utilities.NendErrorCode;

/**
 * Static logging facade. Each public overload fixes an android.util.Log priority and maps it to a
 * NendAdLogger level. Every message is prefixed with the class and method of the code that called
 * it.
 */
public final class LogUtil {

    public static void a(String message) {
        a(android.util.Log.DEBUG, message, null);
    }

    public static void a(NendErrorCode errorCode, Throwable ex) {
        a(android.util.Log.DEBUG, errorCode.b(), ex);
    }

    public static void c(String message) {
        a(android.util.Log.INFO, message, null);
    }

    public static void d(String message) {
        a(android.util.Log.WARN, message, null);
    }

    public static void b(String message, Throwable ex) {
        a(android.util.Log.WARN, message, ex);
    }

    public static void a(NendErrorCode errorCode) {
        a(android.util.Log.WARN, errorCode.b(), null);
    }

    public static void c(NendErrorCode errorCode, Throwable ex) {
        a(android.util.Log.WARN, errorCode.b(), ex);
    }

    public static void b(String message) {
        a(android.util.Log.ERROR, message, null);
    }

    public static void a(NendErrorCode errorCode, String message) {
        a(android.util.Log.ERROR, errorCode.a(message), null);
    }

    public static void b(NendErrorCode errorCode, Throwable ex) {
        a(android.util.Log.ERROR, errorCode.b(), ex);
    }

    public static void a(String message, Throwable ex) {
        a(android.util.Log.ERROR, message, ex);
    }

    private static void a(int priority, String message, Throwable ex) {
        NendAdLogger.LogLevel logLevel;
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
            // VERBOSE shares the DEBUG level. Any other priority falls to default and the message
            // is silently dropped.
            case android.util.Log.VERBOSE:
                logLevel = NendAdLogger.LogLevel.DEBUG;
                break;
            default:
                return;
        }

        a(message, ex, logLevel);
    }

    private static void a(String message, Throwable ex, NendAdLogger.LogLevel logLevel) {
        // The level filter runs before the stack walk, so suppressed messages never pay for
        // capturing a stack trace.
        if (!a(logLevel)) {
            return;
        }
        // frame of the code that called the public logging method
        int numOfTraceStack = 4;
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // This index depends on an exact call depth. Adding or removing a wrapper between a public
        // overload and this method makes the prefix name the wrong frame.
        StackTraceElement stackTraceElement = stackTraceElements[numOfTraceStack];
        StringBuilder sb = new StringBuilder();
        sb.append(stackTraceElement.getClassName());
        sb.append(".");
        sb.append(stackTraceElement.getMethodName());
        sb.append(":");
        sb.append("\n");
        sb.append(message);
        if (ex != null) {
            sb.append("\n");
            sb.append(android.util.Log.getStackTraceString(ex));
        }
        // With no logger registered, the text is built and then discarded.
        if (NendAdLogger.sharedInstance().logger != null) {
            NendAdLogger.sharedInstance().logger.logMessage(sb.toString(), logLevel);
        }
    }

    private static boolean a(NendAdLogger.LogLevel logLevel) {
        // A message passes when its level number is equal to or above the configured threshold.
        return logLevel.getInt() >= NendAdLogger.getLogLevel().getInt();
    }
}
