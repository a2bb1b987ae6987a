/*
 * Previews MRAID markup supplied by the caller. setTargetMraidContent writes it to a new file in
 * the directory StorageUtil returns. showMraid then starts MraidActivity with a bundle that holds
 * that file, the output prefix, a logging receiver and the execution mode, so
 * setTargetMraidContent must run first. Console messages from the activity come back through
 * loggingReceiver on the main looper and are forwarded to the content-check listener as ERROR or
 * LOG.
 */
package net.nend.android.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.nend.android.NendAdMraidContentCheckListener;
import net.nend.android.NendAdMraidProvider;
import net.nend.android.internal.ui.activities.mraid.MraidActivity;
import net.nend.android.model.AdContent;
import net.nend.android.storage.StorageUtil;
import net.nend.android.text.StringUtil;
import net.nend.android.utils.FileUtil;

public class MraidProvider implements NendAdMraidProvider {

    public enum Mode {
        NORMAL,
        TRIAL
    }

    /**
     * Both modes are listed; mode itself defaults to TRIAL and reaches the activity as its
     * ordinal, 0 for NORMAL and 1 for TRIAL.
     */
    public static final ArrayList<Mode> allowedModes = new ArrayList<Mode>() {
        {
            add(Mode.NORMAL);
            add(Mode.TRIAL);
        }
    };

    private NendAdMraidContentCheckListener contentCheckListener;

    /**
     * Indexed by result code, so its single entry makes 0 the only code that maps to LOGGING.
     */
    static final ArrayList<ResultCode> loggingCodes = new ArrayList<ResultCode>() {
        {
            add(ResultCode.LOGGING);
        }
    };
    Mode mode = Mode.TRIAL;
    /**
     * Passed on only when createIntent also gets a non-null ad, which showMraid never supplies.
     */
    ResultReceiver actionReceiver;
    String outputFilePrefix;
    File contentFile;

    /**
     * Runs on the main looper. The level string is compared with the string form of
     * MessageLevel.ERROR, and any other value, or none, is reported as LOG. Without a listener the
     * message is dropped.
     */
    private ResultReceiver loggingReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            ResultCode code = loggingCodes.get(resultCode);
            switch (code) {
                case LOGGING:
                    if (contentCheckListener != null) {
                        String consoleMessageLevel = resultData.getString("console_message_level");
                        // The message text is stored under the result code's string form as its
                        // key.
                        String message = resultData.getString(code.toString());
                        if (consoleMessageLevel != null) {
                            if (consoleMessageLevel.equals(MessageLevel.ERROR.toString())) {
                                contentCheckListener.onConsoleMessage(MessageLevel.ERROR, message);
                            } else {
                                contentCheckListener.onConsoleMessage(MessageLevel.LOG, message);
                            }
                        } else {
                            contentCheckListener.onConsoleMessage(MessageLevel.LOG, message);
                        }
                    }
                    break;
            }
            super.onReceiveResult(resultCode, resultData);
        }
    };

    @Override
    public void setNendAdMraidContentCheckListener(NendAdMraidContentCheckListener listener) {
        this.contentCheckListener = listener;
    }

    @Override
    public void setTargetMraidContent(Context context, String content, String outputFilePrefix) {
        // Each call writes a new file, and contentFile then points only at the latest one.
        contentFile = saveContent(context, content);
        // The markup itself is only in contentFile.
        this.outputFilePrefix = StringUtil.normalize(outputFilePrefix);
    }

    @Override
    public void showMraid(Activity activity) {
        // No ad and spot 0 are passed, so the activity always gets the no-op action receiver.
        // Nothing is shown when the content could not be written.
        if (contentFile != null) {
            activity.startActivity(createIntent(activity, null, 0));
        }
    }

    private File saveContent(Context context, String content) {
        String dir = StorageUtil.getDirectoryPath(context);
        try {
            // The file name comes from FileNameGenerator, based on the current time in
            // milliseconds.
            File outputFile = new File(dir, FileNameGenerator.generate(System.currentTimeMillis()));
            FileUtil.write(content, outputFile);
            return outputFile;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write leaves contentFile null, and showMraid then shows nothing.
            return null;
        }
    }

    <T extends AdContent> Intent createIntent(Context context, T nend2Ad, int spotId) {
        // contentFile must be non-null here, because its parent directory and absolute path go
        // into the bundle.
        Intent intent = new Intent(context, MraidActivity.class);
        Bundle bundle = MraidActivity.newBundle(contentFile.getParent(), contentFile.getAbsolutePath(), outputFilePrefix, loggingReceiver);
        // Unless there is both an action receiver and an ad, a receiver that handles nothing is
        // passed, and neither the ad nor the spot id is added.
        if (actionReceiver == null || nend2Ad == null) {
            bundle.putParcelable("mraid_action_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                }
            });
        } else {
            bundle.putParcelable("mraid_action_receiver", actionReceiver);
            bundle.putParcelable("nend2Ad", nend2Ad);
            bundle.putInt("spotId", spotId);
        }
        // The activity receives the mode as its ordinal, so reordering Mode changes the value it
        // sees.
        bundle.putInt("execution_type", mode.ordinal());
        intent.putExtras(bundle);
        return intent;
    }

}
