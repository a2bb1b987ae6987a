/*
 * Tests the MRAID provider. Content is written to a new file in storage, and showMraid starts an
 * activity whose intent carries a cleaned output prefix, a receiver and the trial mode. That
 * activity's WebView loads the file and passes console messages to the listener. Each test gets a
 * fresh host activity and provider.
 */
package net.nend.android.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;
import net.nend.android.storage.StorageUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MraidProviderTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final MraidProvider provider = new MraidProvider();

    private WebView show() {
        // " my ad/1 " is trimmed, and the remaining space and slash become underscores, giving
        // my_ad_1.
        provider.setTargetMraidContent(host, "<p>ad</p>", " my ad/1 ");
        provider.showMraid(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The started activity must resolve, i.e. be declared for this package.
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));
        assertEquals("my_ad_1", intent.getStringExtra("mraid_output_prefix"));
        assertNotNull(intent.getParcelableExtra("mraid_action_receiver"));
        assertEquals(MraidProvider.Mode.TRIAL.ordinal(), intent.getIntExtra("execution_type", -1));
        MraidActivity activity = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
        // The WebView is the first child of the activity's content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void contentIsWrittenToANewFileInStorage() throws Exception {
        provider.setTargetMraidContent(host, "<p>ad</p>", "x");
        assertEquals(StorageUtil.getDirectoryPath(host), provider.contentFile.getParent());
        assertEquals("<p>ad</p>", new String(Files.readAllBytes(provider.contentFile.toPath()), "UTF-8"));
    }

    @Test
    public void contentThatCannotBeWrittenIsNotShown() throws Exception {
        File dir = new File(StorageUtil.getDirectoryPath(host));
        // Replaces the storage directory with a plain file, so writing the content fails and
        // showMraid starts nothing.
        dir.delete();
        assertTrue(dir.createNewFile());
        provider.setTargetMraidContent(host, "<p>ad</p>", "x");
        provider.showMraid(host);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void showMraidOpensActivityThatLoadsTheFile() {
        WebView web = show();
        // The page is loaded by a file URL built from the absolute path.
        assertEquals("file://" + provider.contentFile.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void consoleMessagesReachListenerAsErrorOrLog() {
        List<String> got = new ArrayList<>();
        provider.setNendAdMraidContentCheckListener((level, message) -> got.add(level + " " + message));
        WebView web = show();
        for (ConsoleMessage.MessageLevel level : new ConsoleMessage.MessageLevel[] {
                ConsoleMessage.MessageLevel.ERROR, ConsoleMessage.MessageLevel.WARNING}) {
            shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(level.name(), "", 1, level));
        }
        // The listener is called through the main looper, so the calls arrive only after it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ERROR ERROR", "LOG WARNING"), got);
    }
}
