/*
 * Loads one banner ad at a time and keeps the fields of the last accepted response for callers to
 * read through the getters. startRequest passes this object to a request task as its response
 * handler. makeResponse decodes the returned bytes into an AdResponse, and the completion callback
 * hands that response to handleResponse. handleResponse checks the ad's size against the screen,
 * copies the response into the loader's fields through the apply method for its type, and reports
 * the outcome to a weakly held listener. Only one request is kept in flight.
 */
package net.nend.android.loader;

import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import net.nend.android.NendAdView;
import net.nend.android.banner.BannerAdListener;
import net.nend.android.banner.BannerAdLoader;
import net.nend.android.internal.utilities.NendErrorCode;
import net.nend.android.request.AdRequestBuilder;
import net.nend.android.request.AdResponseParser;
import net.nend.android.response.AdResponse;
import net.nend.android.w.BitmapLoader;
import net.nend.android.w.CommonUtil;
import net.nend.android.utils.DeviceUtil;
import net.nend.android.w.LogUtil;
import net.nend.android.w.NetworkRequest;

public final class AdLoader implements BannerAdLoader, NetworkRequest.ResponseHandler<AdResponse> {
    private final Context context;
    private final AdRequestBuilder requestBuilder;
    private final String userAgent;
    private AdResponse.ResponseType adType = AdResponse.ResponseType.NONE;
    private String bodyText = null;
    private String clickUrl = null;
    private String mediaUrl = null;
    private String scriptUrl = null;
    private String[] thirdPartyUrls = new String[0];
    private String titleText = null;
    /**
     * Defaults before any ad is applied: a 320 by 50 size and a 60 refresh interval, with type
     * NONE.
     */
    private int width = 320;
    private int height = 50;
    private int refreshInterval = 60;
    private String iconUrl;
    private String imageUrl;
    private boolean closeable;
    /**
     * Held weakly so the loader does not keep the listener alive; once it is collected,
     * getListener returns null and callbacks are skipped.
     */
    private WeakReference<BannerAdListener> listenerRef = null;
    /**
     * Future of the latest request; null until the first startRequest.
     */
    private Future<AdResponse> pendingRequest;
    private DisplayMetrics displayMetrics;

    public AdLoader(Context context, final int spotId, final String apiKey, DisplayMetrics displayMetrics) {
        this.context = context;
        this.displayMetrics = displayMetrics;
        requestBuilder = new AdRequestBuilder(context, spotId, apiKey);
        userAgent = DeviceUtil.getUserAgent(context);
    }

    @Override
    public void cancelRequest() {
        // cancel(true) may interrupt a running request; the cancelled future then reports done, so
        // the next startRequest is accepted.
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
        }
    }

    @Override
    public void clearListener() {
        listenerRef = null;
    }

    public BannerAdListener getListener() {
        WeakReference<BannerAdListener> ref = listenerRef;
        return ref != null ? ref.get() : null;
    }

    @Override
    public boolean isDone() {
        // True before the first request and after the latest one has finished or been cancelled.
        return pendingRequest == null || pendingRequest.isDone();
    }

    @Override
    public boolean startRequest() {
        // A call while a request is still pending returns false and starts nothing.
        if (isDone()) {
            NetworkRequest.RequestTask<AdResponse> task = new NetworkRequest.RequestTask<>(this);
            pendingRequest = NetworkRequest.getInstance().execute(task, new NetworkRequest.Callback<AdResponse>() {
                @Override
                public void onComplete(AdResponse response, Exception e) {
                    // The exception argument is not inspected; only a null response marks failure.
                    handleResponse(response);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Failures go to onFailedToReceiveAd and success to onReceiveAd, each only if a listener is
     * still present.
     */
    private void handleResponse(AdResponse response) {
        final BannerAdListener listener = getListener();
        if (response != null) {
            final float density = displayMetrics.density;
            // The response size is in density-independent units, and multiplying by density gives
            // pixels. Example: 320 by 50 at density 3.0 gives 960 by 150 px, which exceeds a
            // screen 720 px wide.
            final float pxWidth = response.getWidth() * density;
            final float pxHeight = response.getHeight() * density;
            final float screenWidth = displayMetrics.widthPixels;
            final float screenHeight = displayMetrics.heightPixels;
            // The ad is still applied when it is larger than the screen, but reported as a failure.
            boolean isSizeFit = true;
            // One dimension over the screen is enough to fail the check.
            if ((pxWidth / 2f > screenWidth) || (pxHeight / 2f > screenHeight)
                    || (pxWidth > screenWidth) || (pxHeight > screenHeight)) {

                isSizeFit = false;
                if (listener != null) {
                    listener.onFailedToReceiveAd(NendAdView.NendError.AD_SIZE_TOO_LARGE);
                }
            }

            // Unknown types return before any apply, so every field from the previous ad stays in
            // place. If the size check also failed, the listener receives two failure callbacks.
            switch (response.getAdType()) {
                case ADVIEW:
                    applyAdView(response);
                    break;
                case DYNAMICRETARGETING:
                    applyDynamicRetargeting(response);
                    break;
                case WEBVIEW:
                    applyWebView(response);
                    break;
                case THIRD_PARTY_AD_SERVING:
                    applyThirdPartyAd(response);
                    break;
                default:
                    if (listener != null) {
                        listener.onFailedToReceiveAd(NendAdView.NendError.INVALID_RESPONSE_TYPE);
                    }
                    return;
            }

            // Sent only when the ad was applied and fit the screen.
            if (listener != null && isSizeFit) {
                listener.onReceiveAd();
            }
        } else {
            // A null response is reported as FAILED_AD_REQUEST.
            if (listener != null) {
                listener.onFailedToReceiveAd(NendAdView.NendError.FAILED_AD_REQUEST);
            }
        }
    }

    @Override
    public AdResponse makeResponse(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        try {
            final String responseString = new String(bytes, CommonUtil.getUtf8Charset());
            return new AdResponseParser(context).parse(responseString);
        } catch (Exception e) {
            LogUtil.errorWithCause(NendErrorCode.ERR_HTTP_REQUEST, e);
            return null;
        }
    }

    @Override
    public void setListener(BannerAdListener listener) {
        // Replaces any earlier listener; clearListener drops it again.
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Each apply method sets the type and resets the fields its type does not use to null or an
     * empty array, so no value from a previous ad of another type shows through the getters.
     */
    private void applyAdView(final AdResponse response) {
        adType = AdResponse.ResponseType.ADVIEW;
        // The server's refresh interval passes through BitmapLoader.clampInterval before it is
        // stored.
        refreshInterval = BitmapLoader.clampInterval(response.getRefreshInterval());
        bodyText = response.getBodyText();
        clickUrl = response.getClickUrl();
        titleText = response.getTitleText();
        height = response.getHeight();
        width = response.getWidth();
        iconUrl = response.getIconUrl();
        imageUrl = response.getImageUrl();
        closeable = response.isCloseable();

        mediaUrl = null;
        scriptUrl = null;
        thirdPartyUrls = new String[0];
    }

    /**
     * refreshInterval is left untouched, so a web view ad keeps the interval of the previous ad,
     * or the default 60.
     */
    private void applyWebView(final AdResponse response) {
        adType = AdResponse.ResponseType.WEBVIEW;
        mediaUrl = response.getMediaUrl();
        scriptUrl = null;
        thirdPartyUrls = new String[0];
        bodyText = null;
        clickUrl = null;
        titleText = null;
        iconUrl = null;
        imageUrl = null;
        closeable = response.isCloseable();
        height = response.getHeight();
        width = response.getWidth();
    }

    private void applyDynamicRetargeting(final AdResponse response) {
        adType = AdResponse.ResponseType.DYNAMICRETARGETING;
        mediaUrl = response.getMediaUrl();
        scriptUrl = null;
        thirdPartyUrls = new String[0];
        bodyText = null;
        clickUrl = null;
        titleText = null;
        iconUrl = null;
        imageUrl = null;
        closeable = response.isCloseable();
        height = response.getHeight();
        width = response.getWidth();
        refreshInterval = BitmapLoader.clampInterval(response.getRefreshInterval());
    }

    /**
     * Like the web view case, this leaves refreshInterval at its earlier value.
     */
    private void applyThirdPartyAd(final AdResponse response) {
        adType = AdResponse.ResponseType.THIRD_PARTY_AD_SERVING;
        mediaUrl = null;
        scriptUrl = response.getScriptUrl();
        thirdPartyUrls = response.getThirdPartyUrls();
        bodyText = null;
        clickUrl = null;
        titleText = null;
        iconUrl = null;
        imageUrl = null;
        closeable = response.isCloseable();
        height = response.getHeight();
        width = response.getWidth();
    }

    @Override
    public AdResponse.ResponseType getAdType() {
        return adType;
    }

    @Override
    public String getMediaUrl() {
        return mediaUrl;
    }

    @Override
    public int getRefreshInterval() {
        return refreshInterval;
    }

    @Override
    public String getBodyText() {
        return bodyText;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public String getRequestUrl() {
        // Built on every call from the spot id, the API key and the user agent captured at
        // construction.
        return requestBuilder.createRequestUrl(userAgent);
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String getScriptUrl() {
        return scriptUrl;
    }

    @Override
    public String[] getThirdPartyUrls() {
        // Returns a copy so callers cannot change the stored array.
        return thirdPartyUrls.clone();
    }

    @Override
    public boolean isCloseable() {
        return closeable;
    }
}
