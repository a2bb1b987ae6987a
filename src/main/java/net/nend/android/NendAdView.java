package net.nend.android;

/**
 * Holds the errors a banner ad listener is told of.
 */
public final class NendAdView {

    public enum NendError {
        /** The ad is larger than the screen. */
        AD_SIZE_TOO_LARGE,
        /** The response names an ad type the loader does not know. */
        INVALID_RESPONSE_TYPE,
        /** The request failed or its body was not an ad. */
        FAILED_AD_REQUEST
    }

    private NendAdView() {
    }
}
