/*
 * Replaces InterstitialBridge's native callbacks under Robolectric; each one is recorded in
 * NativeCalls with its flag, e.g. InterstitialBridge.didCloseAppOpen(false).
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InterstitialBridge.class)
public class ShadowInterstitialBridge {
    /**
     * App-open results are recorded under their own names, so tests can tell them apart from the
     * interstitial's didClose.
     */
    @Implementation
    protected static void didLoadedAppOpen(boolean ok) {
        NativeCalls.record("InterstitialBridge", "didLoadedAppOpen", ok);
    }
    @Implementation
    protected static void didCloseAppOpen(boolean ok) {
        NativeCalls.record("InterstitialBridge", "didCloseAppOpen", ok);
    }
    @Implementation
    protected static void didClose(boolean ok) {
        NativeCalls.record("InterstitialBridge", "didClose", ok);
    }
}
