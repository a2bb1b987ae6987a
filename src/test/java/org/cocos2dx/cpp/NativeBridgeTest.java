/*
 * Checks the device-facing static methods of NativeBridge inside a Robolectric-built AppActivity:
 * storage, clipboard, device and locale details, network, screen size, links, sharing, number
 * formatting, vibration and the review flow. Most checks read what the call left in Robolectric's
 * shadows, such as the next intent the activity started, the latest toast or the vibrator state.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private Intent started() {
        // Takes and removes the oldest started intent not yet read, so each call pairs with one
        // start.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storageIsFreeSpaceInMbOr60WhenNotMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Free bytes divided by 1024 × 1024 give whole MB, cut to int like the bridge's result.
        long free = Environment.getExternalStorageDirectory().getFreeSpace() / (1024 * 1024);
        assertEquals((int) free, NativeBridge.availableStorageMB());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted storage reports a fixed 60.
        assertEquals(60, NativeBridge.availableStorageMB());
    }

    @Test
    public void copyToClipPutsTextOnClipboard() {
        NativeBridge.copyToClip("score 100");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("score 100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceInformation() {
        String uuid = NativeBridge.createUUID();
        // A UUID that survives parsing and printing unchanged is in canonical form.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(Locale.getDefault().toString(), NativeBridge.getCurrentLanguage());
        assertEquals(Build.BRAND + "_" + Build.MODEL, NativeBridge.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, NativeBridge.getDeviceOSVersion());
        assertEquals("35", NativeBridge.getOSVersion());
    }

    @Test
    public void onlineFollowsActiveNetwork() {
        assertTrue(NativeBridge.isOnline());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes isOnline false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NativeBridge.isOnline());
    }

    @Test
    public void phoneIsNotTablet() {
        assertFalse(NativeBridge.isTablet());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void sw600dpIsTablet() {
        // The sw600dp qualifier gives a smallest width of 600 dp, which isTablet reports as a
        // tablet.
        assertTrue(NativeBridge.isTablet());
    }

    @Test
    public void openUrlAddsMissingScheme() {
        NativeBridge.openUrl("example.com/page");
        assertEquals(Uri.parse("http://example.com/page"), started().getData());
        NativeBridge.openUrl("https://example.com");
        assertEquals(Uri.parse("https://example.com"), started().getData());
    }

    @Test
    public void postTweetSendsTextAndCopiedImage() throws Exception {
        NativeBridge.postTweet("hello");
        assertEquals("hello", started().getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {1, 2, 3});
        }
        // With an image path, the file is copied into the public Pictures folder under the same
        // name and sent as a PNG stream; its 3 bytes show the copy is complete.
        NativeBridge.postTweet("#win", image.getPath());
        Intent intent = started();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png");
        assertEquals("image/png", intent.getType());
        assertEquals(Uri.fromFile(copy), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(3, copy.length());
    }

    @Test
    public void postTweetFallsBackToShareUrlWhenNoAppTakesIt() {
        // checkActivities makes starts fail for intents no activity resolves. Only the share URL
        // is registered, so postTweet falls back to it with # encoded as %23.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/share?text=%23win"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, info);
        NativeBridge.postTweet("#win", "");
        assertEquals(browser.getData(), started().getData());
    }

    @Test
    public void shareToMissingPackageShowsToast() {
        // Without activity checks the intent targets the package directly; with them on, the
        // missing package shows a toast instead.
        NativeBridge.share("com.example.app", "hi", "");
        assertEquals("com.example.app", started().getPackage());
        shadowOf(activity.getApplication()).checkActivities(true);
        NativeBridge.share("com.example.app", "hi", "");
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transformThreeCommaUsesDefaultLocale() {
        // Grouping follows the default locale: a comma in the US, a dot in Germany.
        Locale.setDefault(Locale.US);
        assertEquals("1,234,567", NativeBridge.transformThreeComma(1234567f));
        Locale.setDefault(Locale.GERMANY);
        assertEquals("1.234.567", NativeBridge.transformThreeComma(1234567f));
    }

    @Test
    public void vibrationLastsOneSecond() {
        NativeBridge.vibration();
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // The vibration runs for 1000 ms.
        assertEquals(1000L, vibrator.getMilliseconds());
    }

    @Test
    public void requestReviewRunsTheReviewFlow() {
        NativeBridge.requestReview();
        // The review flow completes through posted work: nothing is logged until the looper idles,
        // then an INFO line appears under ReviewManager.
        assertTrue(ShadowLog.getLogsForTag("ReviewManager").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("ReviewManager").get(0).type);
    }
}
