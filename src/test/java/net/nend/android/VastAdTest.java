/*
 * Checks VAST parsing and the ad data built on it. A full VAST 3.0 sample is parsed field by
 * field, and altered copies must yield specific error codes. Macros are filled or stripped, and
 * AdData is built from JSON, round-tripped through a Parcel and expired by the clock. Errors are
 * reported to a URL and logged. The shared logger is reset after each test.
 */
package net.nend.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.nend.android.data.AdData;
import net.nend.android.error.AdException;
import net.nend.android.vast.ErrorCode;
import net.nend.android.vast.VastErrorHandler;
import net.nend.android.vast.VastParser;
import net.nend.android.vast.VastParser.AdType;
import net.nend.android.vast.VastParser.MacroType;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

// The data package is instrumented so that AdData's clock is Robolectric's.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.nend.android.data")
public class VastAdTest {
    /**
     * One inline ad with a linear creative (sequence 1) and a companion creative (sequence 2). The
     * media URL sits in CDATA with spaces around it. The offsets 01:00:10 and 00:01:05 exercise
     * the time conversion.
     */
    static final String VAST = "<VAST version=\"3.0\"><Ad><InLine><AdTitle>Title</AdTitle>"
            + "<Advertiser>Adv</Advertiser><Description>Desc</Description><Error>e/[ERRORCODE]</Error>"
            + "<Impression>imp</Impression><Creatives><Creative sequence=\"1\"><Linear skipOffset=\"00:01:05\">"
            + "<TrackingEvents><Tracking event=\"pause\">pause</Tracking><Tracking event=\"skip\">skip</Tracking>"
            + "<Tracking event=\"complete\">complete</Tracking>"
            + "<Tracking event=\"progress\" offset=\"01:00:10\">progress</Tracking></TrackingEvents>"
            + "<VideoClicks><ClickThrough>http://click</ClickThrough><ClickTracking>ctrack</ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile><![CDATA[ http://m.mp4 ]]></MediaFile></MediaFiles>"
            + "<Icons><Icon><IconClicks><IconClickThrough>icon</IconClickThrough></IconClicks></Icon></Icons>"
            + "</Linear></Creative><Creative sequence=\"2\"><CompanionAds><Companion><IFrameResource>iframe</IFrameResource>"
            + "<CompanionClickThrough>cclick</CompanionClickThrough><CompanionClickTracking>cctrack</CompanionClickTracking>"
            + "<TrackingEvents><Tracking event=\"creativeView\">cview</Tracking></TrackingEvents>"
            + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";

    /**
     * Wraps a VAST document in the JSON an ad response carries. Tests then remove or change fields
     * of the result.
     */
    static JSONObject vastJson(String adm) throws JSONException {
        return new JSONObject().put("id", "a1").put("adType", "VAST").put("orientation", 1).put("adm", adm)
                .put("adInfo", new JSONObject().put("ctaButtonText", "Install"));
    }

    @After
    public void resetLogger() {
        // The logger is a shared instance, so a test's logger or level would otherwise carry over
        // into later tests.
        NendAdLogger.sharedInstance().logger = null;
        NendAdLogger.setLogLevel(NendAdLogger.LogLevel.INFO);
    }

    @Test
    public void parsesVast3Document() {
        VastParser parser = new VastParser(VAST);
        assertEquals(ErrorCode.NONE, parser.errorHandler.getErrorCode());
        // The spaces around the CDATA value are trimmed.
        assertEquals("http://m.mp4", parser.mediaUrl);
        assertEquals("icon http://click cclick iframe", parser.iconClickThrough + " "
                + parser.videoClickThrough + " " + parser.companionClickThrough + " " + parser.iframeResource);
        // 01:00:10 becomes 1 × 3600 + 0 × 60 + 10 = 3610 seconds.
        assertEquals(3610, parser.progressOffset);
        // A percentage offset is not converted and gives -1.
        assertEquals(-1, new VastParser(VAST.replace("01:00:10", "25%")).progressOffset);
        // 00:01:05 becomes 65 seconds.
        assertEquals(65, parser.skipOffset);
        assertEquals("Title Adv Desc e/[ERRORCODE] imp", parser.adTitle + " " + parser.advertiser + " "
                + parser.description + " " + parser.errorUrl + " " + parser.impressionUrl);
        assertEquals("pause skip complete progress", parser.pauseUrl + " " + parser.skipUrl
                + " " + parser.completeUrl + " " + parser.progressUrl);
        assertEquals("ctrack cctrack cview", parser.videoClickTracking + " "
                + parser.companionClickTracking + " " + parser.companionTrackingUrl);
    }

    @Test
    public void keepsFirstErrorCodeOfBadDocuments() {
        // Greedy .* spans from the first <MediaFiles> to the last </MediaFiles>, here the single
        // block.
        String noMedia = VAST.replaceAll("<MediaFiles>.*</MediaFiles>", "");
        // Each case pairs an altered document with its expected code. The version change wins over
        // missing media (102, not 401), because the first code set is kept. The 60-character
        // prefix is not even well-formed XML.
        String[][] cases = {
                {VAST.replace("3.0", "2.0"), "102"},
                {noMedia.replace("3.0", "2.0"), "102"},
                {"<Other/>", "900"},
                {VAST.replace("<Ad>", "").replace("</Ad>", ""), "303"},
                {VAST.replace("</InLine>", "</InLine><InLine/>"), "302"},
                {noMedia, "401"},
                {VAST.replace("<![CDATA[ http://m.mp4 ]]>", ""), "403"},
                {VAST.replace("<Linear ", "<Other ").replace("</Linear>", "</Other>"), "400"},
                {VAST.replace("sequence=\"1\"", "sequence=\"3\""), "300"},
                {VAST.substring(0, 60), "101"}};
        for (String[] testCase : cases) {
            // The numeric code is compared as text.
            assertEquals(testCase[1], String.valueOf(new VastParser(testCase[0]).errorHandler.getErrorCode().getCode()));
        }
    }

    @Test
    public void adTypesAndMacros() throws JSONException {
        // Type names match only in their exact case; "vast" is rejected with a JSONException.
        assertEquals(AdType.MRAID, VastParser.parseAdType("MRAID"));
        try {
            VastParser.parseAdType("vast");
            fail();
        } catch (JSONException expected) {
        }
        // The named macro is filled and other bracketed tokens such as [X] are removed.
        assertEquals("e=405&t=", VastParser.replaceMacro(MacroType.ERRORCODE, "e=[ERRORCODE]&t=[X]", "405"));
        // With an empty value the text comes back unchanged, unknown macros included.
        assertEquals("e=[ERRORCODE]&t=[X]", VastParser.replaceMacro(MacroType.ERRORCODE, "e=[ERRORCODE]&t=[X]", ""));
        // Known macros like [TIMESPENTVIEWING] and the empty pair [] stay. [X] and [Y] are
        // dropped, even when adjacent.
        assertEquals("a=[TIMESPENTVIEWING]&b=&c=[]&d=",
                VastParser.stripUnknownMacros("a=[TIMESPENTVIEWING]&b=[X][Y]&c=[]&d=[X]"));
    }

    @Test
    public void buildsAdDataFromJson() throws Exception {
        AdData vast = new AdData(vastJson(VAST));
        assertTrue(vast.isVast());
        // AdData maps VAST fields onto its own: clickUrl gets the media URL and adSource the
        // click-through. skipOffset gets the progress offset 3610, not 65. optOutUrl gets the icon
        // click-through, title the error URL, and endCardUrl the companion tracking URL.
        assertEquals("a1 1 http://m.mp4 http://click 3610 Install icon e/[ERRORCODE] cview",
                vast.adId + " " + vast.orientation + " " + vast.clickUrl + " " + vast.adSource + " " + vast.skipOffset
                        + " " + vast.ctaButtonText + " " + vast.optOutUrl + " " + vast.title + " " + vast.endCardUrl);
        // An MRAID ad builds without adm. Its opt-out URL comes from privacy.optoutUrl.
        AdData mraid = new AdData(new JSONObject("{id:m,adType:MRAID,orientation:0,privacy:{optoutUrl:'http://opt'}}"));
        assertTrue(mraid.isMraid());
        assertEquals("http://opt", mraid.optOutUrl);
        try {
            // A parser error surfaces as AdException carrying the parser's code.
            new AdData(vastJson(VAST.replace("3.0", "2.0")));
            fail();
        } catch (AdException e) {
            assertEquals(ErrorCode.VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED, e.getErrorCode());
        }
        // A missing id throws JSONException itself rather than AdException.
        JSONObject noId = vastJson(VAST);
        noId.remove("id");
        try {
            new AdData(noId);
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void adDataParcelsExpiresAndChecksFiles() throws Exception {
        AdData ad = new AdData(vastJson(VAST));
        File video = File.createTempFile("video", ".mp4");
        // Only the video path is set, so the companion path is null and reads back as null.
        ad.setPaths(video.getPath(), null);
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        // The read position must be rewound before the parcel is read back.
        parcel.setDataPosition(0);
        AdData back = AdData.CREATOR.createFromParcel(parcel);
        // Fields are concatenated and compared as one string. The timestamp is included, so the
        // copy keeps the original creation time.
        assertEquals(ad.adId + ad.clickUrl + ad.skipOffset + ad.videoPath + ad.timestamp + ad.ctaButtonText + ad.endCardUrl,
                back.adId + back.clickUrl + back.skipOffset + back.videoPath + back.timestamp + back.ctaButtonText + back.endCardUrl);
        assertTrue(back.isVast());
        assertNull(back.companionPath);
        assertTrue(back.isDisplayable());
        // A companion path to a file that does not exist makes the ad unavailable.
        back.setPaths(video.getPath(), video.getPath() + ".missing");
        assertFalse(back.isAvailable());
        back.setPaths(null, null);
        // Expiry falls at exactly 72 hours: 1 ms short the ad is still valid, and the next
        // millisecond expires it.
        ShadowSystemClock.advanceBy(Duration.ofHours(72).minusMillis(1));
        assertFalse(ad.isExpired());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(ad.isExpired());
        assertFalse(back.isDisplayable());
    }

    @Test
    public void reportErrorRequestsUrlWithCode() throws Exception {
        BlockingQueue<String> got = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            got.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // The handler records the request URI; poll below waits up to 10 s for it.
            VastErrorHandler.reportError(RuntimeEnvironment.getApplication(), "http://127.0.0.1:"
                    + server.getAddress().getPort() + "/e?code=[ERRORCODE]&cb=[CACHEBUSTING]", ErrorCode.FILE_NOT_FOUND);
            // [ERRORCODE] becomes 401 for FILE_NOT_FOUND and [CACHEBUSTING] is left empty.
            assertEquals("/e?code=401&cb=", got.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void logUtilMessagesReachCallersLoggerAtOrAboveThreshold() {
        List<String> logged = new ArrayList<>();
        NendAdLogger.sharedInstance().logger = (message, level) -> logged.add(level + " " + message);
        // With the threshold at ERROR, only error-level messages reach the caller's logger.
        NendAdLogger.setLogLevel(NendAdLogger.LogLevel.ERROR);
        VastErrorHandler handler = new VastErrorHandler();
        // Only this first call produces a message at this level. The handler keeps FILE_NOT_FOUND,
        // as the last assertion shows.
        handler.setErrorCode(ErrorCode.FILE_NOT_FOUND);
        handler.setErrorCode(ErrorCode.UNDEFINED_ERROR);
        // The message is the class name and method, a newline, then the code.
        assertEquals(List.of("ERROR " + VastErrorHandler.class.getName() + ".setErrorCode:\n"
                + "VAST Error Code: 401"), logged);
        assertEquals(ErrorCode.FILE_NOT_FOUND, handler.getErrorCode());
    }
}
