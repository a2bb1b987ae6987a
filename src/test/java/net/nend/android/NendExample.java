/*
 * Runs three sample uses of the SDK in one test and prints the results instead of asserting.
 * vastAd builds ad data from VAST JSON and catches the exception a 2.0 document raises. banner
 * loads an ad from a local server through the loader and prints its fields. mraid shows HTML
 * content, then feeds console messages to the page's chrome client so the check listener prints
 * them.
 */
package net.nend.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;
import net.nend.android.mraid.MraidProvider;
import net.nend.android.banner.BannerAdListener;
import net.nend.android.loader.AdLoader;
import net.nend.android.data.AdData;
import net.nend.android.error.AdException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses the ad SDK part as a library caller would, printing what comes out.
 */
@RunWith(RobolectricTestRunner.class)
public class NendExample {

    /** Shows an MRAID content; the page's console output (no JS runs here) goes through its chrome client. */
    private void mraid() {
        // setup() drives the host activity through creation to resumed, so it can start other
        // activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NendAdMraidProvider provider = new MraidProvider();
        provider.setNendAdMraidContentCheckListener((level, message) -> System.out.println("mraid console " + level + ": " + message));
        // Writes the HTML to a file in app storage. The last argument becomes the output prefix
        // carried in the intent.
        provider.setTargetMraidContent(host, "<script>console.error('no mraid.js');console.log('ready')</script>", "example");
        provider.showMraid(host);
        // Under Robolectric, showMraid only records the started intent, so the activity is built
        // from that intent here.
        MraidActivity shown = Robolectric.buildActivity(MraidActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The WebView is the first child of the activity's content view.
        WebView web = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("mraid shows " + shadowOf(web).getLastLoadedUrl());
        // Delivers the same two messages the page's script contains, each with its own level.
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("no mraid.js", "", 1, ConsoleMessage.MessageLevel.ERROR));
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("ready", "", 1, ConsoleMessage.MessageLevel.LOG));
        // The listener is reached through the main looper, so nothing prints until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        vastAd();
        banner();
        mraid();
    }

    private void vastAd() throws Exception {
        JSONObject json = new JSONObject().put("id", "ad-1").put("adType", "VAST").put("orientation", 1)
                .put("adm", VastAdTest.VAST).put("adInfo", new JSONObject().put("ctaButtonText", "Install"));
        AdData ad = new AdData(json);
        // Per VastAdTest's expectations, clickUrl holds the media URL, adSource the click-through,
        // and skipOffset the progress offset in seconds. That is 3610 for 01:00:10, which these
        // labels print.
        System.out.println("VAST ad " + ad.adId + ": media " + ad.clickUrl + ", click-through " + ad.adSource
                + ", progress at " + ad.skipOffset + " s, button \"" + ad.ctaButtonText + "\", displayable "
                + ad.isDisplayable());
        try {
            // Only the version attribute changes. AdData then throws AdException, printed with its
            // numeric code and name.
            new AdData(json.put("adm", VastAdTest.VAST.replace("3.0", "2.0")));
        } catch (AdException e) {
            System.out.println("VAST 2.0 ad: error " + e.getErrorCode().getCode() + " " + e.getErrorCode());
        }
    }

    /** Loads a banner from a local stand-in ad server and prints its fields. */
    private void banner() throws Exception {
        AdServer server = new AdServer(RuntimeEnvironment.getApplication());
        server.body = ("{type: ADVIEW, width: 320, height: 50, refresh: 90, title: Sale,"
                + " body: 'Half price', click_url: '" + server.url() + "/click'}").getBytes();
        // Uses the app's own display metrics, so the 320x50 ad is checked against the default
        // Robolectric screen.
        AdLoader loader = new AdLoader(RuntimeEnvironment.getApplication(), 1, "example-key",
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        BannerAdListener listener = new BannerAdListener() {
            public void onReceiveAd() {
                System.out.println("banner: " + loader.getAdType() + " " + loader.getWidth()
                        + "x" + loader.getHeight() + ", refresh " + loader.getRefreshInterval()
                        + " s, " + loader.getTitleText() + ": " + loader.getBodyText() + ", "
                        + loader.getClickUrl());
            }

            public void onFailedToReceiveAd(NendAdView.NendError error) {
                System.out.println("banner: failed " + error);
            }
        };
        loader.setListener(listener);
        System.out.println("banner: request " + loader.getRequestUrl());
        loader.startRequest();
        // Waits at most 5 s for the loader to finish. The extra 50 ms and the looper idle then let
        // the posted callback print.
        for (int i = 0; i < 500 && !loader.isDone(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        server.http.stop(0);
    }
}
