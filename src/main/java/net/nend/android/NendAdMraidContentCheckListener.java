package net.nend.android;

import net.nend.android.mraid.MessageLevel;

/**
 * Receives each console message of a shown MRAID content.
 */
public interface NendAdMraidContentCheckListener {

    void onConsoleMessage(MessageLevel level, String message);
}
