/*
 * Connects a Cocos2d-x game's native code to a Google Mobile Ads rewarded ad. All state is static
 * and shared: the activity set by the constructor, the loaded ad, the no-fill retry counter and
 * the reward flag. The constructor must run before loadRewardAd or show. loadRewardAd loads on the
 * UI thread, retries on failure and installs full-screen callbacks on success. show displays the
 * loaded ad, and its reward listener sets the flag. Dismissal reads and clears the flag and the
 * ad, and every outcome reaches native code on the GL thread through didStart, didClose or
 * didFail.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobRewardBridge {
    private static final String LOG_TAG = "Test_AdmobRewardBridge";

    /**
     * Non-null from a successful load until dismissal or a show failure; isReady and show depend
     * on it.
     */
    private static RewardedAd mRewardedAd;

    /**
     * Kept so that immediate retries and the delayed reload reuse the same ad unit ID.
     */
    private static String mAppID;

    // 広告の読み込みエラー後のリトライ回数
    private static int loadingCount = 0;

    /**
     * Set only by the reward listener during a showing, and cleared when the showing ends, so each
     * close reports its own result.
     */
    private static boolean completed = false;

    private static Cocos2dxActivity mActivity;

    /**
     * Always true, so native callbacks are posted to the GL thread; the else branches would call
     * them on the UI thread instead.
     */
    private static final boolean useGLThread = true;

    /**
     * Only stores the activity in a static field shared by all callers; without it, every static
     * method dereferences a null mActivity.
     */
    public AdmobRewardBridge(Cocos2dxActivity activity) {
        mActivity = activity;
    }

    public static boolean isReady() {
        return mRewardedAd != null;
    }

    /**
     * 広告の読み込み
     *
     * @param appID 広告ID
     */
    public static void loadRewardAd(String appID) {
        mAppID = appID;
        mActivity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    AdRequest adRequest = new AdRequest.Builder().build();

                    RewardedAd.load(mActivity, mAppID,
                            adRequest, new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {

                                    // Handle the error.
                                    final int errorCode = loadAdError.getCode();
                                    String errorMsg = loadAdError.getMessage();
                                    log("動画広告読み込み時にエラーが発生しました" + errorMsg + "エラーコード" + errorCode + "appID:" +mAppID);
                                    // A no-fill error reloads at once, up to ten consecutive times.
                                    // Any other error, or an exhausted count, resets the counter,
                                    // schedules a reload after 30 seconds and reports the failure
                                    // to native code.
                                    if (errorCode == AdRequest.ERROR_CODE_NO_FILL && loadingCount < 10) {
                                        // The load is posted to the UI thread, so the counter
                                        // rises before its result arrives. Counts 0 through 9
                                        // allow ten immediate no-fill reloads, and the eleventh
                                        // consecutive no-fill, seen at count 10, takes the delayed
                                        // path.
                                        loadRewardAd(mAppID);
                                        loadingCount++;
                                    } else {
                                        loadingCount = 0;
                                        // The Handler binds to the looper of the thread running
                                        // this callback, and the reload fires after 30000 ms.
                                        Handler handler = new Handler();
                                        handler.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadRewardAd(mAppID);
                                                }
                                            },30000);
                                        if (useGLThread) {
                                            mActivity.runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    didFail(errorCode);
                                                }
                                            });
                                        } else {
                                            didFail(errorCode);
                                        }
                                    }
                                }

                                @Override
                                public void onAdLoaded(RewardedAd ad) {
                                    // Success resets the counter, so a later run of no-fill errors
                                    // again gets its full ten immediate retries.
                                    loadingCount = 0;
                                    mRewardedAd = ad;
                                    mRewardedAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when ad is dismissed.
                                                // Set the ad reference to null so you don't show the ad a second time.

                                                final boolean m_completed = completed;
                                                // Copied before clearing because the posted Runnable
                                                // runs later, after the flag has been reset.
                                                completed = false;
                                                mRewardedAd = null;
                                                if (useGLThread) {
                                                    mActivity.runOnGLThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            didClose(m_completed);
                                                        }
                                                    });
                                                } else {
                                                    didClose(m_completed);
                                                }
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when ad fails to show. The ad is
                                                // dropped like a dismissed one, and native code
                                                // hears it closed with no reward.
                                                log("Ad failed to show." + adError);
                                                completed = false;
                                                onAdDismissedFullScreenContent();
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when ad is shown.

                                                if (useGLThread) {
                                                    mActivity.runOnGLThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Tells native code the ad is on screen; the reward
                                                            // result comes only with the later didClose.
                                                            didStart();
                                                        }
                                                    });
                                                } else {
                                                    didStart();
                                                }

                                            }
                                        });
                                }
                            });
                }
            });
    }

    /**
     * When no ad is loaded, nothing happens and native code gets no callback.
     */
    public static void show() {

        mActivity.runOnUiThread(
        new Runnable() {
            @Override
            public void run() {
                if (isReady()) {
                    mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Stays true until the dismissal callback reads and clears it.
                            completed = true;
                        }
                    });
                }
            }
        });
    }

    public static void log(String message) {
        Log.d(LOG_TAG, message);
    }

    // Implemented in native code; names and number of arguments must match the native side.

    public static native void didStart();
    /**
     * completed is true only if the reward listener fired during the showing that just ended.
     */
    public static native void didClose(boolean completed);
    /**
     * Receives the Google Mobile Ads load error code, sent only when the failure does not trigger
     * an immediate retry.
     */
    public static native void didFail(int error_code);
}
