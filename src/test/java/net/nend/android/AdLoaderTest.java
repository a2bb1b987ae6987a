/*
 * Tests the banner loader against a local HTTP server. Each test sets the response body and starts
 * a request, then polls until the listener has recorded the expected number of events, idling the
 * main looper so posted callbacks run. Events are the string "received" or the NendError passed on
 * failure. They build up in one list across loads within a test, so each load waits for one more
 * entry. The last tests check helper utilities for bitmap loading, interval clamping, hashing and
 * query building.
 */
package net.nend.android;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import javax.imageio.ImageIO;

import net.nend.android.banner.BannerAdListener;
import net.nend.android.loader.AdLoader;
import net.nend.android.w.BitmapLoader;
import net.nend.android.w.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import static java.nio.charset.StandardCharsets.UTF_8;
import static net.nend.android.NendAdView.NendError.*;
import static net.nend.android.response.AdResponse.ResponseType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final List<Object> events = new ArrayList<>();
    private final BannerAdListener listener = new BannerAdListener() {
        public void onReceiveAd() { events.add("received"); }
        public void onFailedToReceiveAd(NendAdView.NendError error) { events.add(error); }
    };
    private AdServer server;
    private AdLoader loader;

    @Before
    public void setUp() throws Exception {
        // The server is created before the loader, so the app metadata already names the local
        // server when the loader is built.
        server = new AdServer(RuntimeEnvironment.getApplication());
        // 1080 px at density 3 is 360 dp wide (1200 px for a 400-dp ad). So a 320-wide ad fits and
        // a 400-wide one does not.
        DisplayMetrics screen = new DisplayMetrics();
        screen.density = 3;
        screen.widthPixels = 1080;
        screen.heightPixels = 1920;
        loader = new AdLoader(RuntimeEnvironment.getApplication(), 42, "key", screen);
        loader.setListener(listener);
    }

    @After
    public void tearDown() {
        // A delay of zero stops the server without waiting for open exchanges.
        server.http.stop(0);
    }

    private void start(String json) {
        server.body = json.getBytes(UTF_8);
        // startRequest returns false while a request is still pending, so this also asserts that
        // no earlier load is in flight.
        assertTrue(loader.startRequest());
    }

    private List<Object> load(String json) throws Exception {
        start(json);
        // Waits for one event more than are already recorded, which lets several loads be chained
        // in one test.
        return awaitEvents(events.size() + 1);
    }

    private List<Object> awaitEvents(int count) throws Exception {
        // Polls for at most 500 × 10 ms = 5 s. It returns the list even when the count was not
        // reached, so the assertion shows what did arrive.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            // Runs what has been posted to the main looper, so callbacks queued there reach the
            // listener.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void appliesAdViewThenThirdPartyAd() throws Exception {
        assertEquals(List.of("received"), load("{type:ADVIEW,width:320,height:50,refresh:5,"
                + "title:T,body:B,click_url:'http://c',icon_url:I,image_url:M,closeable:true}"));
        // The spot id 42 and the key given in setUp are sent as query parameters.
        assertTrue(server.query.contains("spot=42") && server.query.contains("apikey=key"));
        // refresh 5 reads back as 30. The interval is raised to a 30 s minimum, as clampInterval
        // below shows.
        assertEquals(List.of(ADVIEW, 320, 50, 30, "T", "B", "http://c", "I", "M", true),
                List.of(loader.getAdType(), loader.getWidth(), loader.getHeight(),
                        loader.getRefreshInterval(), loader.getTitleText(), loader.getBodyText(),
                        loader.getClickUrl(), loader.getIconUrl(), loader.getImageUrl(),
                        loader.isCloseable()));
        // Second load on the same loader: events grow to two. The title check below shows that
        // fields the new type lacks are cleared.
        load("{type:THIRD_PARTY_AD_SERVING,width:300,height:250,script_url:S,third_party_urls:[U]}");
        assertEquals(List.of("received", "received"), events);
        assertEquals(List.of(THIRD_PARTY_AD_SERVING, 300, 250, 30, "S", List.of("U")),
                List.of(loader.getAdType(), loader.getWidth(), loader.getHeight(),
                        loader.getRefreshInterval(), loader.getScriptUrl(),
                        List.of(loader.getThirdPartyUrls())));
        assertNull(loader.getTitleText());
    }

    @Test
    public void adLargerThanScreenIsSizeTooLarge() throws Exception {
        assertEquals(List.of(AD_SIZE_TOO_LARGE), load("{type:WEBVIEW,width:400,height:50}"));
    }

    @Test
    public void unknownTypeIsInvalidResponseType() throws Exception {
        assertEquals(List.of(INVALID_RESPONSE_TYPE), load("{type:VIDEO,width:320,height:50}"));
        // A rejected type leaves the ad type at NONE.
        assertEquals(NONE, loader.getAdType());
    }

    @Test
    public void serverErrorOrNonAdIsFailedAdRequest() throws Exception {
        server.status = 500;
        // Status 500 fails even with a valid body.
        assertEquals(List.of(FAILED_AD_REQUEST), load("{type:ADVIEW,width:320,height:50}"));
        server.status = 200;
        // An HTML body fails the same way. The list now holds both failures.
        assertEquals(List.of(FAILED_AD_REQUEST, FAILED_AD_REQUEST), load("<html></html>"));
    }

    @Test
    public void startWhilePendingIsRefusedAndCancelDropsTheCallback() throws Exception {
        // The handler blocks on this latch, keeping the first request open until the countdown.
        server.hold = new CountDownLatch(1);
        start("{type:ADVIEW,width:320,height:50}");
        // Refused because the first request is still pending.
        assertFalse(loader.startRequest());
        loader.cancelRequest();
        start("{type:WEBVIEW,width:320,height:50}");
        server.hold.countDown();
        // Gives the released first response time to arrive. Any callback from the cancelled
        // request would then show up as a second event.
        Thread.sleep(200);
        assertEquals(List.of("received"), awaitEvents(1));
        assertEquals(WEBVIEW, loader.getAdType());
    }

    @Test
    public void bitmapLoaderDecodesImagesOnly() throws Exception {
        // Makes the shadow reject bytes that are not a real image, so the text body below decodes
        // to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_ARGB), "png", png);
        server.body = png.toByteArray();
        Bitmap bitmap = BitmapLoader.createRequestTask(server.url()).call();
        assertEquals(List.of(2, 3), List.of(bitmap.getWidth(), bitmap.getHeight()));
        server.body = "not an image".getBytes(UTF_8);
        assertNull(BitmapLoader.createRequestTask(server.url()).call());
    }

    @Test
    public void clampInterval() {
        // 5 rises to 30 and 120000 drops to 99999, so the allowed range is 30 to 99999 inclusive.
        assertEquals(List.of(30, 30, 31, 99999, 99999), List.of(BitmapLoader.clampInterval(5),
                BitmapLoader.clampInterval(30), BitmapLoader.clampInterval(31),
                BitmapLoader.clampInterval(99999), BitmapLoader.clampInterval(120000)));
    }

    @Test
    public void commonUtil() {
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", CommonUtil.md5("363"));
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "a b&c");
        // New parameters are appended with & after the existing query. A space is encoded as %20
        // and & as %26.
        assertEquals("http://h/p?x=1&q=a%20b%26c", CommonUtil.appendQueryParameters("http://h/p?x=1", params));
        assertEquals(UTF_8, CommonUtil.getUtf8Charset());
    }
}
