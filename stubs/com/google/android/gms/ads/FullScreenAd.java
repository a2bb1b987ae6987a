// Part of the AdMob stand-in (no SDK class of this name is called): what its full-screen ads
// (interstitial, app open, rewarded) share. A load's result and a show's events arrive on the main
// looper; a show plays as a user who watches the ad to its end and closes it, unless a test made
// it fail (MobileAds.setNextShowError).
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <T extends FullScreenAd> void load(T ad, AdLoadCallback<T> loadCallback) {
        LoadAdError error = MobileAds.loadError(ad.getAdUnitId());
        MobileAds.post(() -> {
            if (error == null) {
                loadCallback.onAdLoaded(ad);
            } else {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shown, then {@code reward} (if any) is earned, then dismissed. */
    protected void present(Runnable reward) {
        AdError error = MobileAds.showError();
        MobileAds.post(() -> {
            if (error != null) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(error);
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (reward != null) {
                reward.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
