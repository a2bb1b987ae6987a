/*
 * Builds every bridge during onCreate but keeps references only to the banner and item-store
 * bridges, the only ones given later lifecycle calls. The banner bridge gets pause, resume and
 * destroy; the item store gets only destroy.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start: constructs each bridge once, so that native code can call their static
 * methods.
 */
public class AppActivity extends Cocos2dxActivity {
    private BannerBridge bannerBridge;
    private ItemStoreBridge itemStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity setup runs before any bridge is constructed.
        super.onCreate(savedInstanceState);
        new NativeBridge(this);
        bannerBridge = new BannerBridge(this);
        new InterstitialBridge(this);
        new AdmobRewardBridge(this);
        new FireBaseBridge(this);
        itemStore = new ItemStoreBridge(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerBridge.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerBridge.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerBridge.onDestroy();
        itemStore.onDestroy();
    }
}
