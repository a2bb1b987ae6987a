package net.nend.android;

import android.os.Looper;

import net.nend.android.banner.BannerAdListener;
import net.nend.android.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the ad SDK part as a library caller would, printing what comes out.
 */
@RunWith(RobolectricTestRunner.class)
public class NendExample {

    @Test
    public void run() throws Exception {
        banner();
    }

    /** Loads a banner from a local stand-in ad server and prints its fields. */
    private void banner() throws Exception {
        AdServer server = new AdServer(RuntimeEnvironment.getApplication());
        server.body = ("{type: ADVIEW, width: 320, height: 50, refresh: 90, title: Sale,"
                + " body: 'Half price', click_url: '" + server.url() + "/click'}").getBytes();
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
        for (int i = 0; i < 500 && !loader.isDone(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        server.http.stop(0);
    }
}
