/*
 * Records each BannerBridge.callbackConfigure() call in NativeCalls instead of reaching the native
 * side under Robolectric.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BannerBridge.class)
public class ShadowBannerBridge {
    @Implementation
    protected static void callbackConfigure() {
        NativeCalls.record("BannerBridge", "callbackConfigure");
    }
}
