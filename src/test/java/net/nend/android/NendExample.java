package net.nend.android;

import net.nend.android.data.AdData;
import net.nend.android.error.AdException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the ad SDK part as a library caller would, printing what comes out.
 */
@RunWith(RobolectricTestRunner.class)
public class NendExample {

    @Test
    public void run() throws Exception {
        vastAd();
    }

    private void vastAd() throws Exception {
        JSONObject json = new JSONObject().put("id", "ad-1").put("adType", "VAST").put("orientation", 1)
                .put("adm", VastAdTest.VAST).put("adInfo", new JSONObject().put("ctaButtonText", "Install"));
        AdData ad = new AdData(json);
        System.out.println("VAST ad " + ad.adId + ": media " + ad.clickUrl + ", click-through " + ad.adSource
                + ", progress at " + ad.skipOffset + " s, button \"" + ad.ctaButtonText + "\", displayable "
                + ad.isDisplayable());
        try {
            new AdData(json.put("adm", VastAdTest.VAST.replace("3.0", "2.0")));
        } catch (AdException e) {
            System.out.println("VAST 2.0 ad: error " + e.getErrorCode().getCode() + " " + e.getErrorCode());
        }
    }
}
