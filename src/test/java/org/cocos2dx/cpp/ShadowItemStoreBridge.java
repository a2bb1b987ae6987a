/*
 * Replaces ItemStoreBridge's native purchase callbacks under Robolectric, recording in NativeCalls
 * each finished or failed payment with its item id, restore flag and subscription id or error
 * code, and the ids of items not yet handled.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Answers ItemStoreBridge's native methods through the recorder. */
@Implements(ItemStoreBridge.class)
public class ShadowItemStoreBridge {
    private static final String B = "ItemStoreBridge";

    @Implementation
    protected static void didFinishPayment(String itemID, boolean isRestore) {
        NativeCalls.record(B, "didFinishPayment", itemID, isRestore);
    }

    @Implementation
    protected static void didFinishSubscriptionPayment(String itemID, boolean isRestore, String subscriptionID) {
        NativeCalls.record(B, "didFinishSubscriptionPayment", itemID, isRestore, subscriptionID);
    }

    @Implementation
    protected static void didHappenedError(String itemID, boolean isRestore, int code) {
        NativeCalls.record(B, "didHappenedError", itemID, isRestore, code);
    }

    @Implementation
    protected static void didHappenedSubscriptionError(String itemID, boolean isRestore, int code) {
        NativeCalls.record(B, "didHappenedSubscriptionError", itemID, isRestore, code);
    }

    @Implementation
    protected static void gotUntreatedItemIds(String[] itemIDs) {
        // The cast makes the array a single argument, so {"a", "b"} records
        // gotUntreatedItemIds([a, b]); without it, a String[] would fill the varargs itself and
        // record gotUntreatedItemIds(a, b).
        NativeCalls.record(B, "gotUntreatedItemIds", (Object) itemIDs);
    }
}
