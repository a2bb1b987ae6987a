// Stand-in for the Google Mobile Ads SDK's banner view: a FrameLayout of its ad size that shows a
// loaded ad as a child view. The load result arrives on the main looper; pause, resume and destroy
// are logged under the tag "Ads", and a destroyed view takes no more ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError error = MobileAds.loadError(adUnitId);
        MobileAds.post(() -> {
            if (destroyed) {
                return;
            }
            if (error == null) {
                removeAllViews();
                addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            if (listener != null && error == null) {
                listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public void pause() {
        Log.i("Ads", "pause " + adUnitId);
    }

    public void resume() {
        Log.i("Ads", "resume " + adUnitId);
    }

    public void destroy() {
        Log.i("Ads", "destroy " + adUnitId);
        destroyed = true;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = adSize.getWidthInPixels(getContext());
        int height = adSize.getHeightInPixels(getContext());
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
