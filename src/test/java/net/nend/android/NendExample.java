package net.nend.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;
import net.nend.android.mraid.MraidProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the ad SDK part as a library caller would, printing what comes out.
 */
@RunWith(RobolectricTestRunner.class)
public class NendExample {

    /** Shows an MRAID content; the page's console output (no JS runs here) goes through its chrome client. */
    private void mraid() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NendAdMraidProvider provider = new MraidProvider();
        provider.setNendAdMraidContentCheckListener((level, message) -> System.out.println("mraid console " + level + ": " + message));
        provider.setTargetMraidContent(host, "<script>console.error('no mraid.js');console.log('ready')</script>", "example");
        provider.showMraid(host);
        MraidActivity shown = Robolectric.buildActivity(MraidActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("mraid shows " + shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("no mraid.js", "", 1, ConsoleMessage.MessageLevel.ERROR));
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("ready", "", 1, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        mraid();
    }
}
