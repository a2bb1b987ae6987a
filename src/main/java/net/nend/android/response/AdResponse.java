package net.nend.android.response;

/**
 * One banner ad from the ad server. Sizes are in dp, the refresh interval in seconds; a field the
 * ad's type does not use is null.
 */
public final class AdResponse {

    public enum ResponseType {
        /** No type the loader knows. */
        NONE,
        /** An image or text ad with a click URL. */
        ADVIEW,
        /** A retargeting ad shown from its media URL. */
        DYNAMICRETARGETING,
        /** A web page shown from its media URL. */
        WEBVIEW,
        /** An ad served by a third party's script. */
        THIRD_PARTY_AD_SERVING
    }

    private final ResponseType adType;
    private final int width;
    private final int height;
    private final int refreshInterval;
    private final boolean closeable;
    private final String titleText;
    private final String bodyText;
    private final String clickUrl;
    private final String iconUrl;
    private final String imageUrl;
    private final String mediaUrl;
    private final String scriptUrl;
    private final String[] thirdPartyUrls;

    public AdResponse(ResponseType adType, int width, int height, int refreshInterval,
            boolean closeable, String titleText, String bodyText, String clickUrl, String iconUrl,
            String imageUrl, String mediaUrl, String scriptUrl, String[] thirdPartyUrls) {
        this.adType = adType;
        this.width = width;
        this.height = height;
        this.refreshInterval = refreshInterval;
        this.closeable = closeable;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.clickUrl = clickUrl;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.mediaUrl = mediaUrl;
        this.scriptUrl = scriptUrl;
        this.thirdPartyUrls = thirdPartyUrls;
    }

    public ResponseType getAdType() {
        return adType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getScriptUrl() {
        return scriptUrl;
    }

    public String[] getThirdPartyUrls() {
        return thirdPartyUrls;
    }
}
