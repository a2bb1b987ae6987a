package net.nend.android.request;

import android.content.Context;

import net.nend.android.response.AdResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad server's JSON for one banner ad:
 * <pre>
 * {"type": "ADVIEW", "width": 320, "height": 50, "refresh": 60, "closeable": false,
 *  "title": "...", "body": "...", "click_url": "...", "icon_url": "...", "image_url": "...",
 *  "media_url": "...", "script_url": "...", "third_party_urls": ["..."]}
 * </pre>
 * "type", "width" and "height" are required; a type the SDK does not know reads as NONE. Missing
 * texts and URLs read as null, a missing refresh as 60 seconds.
 */
public final class AdResponseParser {

    public AdResponseParser(Context context) {
    }

    /** @throws JSONException if the text is not JSON or lacks a required field */
    public AdResponse parse(String json) throws JSONException {
        JSONObject ad = new JSONObject(json);
        JSONArray urls = ad.optJSONArray("third_party_urls");
        String[] thirdPartyUrls = new String[urls != null ? urls.length() : 0];
        for (int i = 0; i < thirdPartyUrls.length; i++) {
            thirdPartyUrls[i] = urls.getString(i);
        }
        return new AdResponse(type(ad.getString("type")), ad.getInt("width"), ad.getInt("height"),
                ad.optInt("refresh", 60), ad.optBoolean("closeable"), text(ad, "title"),
                text(ad, "body"), text(ad, "click_url"), text(ad, "icon_url"),
                text(ad, "image_url"), text(ad, "media_url"), text(ad, "script_url"),
                thirdPartyUrls);
    }

    private static AdResponse.ResponseType type(String name) {
        for (AdResponse.ResponseType type : AdResponse.ResponseType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return AdResponse.ResponseType.NONE;
    }

    private static String text(JSONObject ad, String key) {
        return ad.isNull(key) ? null : ad.optString(key);
    }
}
