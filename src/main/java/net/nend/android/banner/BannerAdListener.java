package net.nend.android.banner;

import net.nend.android.NendAdView;

/**
 * Told on the main thread when a banner ad request ends.
 */
public interface BannerAdListener {
    void onReceiveAd();

    void onFailedToReceiveAd(NendAdView.NendError error);
}
