/*
 * Parses a VAST XML string once, in the constructor, and fills public final fields with media,
 * click, tracking and text values taken from the single InLine ad. Each parse method walks the
 * document again from the root through findInLine, findLinear or findCompanion, so the same lookup
 * failure can be reported many times. The shared errorHandler keeps only the first code, so the
 * order of calls in the constructor decides which code is kept. The static helpers convert
 * "HH:mm:ss" offsets, map ad-type strings to a supported AdType, and fill or strip bracketed
 * macros in tracking URLs.
 */
package net.nend.android.vast;

import android.os.Build;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.nend.android.xml.XmlDocument;
import net.nend.android.xml.XmlElement;

import org.json.JSONException;

public class VastParser {

    public enum MacroType {
        TIMESPENTVIEWING,
        ERRORCODE
    }

    public enum TrackingEvent {
        PAUSE,
        SKIP,
        COMPLETE,
        PROGRESS
    }

    public enum AdType {
        VAST,
        MRAID,
    }

    /**
     * Both enum constants are listed, so parseAdType accepts every AdType name. The double-brace
     * form fills the list in an anonymous subclass initializer.
     */
    static final ArrayList<AdType> supportedAdTypes = new ArrayList<AdType>() {
        {
            add(AdType.VAST);
            add(AdType.MRAID);
        }
    };

    /**
     * Shared by every parse method, and its first recorded code wins. Callers read it after
     * construction to learn whether the ad can be used.
     */
    public VastErrorHandler errorHandler = new VastErrorHandler();

    /**
     * Absent values become empty strings for most fields, null for the four tracking-event URLs,
     * and -1 for the two offsets.
     */
    public final String mediaUrl;
    public final String iconClickThrough;
    public final String videoClickThrough;
    public final String companionClickThrough;
    public final String iframeResource;
    public final int progressOffset;
    public final int skipOffset;
    public final String adTitle;
    public final String advertiser;
    public final String description;
    public final String errorUrl;
    public final String impressionUrl;
    public final String pauseUrl;
    public final String skipUrl;
    public final String completeUrl;
    public final String progressUrl;
    public final String videoClickTracking;
    public final String companionClickTracking;
    public final String companionTrackingUrl;

    /**
     * parseDocument runs first, so version and schema errors take precedence. parseMediaFile comes
     * next, so its codes win over any error found by the later lookups.
     */
    public VastParser(String vastData) {
        XmlDocument xml = parseDocument(vastData);
        mediaUrl = parseMediaFile(xml);
        iconClickThrough = parseIconClickThrough(xml);
        videoClickThrough = parseVideoClickThrough(xml);
        companionClickThrough = parseCompanionClickThrough(xml);
        iframeResource = parseIFrameResource(xml);
        progressOffset = parseProgressOffset(xml);
        skipOffset = parseSkipOffset(xml);
        adTitle = parseAdTitle(xml);
        advertiser = parseAdvertiser(xml);
        description = parseDescription(xml);
        errorUrl = parseErrorUrl(xml);
        impressionUrl = parseImpressionUrl(xml);
        pauseUrl = parseTrackingUrl(xml, TrackingEvent.PAUSE);
        skipUrl = parseTrackingUrl(xml, TrackingEvent.SKIP);
        completeUrl = parseTrackingUrl(xml, TrackingEvent.COMPLETE);
        progressUrl = parseTrackingUrl(xml, TrackingEvent.PROGRESS);
        videoClickTracking = parseVideoClickTracking(xml);
        companionClickTracking = parseCompanionClickTracking(xml);
        companionTrackingUrl = parseCompanionTracking(xml);

        initialize();
    }

    private void initialize() {
        // NOOP
    }

    /**
     * Requires exactly one Ad. With two InLine elements, WRAPPER_LIMIT_REACHED is set and control
     * then falls through to the NO_ADS code, which the handler ignores. Zero or several Ads, or an
     * Ad with no InLine, give null and the NO_ADS code.
     */
    private XmlElement findInLine(XmlDocument xml) {
        List<XmlElement> ads = xml.getElements("VAST/Ad");
        if (ads.size() == 1) {
            List<XmlElement> inlines = ads.get(0).getElements("InLine");
            if (!inlines.isEmpty()) {
                if (inlines.size() == 1) {
                    return inlines.get(0);
                } else {
                    errorHandler.setErrorCode(ErrorCode.WRAPPER_LIMIT_REACHED);
                }
            }
        }
        errorHandler.setErrorCode(ErrorCode.NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS);
        return null;
    }

    /**
     * For example, skipOffset="00:00:05" gives 5. Without a Linear element, or with a missing or
     * unparseable attribute, the result is -1.
     */
    private int parseSkipOffset(XmlDocument xml) {
        XmlElement linear = findLinear(xml);
        if (linear != null) {
            return parseOffsetSeconds(linear.getAttribute("skipOffset"));
        }
        return -1;
    }

    // Only the creative with sequence "1" is used for the linear ad.
    private XmlElement findLinear(XmlDocument xml) {
        for (XmlElement creative : findCreatives(xml)) {
            if ("1".equals(creative.getAttribute("sequence"))) {
                List<XmlElement> linears = creative.getElements("Linear");
                if (!linears.isEmpty()) {
                    return linears.get(0);
                } else {
                    errorHandler.setErrorCode(ErrorCode.GENERAL_LINEAR_ERROR);
                    break;
                }
            }
        }
        errorHandler.setErrorCode(ErrorCode.GENERAL_WRAPPER_ERROR);
        return null;
    }

    /**
     * Returns an empty list instead of null, so the for-each loops in the callers simply do
     * nothing when the lookup fails.
     */
    private List<XmlElement> findCreatives(XmlDocument xml) {
        XmlElement inline = findInLine(xml);
        if (inline != null) {
            List<XmlElement> creatives = inline.getElements("Creatives/Creative");
            if (!creatives.isEmpty()) {
                return creatives;
            }
        }
        errorHandler.setErrorCode(ErrorCode.NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS);
        return new ArrayList<>();
    }

    private String parseAdTitle(XmlDocument xml) {
        String adTitle = "";
        XmlElement inLine = findInLine(xml);
        if (inLine != null) {
            List<XmlElement> adTitleList = inLine.getElements("AdTitle");
            if (!adTitleList.isEmpty()) {
                adTitle = adTitleList.get(0).getText();
            }
        }
        // TextUtils.isEmpty also catches null element text, so the field is never null. The same
        // normalisation is applied to the advertiser and the description.
        return !TextUtils.isEmpty(adTitle) ? adTitle : "";
    }

    private String parseAdvertiser(XmlDocument xml) {
        String advertiser = "";
        XmlElement inLine = findInLine(xml);
        if (inLine != null) {
            List<XmlElement> advertisers = inLine.getElements("Advertiser");
            if (!advertisers.isEmpty()) {
                advertiser = advertisers.get(0).getText();
            }
        }
        return !TextUtils.isEmpty(advertiser) ? advertiser : "";
    }

    private String parseDescription(XmlDocument xml) {
        String description = "";
        XmlElement inLine = findInLine(xml);
        if (inLine != null) {
            List<XmlElement> descriptions = inLine.getElements("Description");
            if (!descriptions.isEmpty()) {
                description = descriptions.get(0).getText();
            }
        }
        return !TextUtils.isEmpty(description) ? description : "";
    }

    /**
     * The first Error element's text is returned as it is. The empty string appears only when
     * there is no InLine or no Error element.
     */
    private String parseErrorUrl(XmlDocument xml) {
        XmlElement inLine = findInLine(xml);
        if (inLine != null) {
            List<XmlElement> errorUrlList = inLine.getElements("Error");
            if (!errorUrlList.isEmpty()) {
                return errorUrlList.get(0).getText();
            }
        }
        return "";
    }

    private String parseImpressionUrl(XmlDocument xml) {
        XmlElement inLine = findInLine(xml);
        if (inLine != null) {
            List<XmlElement> impressionUrlList = inLine.getElements("Impression");
            if (!impressionUrlList.isEmpty()) {
                return impressionUrlList.get(0).getText();
            }
        }
        return "";
    }

    /**
     * Takes the first Tracking element under the companion and ignores its event attribute.
     */
    private String parseCompanionTracking(XmlDocument xml) {
        XmlElement companion = findCompanion(xml);
        if (companion != null) {
            List<XmlElement> trackings = companion.getElements("TrackingEvents/Tracking");
            if (!trackings.isEmpty()) {
                return trackings.get(0).getText();
            }
        }
        return "";
    }

    private String parseVideoClickTracking(XmlDocument xml) {
        XmlElement linear = findLinear(xml);
        if (linear != null) {
            return linear.getElementText("VideoClicks/ClickTracking");
        }
        return "";
    }

    private String parseCompanionClickTracking(XmlDocument xml) {
        XmlElement companion = findCompanion(xml);
        if (companion != null) {
            return companion.getElementText("CompanionClickTracking");
        }
        return "";
    }

    /**
     * The first creative that has CompanionAds decides the result. If that creative has no
     * Companion inside, an error is set and null is returned even when later creatives contain
     * companions. If no creative has CompanionAds, null is returned and no code is set.
     */
    private XmlElement findCompanion(XmlDocument xml) {
        for (XmlElement creative : findCreatives(xml)) {
            List<XmlElement> companionAds = creative.getElements("CompanionAds");
            if (!companionAds.isEmpty()) {
                List<XmlElement> elements = companionAds.get(0).getElements("Companion");
                if (!elements.isEmpty()) {
                    return elements.get(0);
                }
                errorHandler.setErrorCode(ErrorCode.GENERAL_COMPANIONADS_ERROR);
                break;
            }
        }
        return null;
    }

    /**
     * With no MediaFile, FILE_NOT_FOUND is set first, and the CANNOT_FIND_MEDIAFILE that follows
     * is ignored. CANNOT_FIND_MEDIAFILE is kept only when a MediaFile element exists but its text
     * is empty, or when no Linear was found and no earlier code is set.
     */
    private String parseMediaFile(XmlDocument xml) {
        String mediaFile = "";
        XmlElement linear = findLinear(xml);
        if (linear != null) {
            List<XmlElement> mediaFiles = linear.getElements("MediaFiles/MediaFile");
            if (!mediaFiles.isEmpty()) {
                mediaFile = mediaFiles.get(0).getText();
            } else {
                errorHandler.setErrorCode(ErrorCode.FILE_NOT_FOUND);
            }
        }
        if (TextUtils.isEmpty(mediaFile)) {
            errorHandler.setErrorCode(ErrorCode.CANNOT_FIND_MEDIAFILE);
        }
        return mediaFile;
    }

    /**
     * Only records an error. The url itself is returned unchanged, whether empty or null.
     */
    private String requireUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            errorHandler.setErrorCode(ErrorCode.NO_ADS_VAST_RESPONSE_AFTER_ONE_OR_MORE_WRAPPERS);
        }
        return url;
    }

    /**
     * Only the first Icon under the Linear element is consulted.
     */
    private String parseIconClickThrough(XmlDocument xml) {
        String iconClickThrough = "";
        XmlElement linear = findLinear(xml);

        if (linear != null) {
            List<XmlElement> icons = linear.getElements("Icons/Icon");
            if (!icons.isEmpty()) {
                iconClickThrough = icons.get(0).getElementText("IconClicks/IconClickThrough");
            }
        }
        return requireUrl(iconClickThrough);
    }

    private String parseVideoClickThrough(XmlDocument xml) {
        String videoClickThrough = "";
        XmlElement linear = findLinear(xml);
        if (linear != null) {
            videoClickThrough = linear.getElementText("VideoClicks/ClickThrough");
        }
        return requireUrl(videoClickThrough);
    }

    /**
     * Unlike the icon and video click-throughs, this value does not go through requireUrl, so an
     * empty companion click-through sets no error.
     */
    private String parseCompanionClickThrough(XmlDocument xml) {
        String companionClickThrough = "";
        XmlElement companion = findCompanion(xml);
        if (companion != null) {
            companionClickThrough = companion.getElementText("CompanionClickThrough");
        }
        return companionClickThrough;
    }

    private String parseIFrameResource(XmlDocument xml) {
        String iFrameResource = "";
        XmlElement companion = findCompanion(xml);

        if (companion != null) {
            iFrameResource = companion.getElementText("IFrameResource");
        }
        return iFrameResource;
    }

    // Converts an "HH:mm:ss" offset to seconds, or -1 if it is missing or cannot be parsed.
    static int parseOffsetSeconds(String offset) {
        if (!TextUtils.isEmpty(offset)) {
            int offsetSeconds;
            // On API 26 and later, ISO_LOCAL_TIME is used, which makes the seconds optional:
            // "00:01" gives 60. The older branch needs all three fields, so "00:01" throws
            // ParseException there and yields -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    offsetSeconds = LocalTime.parse(offset, DateTimeFormatter.ISO_LOCAL_TIME).toSecondOfDay();
                } catch (DateTimeParseException e) {
                    return -1;
                }
            } else {
                try {
                    Date offsetObject = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).parse(offset);
                    if (offsetObject != null) {
                        Calendar offsetCalendar = Calendar.getInstance();
                        offsetCalendar.setTime(offsetObject);
                        // SimpleDateFormat and Calendar.getInstance both use the default time
                        // zone, so the fields come back as they were parsed. For example,
                        // "00:01:30" gives 0*3600 + 1*60 + 30 = 90.
                        offsetSeconds = offsetCalendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + offsetCalendar.get(Calendar.MINUTE) * 60 + offsetCalendar.get(Calendar.SECOND);
                    } else {
                        return -1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    return -1;
                }
            }
            return offsetSeconds;
        }
        return -1;
    }

    /**
     * Only the first Tracking element whose event is "progress" counts. Its offset attribute goes
     * through parseOffsetSeconds.
     */
    private int parseProgressOffset(XmlDocument xml) {
        XmlElement linear = findLinear(xml);
        if (linear != null) {
            for (XmlElement tracking : linear.getElements("TrackingEvents/Tracking")) {
                if ("progress".equals(tracking.getAttribute("event"))) {
                    return parseOffsetSeconds(tracking.getAttribute("offset"));
                }
            }
        }
        return -1;
    }

    /**
     * The enum name is lower-cased for the comparison, so PAUSE matches event="pause" but not
     * "Pause". A missing event gives null, not an empty string.
     */
    private String parseTrackingUrl(XmlDocument xml, TrackingEvent trackingEvent) {
        XmlElement linear = findLinear(xml);
        if (linear != null) {
            for (XmlElement tracking : linear.getElements("TrackingEvents/Tracking")) {
                String event = tracking.getAttribute("event");
                if (trackingEvent.toString().toLowerCase(Locale.ROOT).equals(event)) {
                    return tracking.getText();
                }
            }
        }
        return null;
    }

    /**
     * A parse result of NONE means the XML was read, so only the version is checked then. The
     * document is returned whatever the result, and every later lookup runs on it.
     */
    private XmlDocument parseDocument(String vastString) {
        XmlDocument vast = new XmlDocument(vastString);
        switch (vast.getParseResult()) {
            case NONE:
                if (!isVersion3(vast)) {
                    errorHandler.setErrorCode(ErrorCode.VAST_VERSION_OF_RESPONSE_NOT_SUPPORTED);
                }
                break;
            case SAX_EXCEPTION:
                errorHandler.setErrorCode(ErrorCode.VAST_SCHEMA_VALIDATION_ERROR);
                break;
            case PARSE_CONFIGURATION_EXCEPTION:
                errorHandler.setErrorCode(ErrorCode.XML_PARSING_ERROR);
                break;
            default:
                errorHandler.setErrorCode(ErrorCode.UNDEFINED_ERROR);
                break;
        }
        return vast;
    }

    /**
     * Only the exact string "3.0" passes, so "3" or "2.0" is rejected. A missing VAST root sets
     * UNDEFINED_ERROR first, which makes the unsupported-version code that follows in
     * parseDocument ignored.
     */
    private boolean isVersion3(XmlDocument xml) {
        List<XmlElement> elements = xml.getElements("VAST");
        if (!elements.isEmpty()) {
            return "3.0".equals(elements.get(0).getAttribute("version"));
        }
        errorHandler.setErrorCode(ErrorCode.UNDEFINED_ERROR);
        return false;
    }

    /**
     * valueOf is case-sensitive, so "vast" ends up as a JSONException. A null argument makes
     * valueOf throw NullPointerException, which is not caught here.
     */
    public static AdType parseAdType(String adTypeStr) throws JSONException {
        try {
            AdType adType = AdType.valueOf(adTypeStr);
            if (supportedAdTypes.contains(adType)) {
                return adType;
            } else {
                throw new JSONException("Unknown adType " + adTypeStr + ".");
            }
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown adType " + adTypeStr + ".");
        }
    }

    // Removes every bracketed macro that is not one of the known MacroType placeholders.
    public static String stripUnknownMacros(String vastUrl) {
        if (!TextUtils.isEmpty(vastUrl)) {
            // The lazy "+?" makes each match stop at the first closing bracket. The matcher keeps
            // scanning the original string, so reassigning vastUrl does not disturb the loop. For
            // example, "t=[TIMESPENTVIEWING]&x=[FOO]" becomes "t=[TIMESPENTVIEWING]&x=".
            Matcher keywordMatcher = Pattern.compile("\\[.+?]").matcher(vastUrl);
            while (keywordMatcher.find()) {
                String group = keywordMatcher.group();
                if (!getMacroPlaceholders().contains(group)) {
                    vastUrl = vastUrl.replace(group, "");
                }
            }
        }
        return vastUrl;
    }

    /**
     * Rebuilt on each call from the enum, giving "[TIMESPENTVIEWING]" and "[ERRORCODE]".
     */
    private static List<String> getMacroPlaceholders() {
        List<String> macros = new ArrayList<>();
        for (MacroType macro : MacroType.values()) {
            macros.add(toMacroPlaceholder(macro));
        }
        return macros;
    }

    /**
     * With an empty url or an empty value, the url is returned untouched and unknown macros are
     * not stripped. Otherwise, ERRORCODE with "303" turns "e?c=[ERRORCODE]&r=[RND]" into
     * "e?c=303&r=".
     */
    public static String replaceMacro(MacroType macroType, String vastUrl, String newValue) {
        if (TextUtils.isEmpty(vastUrl) || TextUtils.isEmpty(newValue)) {
            return vastUrl;
        }
        return stripUnknownMacros(vastUrl.replace(toMacroPlaceholder(macroType), newValue));
    }

    private static String toMacroPlaceholder(MacroType macroType) {
        return "[" + macroType.toString() + "]";
    }

}
