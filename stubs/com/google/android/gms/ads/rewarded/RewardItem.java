// Stand-in for the Google Mobile Ads SDK's earned reward (its contents are not read here).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
