/*
 * Drives the banner, interstitial, app-open and rewarded AdMob bridges through their static entry
 * points inside a Robolectric-built AppActivity. It checks the callbacks they send back to native
 * code and the AdViews they add under the content view. Each test starts from an empty native call
 * record and no queued load errors. Posted main-looper work runs when the looper is idled, as
 * after() does, so callback asserts follow it. Delayed retries are reached by advancing the looper
 * clock, and log lines under the Ads tag show each banner's lifecycle calls in order.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The AdMob bridges as the game's native code calls them, at density 2 on a 320 dp wide screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdmobBridgesTest {
    /**
     * Built fresh for each test in start(), so every test gets a resumed activity of its own.
     */
    private ActivityController<AppActivity> app;

    @Before
    public void start() {
        // The native call record is static and shared across tests, so it is emptied before the
        // activity starts.
        NativeCalls.CALLS.clear();
        // Clears any queued load errors so loads succeed unless the test itself queues failures.
        MobileAds.setNextLoadError(0, 0);
        app = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Runs posted work; gives and forgets the native calls made. */
    private static String after() {
        // Idling runs every task already due on the main looper, including callbacks the bridges
        // post; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Calls are joined with single spaces in recorded order, so a test can compare a whole
        // sequence as one string.
        String calls = String.join(" ", NativeCalls.CALLS);
        NativeCalls.CALLS.clear();
        return calls;
    }

    private static List<AdView> adViews(View v, List<AdView> out) {
        if (v instanceof AdView) out.add((AdView) v);
        // Depth-first walk: for a non-group view the loop condition stops at once, so leaves add
        // only themselves and AdViews come out in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) adViews(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private List<AdView> adViews() {
        // Starts at the activity's content root, so any AdView the bridges add anywhere beneath it
        // is found.
        return adViews(app.get().findViewById(android.R.id.content), new ArrayList<>());
    }

    private static void assertPlaced(AdView v, float x, float y, int width, int height) {
        // Measuring with spec 0, which is UNSPECIFIED, lets the view report the size its layout
        // params ask for before comparing.
        v.measure(0, 0);
        // Placement is carried by translation; comparing two lists reports all four numbers at
        // once when any one differs.
        assertEquals(List.of(x, y, width, height), List.of(v.getTranslationX(), v.getTranslationY(), v.getMeasuredWidth(), v.getMeasuredHeight()));
    }

    @Test
    public void configureCallsBackAfterInitialisation() {
        BannerBridge.configure();
        // The configure callback is delivered only once posted work runs, which after() triggers.
        assertEquals("BannerBridge.callbackConfigure()", after());
    }

    @Test
    public void bannerIsAdaptiveAtItsOffsetsOncePerId() {
        // At density 2 on 320 dp: banner width 320 × 2 = 640 px, banner height 50 dp × 2 = 100 px,
        // rectangle height 250 dp × 2 = 500 px.
        assertEquals(List.of(640f, 100f, 500f), List.of(BannerBridge.getBannerWidth(), BannerBridge.getBannerHeight(), BannerBridge.getRectangleHeight()));
        BannerBridge.createBanner("b", 10, 20, 30);
        // Same id again with other offsets is ignored, so the single view keeps the first offsets
        // 10 and 20.
        BannerBridge.createBanner("b", 50, 60, 30);
        after();
        assertEquals(1, adViews().size());
        AdView banner = adViews().get(0);
        assertPlaced(banner, 10, 20, 640, 100);
        BannerBridge.hideBanner("b");
        // Hiding sets GONE rather than removing the view, which is why the rectangle test can
        // reuse it.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rectangleIsCentredAndReusedPerId() {
        // The rectangle is 300 × 250 dp, 600 × 500 px. Its translation is the given point minus
        // half its size, so (400, 500) gives (400 − 300, 500 − 250) = (100, 250).
        BannerBridge.createRectangle("r", 400, 500);
        AdView rect = adViews().get(0);
        assertPlaced(rect, 100, 250, 600, 500);
        BannerBridge.hideBanner("r");
        // Same id after hiding shows and moves the existing view instead of adding another; (300,
        // 260) gives (300 − 300, 260 − 250) = (0, 10).
        BannerBridge.createRectangle("r", 300, 260);
        assertEquals(List.of(rect), adViews());
        assertEquals(View.VISIBLE, rect.getVisibility());
        assertPlaced(rect, 0, 10, 600, 500);
    }

    @Test
    public void removedBannersAreDestroyedAndLeaveTheLayoutAndMayBeMadeAgain() {
        ViewGroup content = app.get().findViewById(android.R.id.content);
        // Child count before any ad, so the end can check that removing everything leaves no extra
        // layer behind.
        int layers = content.getChildCount();
        BannerBridge.createBanner("a", 0, 0, 30);
        BannerBridge.createRectangle("b", 300, 250);
        after();
        List<AdView> views = adViews();
        BannerBridge.removeBanner("a");
        // Removing a leaves only the rectangle, which was found second in the walk.
        assertEquals(List.of(views.get(1)), adViews());
        BannerBridge.createBanner("a", 0, 0, 30);
        // a was made again after its removal, so removeAllBanner destroys it a second time, along
        // with b.
        BannerBridge.removeAllBanner();
        assertEquals(layers, content.getChildCount());
        // Only destroy lines count here; the Ads tag also carries resume and pause lines.
        assertEquals(List.of("destroy a", "destroy a", "destroy b"),
                ShadowLog.getLogsForTag("Ads").stream().map(l -> l.msg).filter(m -> m.startsWith("destroy")).toList());
        // Ids freed by removal can be used again: both views come back.
        BannerBridge.createBanner("a", 0, 0, 30);
        BannerBridge.createRectangle("b", 300, 250);
        assertEquals(2, adViews().size());
    }

    @Test
    public void lifecycleReachesEveryBannerAndLaterOnes() {
        // The activity is already resumed, so the new banner gets resume at once.
        BannerBridge.createBanner("a", 0, 0, 30);
        app.pause();
        // Made while paused, b is paused straight away, so its first line is pause b.
        BannerBridge.createBanner("b", 0, 0, 30);
        app.resume();
        // Stop logs nothing for banners; destroy reaches a and b.
        app.pause().stop().destroy();
        // After destroy, a new banner is destroyed as soon as it is made.
        BannerBridge.createBanner("c", 0, 0, 30);
        assertEquals("resume a,pause a,pause b,resume a,resume b,pause a,pause b,destroy a,destroy b,destroy c",
                String.join(",", ShadowLog.getLogsForTag("Ads").stream().map(l -> l.msg).toList()));
    }

    @Test
    public void interstitialIsShownClosedAndLoadedAgain() {
        InterstitialBridge.loadingInterstitial("i");
        after();
        assertTrue(InterstitialBridge.isReady("i"));
        InterstitialBridge.showIS("i");
        assertEquals("InterstitialBridge.didClose(true)", after());
        // Closing starts a new load, so the same id is ready again right after.
        assertTrue(InterstitialBridge.isReady("i"));
        // An id never loaded still gets a close callback, with false.
        InterstitialBridge.showIS("x");
        assertEquals("InterstitialBridge.didClose(false)", after());
    }

    @Test
    public void interstitialThatCannotShowClosesUnshownAndLoadsAgain() throws InterruptedException {
        InterstitialBridge.loadingInterstitial("i");
        after();
        // A second show from the GL thread passes isReady while the first ad is still up.
        InterstitialBridge.showIS("i");
        Thread gl = new Thread(() -> InterstitialBridge.showIS("i"));
        gl.start();
        gl.join();
        // The second show runs on its own thread and is joined, so it has finished before after()
        // idles. The first ad closes with true and the second show with false.
        assertEquals("InterstitialBridge.didClose(true) InterstitialBridge.didClose(false)", after());
        // A queued show error makes the show fail with didClose(false), yet the next ad is still
        // loaded, so isReady holds.
        MobileAds.setNextShowError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        InterstitialBridge.showIS("i");
        assertEquals("InterstitialBridge.didClose(false)", after());
        assertTrue(InterstitialBridge.isReady("i"));
    }

    @Test
    public void failedInterstitialLoadsAgainAfter30s() {
        // One failing no-fill load; its retry is scheduled, not immediate.
        MobileAds.setNextLoadError(AdRequest.ERROR_CODE_NO_FILL, 1);
        InterstitialBridge.loadingInterstitial("i");
        after();
        assertFalse(InterstitialBridge.isReady("i"));
        // At 29 seconds the retry has not run; the 30th second brings it, and it succeeds.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertFalse(InterstitialBridge.isReady("i"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(InterstitialBridge.isReady("i"));
    }

    @Test
    public void appOpenAdLoadsAndShowsOnce() {
        // A network error on the load reports didLoadedAppOpen(false), and showing with nothing
        // loaded closes with false.
        MobileAds.setNextLoadError(AdRequest.ERROR_CODE_NETWORK_ERROR, 1);
        InterstitialBridge.loadAppOpen("o");
        assertEquals("InterstitialBridge.didLoadedAppOpen(false)", after());
        InterstitialBridge.showAppOpen();
        assertEquals("InterstitialBridge.didCloseAppOpen(false)", after());
        InterstitialBridge.loadAppOpen("o");
        assertEquals("InterstitialBridge.didLoadedAppOpen(true)", after());
        InterstitialBridge.showAppOpen();
        assertEquals("InterstitialBridge.didCloseAppOpen(true)", after());
        // An app-open ad serves one show: the next show finds nothing and reports false.
        InterstitialBridge.showAppOpen();
        assertEquals("InterstitialBridge.didCloseAppOpen(false)", after());
    }

    @Test
    public void rewardedAdStartsAndClosesRewarded() {
        AdmobRewardBridge.loadRewardAd("r");
        after();
        assertTrue(AdmobRewardBridge.isReady());
        AdmobRewardBridge.show();
        // A shown reward ad reports start, then close with true, and isReady turns false
        // afterwards.
        assertEquals("AdmobRewardBridge.didStart() AdmobRewardBridge.didClose(true)", after());
        assertFalse(AdmobRewardBridge.isReady());
        AdmobRewardBridge.loadRewardAd("r");
        after();
        // On a show error the start callback never comes, only didClose(false).
        MobileAds.setNextShowError(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        AdmobRewardBridge.show();
        assertEquals("AdmobRewardBridge.didClose(false)", after());
        assertFalse(AdmobRewardBridge.isReady());
    }

    @Test
    public void rewardedLoadRetriesNoFillTenTimesElseAfter30s() {
        // Two network errors queued: the load reports didFail(2) at once, and the retry 30 seconds
        // later meets the second error and reports it again.
        MobileAds.setNextLoadError(AdRequest.ERROR_CODE_NETWORK_ERROR, 2);
        AdmobRewardBridge.loadRewardAd("r");
        assertEquals("AdmobRewardBridge.didFail(2)", after());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("AdmobRewardBridge.didFail(2)", after());
        // Ten no-fill failures are retried without any callback and the eleventh attempt loads, so
        // nothing is reported.
        MobileAds.setNextLoadError(AdRequest.ERROR_CODE_NO_FILL, 10);
        AdmobRewardBridge.loadRewardAd("r");
        assertEquals("", after());
        // Eleven no-fill failures use up the retries and report didFail(3).
        MobileAds.setNextLoadError(AdRequest.ERROR_CODE_NO_FILL, 11);
        AdmobRewardBridge.loadRewardAd("r");
        assertEquals("AdmobRewardBridge.didFail(3)", after());
    }
}
