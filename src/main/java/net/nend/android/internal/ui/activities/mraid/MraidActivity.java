/*
 * Shows a content file in a WebView with JavaScript on, and forwards each console message of the
 * page to a ResultReceiver given in the launching intent's extras. A caller builds those extras
 * with newBundle. onCreate reads back the receiver and the file path under the same keys, then
 * loads the file.
 */
package net.nend.android.internal.ui.activities.mraid;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

import net.nend.android.mraid.ResultCode;

/**
 * Shows an MRAID content file in a WebView and reports each console message of the page to the
 * logging receiver: result code LOGGING's ordinal, the level under "console_message_level" and
 * the message under "LOGGING".
 */
public class MraidActivity extends Activity {

    /**
     * newBundle writes these keys and onCreate reads them, so renaming a key on only one side
     * loses that value.
     */
    static final String KEY_DIRECTORY = "mraid_directory";
    static final String KEY_FILE_PATH = "mraid_file_path";
    static final String KEY_OUTPUT_PREFIX = "mraid_output_prefix";
    static final String KEY_LOGGING_RECEIVER = "mraid_logging_receiver";

    public static Bundle newBundle(String dir, String path, String prefix, ResultReceiver loggingReceiver) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DIRECTORY, dir);
        bundle.putString(KEY_FILE_PATH, path);
        bundle.putString(KEY_OUTPUT_PREFIX, prefix);
        bundle.putParcelable(KEY_LOGGING_RECEIVER, loggingReceiver);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The extras must be built as newBundle builds them. The receiver is final so the
        // anonymous console callback below can capture it.
        final ResultReceiver loggingReceiver = extras.getParcelable(KEY_LOGGING_RECEIVER);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // File access lets the WebView open the file: URI that is loaded at the end of onCreate.
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Bundle data = new Bundle();
                data.putString("console_message_level", consoleMessage.messageLevel().toString());
                data.putString(ResultCode.LOGGING.toString(), consoleMessage.message());
                loggingReceiver.send(ResultCode.LOGGING.ordinal(), data);
                // Returning true marks the message as handled by this client instead of leaving it
                // to the WebView's default handling.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(Uri.fromFile(new File(extras.getString(KEY_FILE_PATH))).toString());
    }
}
