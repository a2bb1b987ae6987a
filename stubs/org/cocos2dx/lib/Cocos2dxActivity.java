// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not rebuilt here):
// a plain Activity whose GL-thread work is posted to the main looper.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
