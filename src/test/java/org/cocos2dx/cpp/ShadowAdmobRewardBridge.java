/*
 * Replaces AdmobRewardBridge's native reward callbacks under Robolectric, so each start, close or
 * failure is recorded in NativeCalls as text such as AdmobRewardBridge.didFail(3) for tests to
 * check.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdmobRewardBridge.class)
public class ShadowAdmobRewardBridge {
    @Implementation
    protected static void didStart() {
        NativeCalls.record("AdmobRewardBridge", "didStart");
    }
    @Implementation
    protected static void didClose(boolean ok) {
        NativeCalls.record("AdmobRewardBridge", "didClose", ok);
    }
    @Implementation
    protected static void didFail(int code) {
        NativeCalls.record("AdmobRewardBridge", "didFail", code);
    }
}
