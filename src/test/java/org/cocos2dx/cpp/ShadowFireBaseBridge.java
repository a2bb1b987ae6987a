/*
 * Replaces FireBaseBridge's native callbacks under Robolectric with recorders, so tests can read
 * from NativeCalls which values, fetch results, transfers and change events the Java side passed
 * back. Every method hands its own name and its arguments, in declared order, to rec, which adds
 * the bridge name; NativeCalls.record builds the text, so gotIntValue(5, "score", true) reads
 * FireBaseBridge.gotIntValue(5, score, true).
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Answers FireBaseBridge's native methods with the recorder. */
@Implements(FireBaseBridge.class)
public class ShadowFireBaseBridge {
    /**
     * The args array is passed on as the varargs array itself, so each argument keeps its own slot
     * in the recorded text.
     */
    private static void rec(String method, Object... args) {
        NativeCalls.record("FireBaseBridge", method, args);
    }

    @Implementation protected static void gotIntValue(int value, String key, boolean isSuccess) { rec("gotIntValue", value, key, isSuccess); }
    @Implementation protected static void gotStringValue(String value, String key) { rec("gotStringValue", value, key); }
    /**
     * Arrays are printed by content: keys {"a", "b"} and values {1, 2} under key "k" give
     * FireBaseBridge.gotMapValue([a, b], [1, 2], k, true).
     */
    @Implementation protected static void gotMapValue(String[] keys, long[] values, String key, boolean isSuccess) { rec("gotMapValue", keys, values, key, isSuccess); }
    @Implementation protected static void gotURL(String url, String key, boolean isSuccess) { rec("gotURL", url, key, isSuccess); }
    @Implementation protected static void gotValue(Object object, String key, boolean isSuccess) { rec("gotValue", object, key, isSuccess); }
    @Implementation protected static void gotProgress(String key, float progress) { rec("gotProgress", key, progress); }
    /**
     * Every byte of data goes into the text, so {1, 2} appears as [1, 2], and a null array appears
     * as null.
     */
    @Implementation protected static void gotFile(byte[] data, String key, boolean isSuccess, int size, String host) { rec("gotFile", data, key, isSuccess, size, host); }
    @Implementation protected static void finishedTransaction(String key, boolean isSuccess) { rec("finishedTransaction", key, isSuccess); }
    @Implementation protected static void removedValue(String key, boolean isSuccess) { rec("removedValue", key, isSuccess); }
    @Implementation protected static void completeFetch(int result, String key) { rec("completeFetch", result, key); }
    @Implementation protected static void completeFetchAndActivate(boolean isSuccess) { rec("completeFetchAndActivate", isSuccess); }
    @Implementation protected static void detectValueChanged(String key, Object matchedNum) { rec("detectValueChanged", key, matchedNum); }
    @Implementation protected static void detectChildChanged(String key, Object matchedNum) { rec("detectChildChanged", key, matchedNum); }
    @Implementation protected static void detectChildAdded(String key, Object matchedNum) { rec("detectChildAdded", key, matchedNum); }
    @Implementation protected static void detectChildMoved(String key, Object matchedNum) { rec("detectChildMoved", key, matchedNum); }
    @Implementation protected static void detectChildRemoved(String key, Object matchedNum) { rec("detectChildRemoved", key, matchedNum); }
}
