/*
 * Runs the game's activity under Robolectric and plays a script of native-side calls against the
 * device, ad, Firebase and billing bridges. show() prints each returned value, while ShadowLog
 * echoes the bridges' log lines to standard output. The script makes no assertions and only
 * prints. Posted main-looper work runs when the looper is idled, so each section idles after its
 * calls and before reading results that depend on them.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game's activity under Robolectric, then calls a few bridge methods as the game's
 * native code would, printing what they return and each native callback that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /**
     * Prints in a "game -> call = result" form so the calls stand apart from the log lines echoed
     * to the same stream.
     */
    private static void show(String call, Object result) {
        System.out.println("game -> " + call + " = " + result);
    }

    @Test
    public void run() {
        // Sends every Log call to standard output, so the bridges' own log lines appear between
        // the printed results.
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume before any bridge is called.
        Robolectric.buildActivity(AppActivity.class).setup();
        show("NativeBridge.getDeviceName()", NativeBridge.getDeviceName());
        show("NativeBridge.getOSVersion()", NativeBridge.getOSVersion());
        show("NativeBridge.isOnline()", NativeBridge.isOnline());
        show("NativeBridge.isTablet()", NativeBridge.isTablet());
        show("NativeBridge.transformThreeComma(1234567)", NativeBridge.transformThreeComma(1234567f));
        NativeBridge.requestReview();
        // Idling here lets the review flow posted by requestReview run before the ad calls start.
        shadowOf(Looper.getMainLooper()).idle();
        admob();
        firebase();
        billing();
    }

    private static void admob() {
        BannerBridge.configure();
        BannerBridge.createBanner("banner-1", 0, 0, 30);
        show("BannerBridge.getBannerHeight()", BannerBridge.getBannerHeight());
        InterstitialBridge.loadingInterstitial("interstitial-1");
        AdmobRewardBridge.loadRewardAd("reward-1");
        // One idle delivers the configure callback and finishes both loads, so isReady can be true
        // just below.
        shadowOf(Looper.getMainLooper()).idle();
        show("InterstitialBridge.isReady(interstitial-1)", InterstitialBridge.isReady("interstitial-1"));
        InterstitialBridge.showIS("interstitial-1");
        // The close and start callbacks from both shows arrive on the next idle.
        AdmobRewardBridge.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void billing() {
        c_2.addProduct(new k("gem_pack", "100 gems", "$0.99", 990_000L, false));
        // Store information loads through posted work; the getters below see gem_pack only because
        // of the idle in between.
        ItemStoreBridge.loadingStoreInformation(new String[] {"gem_pack"});
        shadowOf(Looper.getMainLooper()).idle();
        show("ItemStoreBridge.getDescription(\"gem_pack\")", ItemStoreBridge.getDescription("gem_pack"));
        show("ItemStoreBridge.getLocalPrice(\"gem_pack\")", ItemStoreBridge.getLocalPrice("gem_pack"));
        show("ItemStoreBridge.getPrice(\"gem_pack\")", ItemStoreBridge.getPrice("gem_pack"));
        // Buys with restore false and consumable true; the result callback comes on the next idle.
        ItemStoreBridge.startPurchase("gem_pack", false, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Asks for owned product ids; the answer is a native callback delivered after idling.
        ItemStoreBridge.loadUntreatedItemIds();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void firebase() {
        FireBaseBridge.setUpFirebase();
        FireBaseBridge.analyticsWithName("game_start");
        // Writes the name and score children under players/p1; the tag saved comes back in the
        // finish callback.
        FireBaseBridge.setValue("players/p1", new String[] {"name", "score"}, new String[] {"pino", "10"}, "saved");
        // Adds one to score, 10 becoming 11, and decrements nothing; the Firestore write below
        // posts that same 11.
        FireBaseBridge.transactionPostWithIncrement("players/p1", new String[] {"score"}, new String[0], "scored");
        FireBaseBridge.loadingValue("players/p1");
        FireBaseBridge.setValueToFireStore("ranking", "p1", java.util.Map.of("score", 11), "posted");
        FireBaseBridge.getOrderedValueFromFireStore("ranking", "score", true, 10, "ranking");
        FireBaseBridge.initRemoteConfig(false);
        // The server value for stages is set before fetchAndActivate, so the activated config
        // holds it.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.setServerValue("stages", "12");
        FireBaseBridge.fetchAndActivate();
        shadowOf(Looper.getMainLooper()).idle();
        // Read after the idle so the fetch has completed and 12 is active; a read before
        // activation gives 0.
        show("FireBaseBridge.fetchRemoteConfig(\"stages\")", FireBaseBridge.fetchRemoteConfig("stages"));
    }
}
