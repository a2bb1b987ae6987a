package net.nend.android.banner;

import net.nend.android.response.AdResponse;

/**
 * Requests banner ads one at a time and gives the fields of the last one applied.
 */
public interface BannerAdLoader {
    /** Starts a request unless one is pending; returns whether it started one. */
    boolean startRequest();

    void cancelRequest();

    /** Whether no request is pending. */
    boolean isDone();

    void setListener(BannerAdListener listener);

    void clearListener();

    AdResponse.ResponseType getAdType();

    int getWidth();

    int getHeight();

    int getRefreshInterval();

    boolean isCloseable();

    String getTitleText();

    String getBodyText();

    String getClickUrl();

    String getIconUrl();

    String getImageUrl();

    String getMediaUrl();

    String getScriptUrl();

    String[] getThirdPartyUrls();

    String getUserAgent();
}
