/*
 * Loads and shows full-screen interstitial ads keyed by ad unit id, plus a single app open ad.
 * Results reach native code through didClose, didLoadedAppOpen and didCloseAppOpen, each posted to
 * the GL thread. Loading and showing run on the UI thread. A readiness map, set true only when an
 * interstitial loads, lets showIS answer at once when nothing is ready. The constructor must run
 * first, to store the activity and create both maps. The app open side keeps its own state: the
 * loaded ad, plus flags that block a new load while one is pending or an ad is held.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class InterstitialBridge {
  private static final String LOG_TAG = "Test_Interstitial"; // cocos2dxと同期、同じにした方がデバッグ簡単
  private static Cocos2dxActivity mActivity;
  /**
   * Holds the last loaded interstitial per id. A load failure sets it to null, and a shown ad
   * stays in place until the next load replaces it.
   */
  private static Map<String, InterstitialAd> mAdmobMap;
  /**
   * True only between a successful load and that ad's dismissal or failure to show; a load failure
   * also sets it false. Ids never loaded are absent, and isReady treats them as not ready.
   */
  private static Map<String, Boolean> mIsReadyMap;
  private static final boolean useGLThread = true;

  public InterstitialBridge(Cocos2dxActivity activity) {
    mActivity = activity;
    mAdmobMap = new HashMap<String, InterstitialAd>();
    mIsReadyMap = new HashMap<String, Boolean>();
  }

  /**
   * Loading never stops for an id: after a failure it retries every 30 s, and after a dismissal or a
   * failed show it reloads at once.
   */
  public static void loadingInterstitial(final String appId) {
    log("アドモブのインターステイシャルの読み込みを開始");
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
          AdRequest adRequest = new AdRequest.Builder().build();

        // Each call starts a new request even if one for this id is pending or an ad is already
        // ready; the callback stores whichever ad arrives.
        InterstitialAd.load(mActivity, appId,adRequest , new InterstitialAdLoadCallback() {
          @Override
          public void onAdLoaded(final InterstitialAd ad) {
            log( "interstitial is loaded.[" + ad.getAdUnitId() + "]");

            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
              @Override
              public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                log("広告を閉じました。");

                //広告を閉じたのでまたロードする
                loadingInterstitial(appId);

                mIsReadyMap.put(appId,false);

                Cocos2dxHelper.runOnGLThread(new Runnable(){
                  @Override
                  public void run() {
                    didClose(true);
                  }
                });
              }

              @Override
              public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                log("The ad failed to show.");

                // This ad cannot be shown again: load another, as after a dismissal.
                loadingInterstitial(appId);
                mIsReadyMap.put(appId, false);

                Cocos2dxHelper.runOnGLThread(new Runnable(){
                  @Override
                  public void run() {
                    didClose(false);
                  }
                });
              }

              @Override
              public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                log("The ad was shown.");
              }
            });

            // The ad and its ready flag are stored only after the callbacks are attached, so any
            // ad that showIS finds will report its dismissal or its failure to show.
            mIsReadyMap.put(ad.getAdUnitId(), true);
            mAdmobMap.put(appId, ad);
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            log("ローディング失敗" + loadAdError);

            // The Handler is bound to the thread running this callback and posts the retry there
            // after 30000 ms. Meanwhile the ready flag is cleared and the stale ad dropped at
            // once.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                //失敗したら30秒待って再読み込み
                loadingInterstitial(appId);
                log("30秒後にAdmobインステを再読み込みしまっせ。");
              }
            }, 30000);

            mIsReadyMap.put(appId, false);
            mAdmobMap.put(appId, null);

          }
        });

        // Runs right after the request is sent, so the map logged here still shows the state from
        // before this load.
        log("準備完了マップに追加する" + String.valueOf(mIsReadyMap) + "IDは" + appId);

      }
    });
  }

  /**
   * If the ad is not ready, native code gets didClose(false) at once instead of waiting. Readiness
   * is checked again on the UI thread, since a dismissal may change it in between; then too native
   * code gets didClose(false).
   */
  public static void showIS(final String appId) {
    if (isReady(appId)) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          InterstitialAd ias = mAdmobMap.get(appId);
          // Ready-map entries are never removed, so an id that passed isReady still has a value
          // here and unboxing it cannot fail.
          if (ias != null && mIsReadyMap.get(appId)) {
            log("ISの読み込みが完了しているので、表示します。");
            ias.show(mActivity);
          }else{
            log("ISの読み込みが完了していない。");
            Cocos2dxHelper.runOnGLThread(new Runnable(){
              @Override
              public void run() {
                didClose(false);
              }
            });
          }
        }
      });
    } else {
        Cocos2dxHelper.runOnGLThread(new Runnable(){
          @Override
          public void run() {
            didClose( false );
          }
        });
    }
  }

  /**
   * Absent ids count as not ready, which also keeps a null Boolean from being unboxed.
   */
  public static boolean isReady(String appId) {
    log("準備マップ" + mIsReadyMap);
    if (!mIsReadyMap.containsKey(appId)) {
      return false;
    }
    return mIsReadyMap.get(appId);
  }

  private static void log(String message) {
    Log.d(LOG_TAG, message);
  }

  //アプリオープン広告---------------------------------------------------------------------------------------------------------------------------------------------------
  private static AppOpenAd appOpenAd = null;
  private static boolean isShowingAd = false;
  private static boolean isLoadingAd = false;
  /**
   * An app open ad counts as available from its load until it is dismissed or fails to show;
   * nothing else clears it.
   */
  private static boolean isAdAvailable() {
    return appOpenAd != null;
  }
  /**
   * Implemented in native code. Every call site in this class posts these methods to the GL
   * thread.
   */
  public native static void didLoadedAppOpen(boolean isLoaded);
  public native static void didCloseAppOpen(boolean isClosed);
  /**
   * Receives true after an interstitial is dismissed, and false when it could not be shown or was
   * not ready.
   */
  public native static void didClose(boolean isClosed);

  /**
   * Does nothing while a load is pending or an ad is held, so at most one app open ad is loaded at
   * a time. It requests portrait orientation. A failure only clears the loading flag and reports
   * false; no retry is scheduled, so native code must call this again.
   */
  public static void loadAppOpen(final String appId){
    log("アドモブのインターステイシャルの読み込みを開始");
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(isLoadingAd || isAdAvailable()) {
          return;
        }
        isLoadingAd = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(mActivity, appId, request,AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,new AppOpenAd.AppOpenAdLoadCallback() {
          @Override
          public void onAdLoaded(AppOpenAd ad) {
            // Called when an app open ad has loaded.
            Log.d(LOG_TAG, "Ad was loaded.");
            appOpenAd = ad;
            isLoadingAd = false;

            // GLスレッドでcallback処理をする
            Cocos2dxHelper.runOnGLThread(new Runnable(){
              @Override
              public void run() {
                didLoadedAppOpen(true);
              }
            });
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.d(LOG_TAG, loadAdError.getMessage());
            isLoadingAd = false;
            // GLスレッドでcallback処理をする
            Cocos2dxHelper.runOnGLThread(new Runnable(){
              @Override
              public void run() {
                didLoadedAppOpen(false);
              }
            });
          }
        });
      }
    });
  }

  /**
   * Answers didCloseAppOpen(false) at once when no ad is held. Otherwise the callbacks are
   * attached on the UI thread just before show, and either outcome drops the ad, so loadAppOpen
   * must run again before the next show.
   */
  public static void showAppOpen(){
    if (isShowingAd) {
      Log.d(LOG_TAG, "The app open ad is already showing.");
      return;
    }

    if (!isAdAvailable()) {
      Log.d(LOG_TAG, "The app open ad is not ready yet.");
      Cocos2dxHelper.runOnGLThread(new Runnable(){
        @Override
        public void run() {
          didCloseAppOpen(false);
        }
      });
      return;
    }
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                  @Override
                  public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    appOpenAd =null;
                    isShowingAd = false;
                    // GLスレッドでcallback処理をする
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                      @Override
                      public void run() {
                        didCloseAppOpen(true);
                      }
                    });
                  }

                  @Override
                  public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    appOpenAd = null;
                    isShowingAd = false;
                    // GLスレッドでcallback処理をする
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                      @Override
                      public void run() {
                        didCloseAppOpen(false);
                      }
                    });
                  }
                });
        // Cleared again by either callback above, which lets the next showAppOpen through the
        // check at its start.
        isShowingAd =true;
        appOpenAd.show(mActivity);
      }
    });
  }
}
