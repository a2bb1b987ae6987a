package net.nend.android;

import android.app.Activity;
import android.content.Context;

/**
 * Shows an MRAID content given as markup: the content is written to a file, then shown in its own
 * activity; the page's console messages go to the listener.
 */
public interface NendAdMraidProvider {

    void setNendAdMraidContentCheckListener(NendAdMraidContentCheckListener listener);

    void setTargetMraidContent(Context context, String content, String outputFilePrefix);

    void showMraid(Activity activity);
}
