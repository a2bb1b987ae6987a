/*
 * Holds one received ad. It is built either from a server JSON object, where a VAST ad is parsed
 * and its fields copied from the parser, or rebuilt from a Parcel. After construction, setPaths
 * records where the downloaded video and companion files live. isDisplayable then combines file
 * presence, ad type and an age limit to decide whether the ad can still be shown. writeToParcel
 * and the Parcel constructor must keep the same field order, with adType written last in its
 * string form.
 */
package net.nend.android.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;

import net.nend.android.error.AdException;
import net.nend.android.vast.ErrorCode;
import net.nend.android.vast.VastParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AdData implements Parcelable {
    public final String adId;
    protected VastParser.AdType adType;
    /**
     * Set only by the JSON constructor for VAST ads; it is not written to the parcel, so a copy
     * rebuilt from a Parcel has it null.
     */
    protected VastParser vastAd;
    public final String adSource;
    public final int orientation;
    public final String clickUrl;
    public final int skipOffset;
    /**
     * Local file paths set after construction through setPaths; both stay null until then unless
     * read back from a parcel.
     */
    public String videoPath;
    public String companionPath;
    public final long timestamp;
    public final String ctaButtonText;
    public final String optOutUrl;
    public final String title;
    public final String description;
    public final String advertiser;
    public final String iconUrl;
    public final String imageUrl;
    public final String videoUrl;
    public final String trackingUrl;
    public final String impressionUrl;
    public final String endCardUrl;

    /**
     * Placeholder with empty strings and null paths, so isAvailable is true and, with type VAST,
     * isDisplayable is too. A timestamp of Long.MAX_VALUE keeps isExpired false: for example
     * 1,700,000,000,000 minus about 9.2e18 is a large negative number, far below the limit.
     */
    public AdData() {
        adId = "";
        adType = VastParser.AdType.VAST;
        vastAd = null;
        adSource = "";
        orientation = 0;
        clickUrl = "";
        skipOffset = 0;
        timestamp = Long.MAX_VALUE;
        ctaButtonText = "";
        optOutUrl = "";
        title = "";
        description = "";
        advertiser = "";
        iconUrl = "";
        imageUrl = "";
        videoUrl = "";
        trackingUrl = "";
        impressionUrl = "";
        endCardUrl = "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    public AdData(Parcel in) {
        adId = in.readString();
        adSource = in.readString();
        orientation = in.readInt();
        clickUrl = in.readString();
        skipOffset = in.readInt();
        videoPath = in.readString();
        companionPath = in.readString();
        timestamp = in.readLong();
        ctaButtonText = in.readString();
        optOutUrl = in.readString();
        title = in.readString();
        description = in.readString();
        advertiser = in.readString();
        iconUrl = in.readString();
        imageUrl = in.readString();
        videoUrl = in.readString();
        trackingUrl = in.readString();
        impressionUrl = in.readString();
        endCardUrl = in.readString();
        try {
            // adType is the last value in the parcel; a string that parseAdType rejects with a
            // JSONException falls back to VAST.
            adType = VastParser.parseAdType(in.readString());
        } catch (JSONException e) {
            adType = VastParser.AdType.VAST;
        }
    }

    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel in) {
            return new AdData(in);
        }

        @Override
        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };

    /**
     * Every final field must be set exactly once on each path. The VAST case assigns all of them
     * and returns early, while the other cases set only optOutUrl and fall through to the shared
     * empty-string assignments below. Missing id, adType or orientation keys throw JSONException.
     */
    public AdData(JSONObject jsonObject) throws AdException, JSONException {
        adId = jsonObject.getString("id");
        adType = VastParser.parseAdType(jsonObject.getString("adType"));
        orientation = jsonObject.getInt("orientation");
        // Receipt time that isExpired measures from.
        timestamp = System.currentTimeMillis();
        switch (adType) {
            case VAST:
                vastAd = new VastParser(jsonObject.getString("adm"));
                // A parser reporting any error code other than NONE aborts construction with that
                // code and the parser's errorUrl.
                if (vastAd.errorHandler.getErrorCode() != ErrorCode.NONE) {
                    throw new AdException(vastAd.errorHandler.getErrorCode(), vastAd.errorUrl);
                }
                clickUrl = vastAd.mediaUrl;
                adSource = vastAd.videoClickThrough;
                // skipOffset ends up equal to progressOffset in both branches, with -1 meaning the
                // parser found none.
                if (vastAd.progressOffset != -1) {
                    skipOffset = vastAd.progressOffset;
                } else {
                    skipOffset = -1;
                }
                // A missing or JSON-null adInfo gives an empty button text; an adInfo present
                // without ctaButtonText throws JSONException.
                if (jsonObject.isNull("adInfo")) {
                    ctaButtonText = "";
                } else {
                    ctaButtonText = jsonObject.getJSONObject("adInfo").getString("ctaButtonText");
                }
                optOutUrl = vastAd.iconClickThrough;
                title = vastAd.errorUrl;
                description = vastAd.impressionUrl;
                advertiser = vastAd.pauseUrl;
                iconUrl = vastAd.skipUrl;
                imageUrl = vastAd.completeUrl;
                videoUrl = vastAd.progressUrl;
                trackingUrl = vastAd.videoClickTracking;
                impressionUrl = vastAd.companionClickTracking;
                endCardUrl = vastAd.companionTrackingUrl;
                return;
            case MRAID:
                // MRAID ads need a privacy object with optoutUrl, otherwise a JSONException ends
                // construction.
                optOutUrl = jsonObject.getJSONObject("privacy").getString("optoutUrl");
                break;
            default:
                optOutUrl = "";
                break;
        }
        // Shared values for every non-VAST type.
        adSource = "";
        clickUrl = "";
        skipOffset = 0;
        ctaButtonText = "";
        title = "";
        description = "";
        advertiser = "";
        iconUrl = "";
        imageUrl = "";
        videoUrl = "";
        trackingUrl = "";
        impressionUrl = "";
        endCardUrl = "";
    }

    /**
     * companionPath changes only for VAST ads; for other types it keeps its earlier value, which
     * is null for an ad built from JSON.
     */
    public void setPaths(String videoPath, String companionPath) {
        this.videoPath = videoPath;
        if (isVast()) {
            this.companionPath = companionPath;
        }
    }

    /**
     * True when every non-empty path among videoPath and companionPath names an existing file;
     * with both null or empty there is nothing to check, so the result is true.
     */
    public boolean isAvailable() {
        return filesExist(companionPath);
    }

    protected boolean filesExist(String companionPath) {
        for (String path : Arrays.asList(videoPath, companionPath)) {
            // Null and empty paths are skipped rather than counted as missing.
            if (!TextUtils.isEmpty(path)) {
                if (!new File(path).exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    // Ads expire 72 hours after they were received.
    public boolean isExpired() {
        return System.currentTimeMillis() - timestamp >= 259200000L;
    }

    /**
     * All three conditions must hold: local files present, type VAST or MRAID, and not past the
     * age limit. Any other type is never displayable.
     */
    public boolean isDisplayable() {
        return isAvailable() && (isVast() || isMraid()) && !isExpired();
    }

    public boolean isMraid() {
        return adType == VastParser.AdType.MRAID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isVast() {
        return adType == VastParser.AdType.VAST;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeString(adSource);
        dest.writeInt(orientation);
        dest.writeString(clickUrl);
        dest.writeInt(skipOffset);
        dest.writeString(videoPath);
        dest.writeString(companionPath);
        dest.writeLong(timestamp);
        dest.writeString(ctaButtonText);
        dest.writeString(optOutUrl);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(advertiser);
        dest.writeString(iconUrl);
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeString(trackingUrl);
        dest.writeString(impressionUrl);
        dest.writeString(endCardUrl);
        // Written last and as the enum's string, matching the final read in the Parcel
        // constructor.
        dest.writeString(adType.toString());
    }
}
