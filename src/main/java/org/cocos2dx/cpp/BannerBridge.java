/*
 * Places Mobile Ads SDK banner and medium-rectangle views over a Cocos2d-x activity through static
 * methods. Every view lives in one static map keyed by ad unit id. Each view sits inside its own
 * full-screen RelativeLayout added to the content view, and all view work is posted to the UI
 * thread. The constructor must run first, because it stores the activity and creates the map that
 * every other method reads. The instance lifecycle methods pause, resume or destroy every mapped
 * view and record that state, so views created later start in it.
 */
package org.cocos2dx.cpp;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BannerBridge {

  //--- 変数系
  private static final String LOG_TAG = "Test_Banner";
  /**
   * The activity every static method works against; it is set by the constructor and replaced if
   * another instance is built.
   */
  private static Cocos2dxActivity mActivity;

  /**
   * Banners and rectangles share this map, keyed by ad unit id, so one id holds at most one view.
   * The remove, hide and lifecycle methods therefore act on both kinds alike.
   */
  private static Map<String, AdView> mAdmobMap;
  /**
   * Holds the last lifecycle event seen as one of the three constants below. It is 0 before any
   * event, and then new views get no pause, resume or destroy call.
   */
  private static int mActivityLifecycleState;
  private static final int LIFECYCLE_RESUME = 1;
  private static final int LIFECYCLE_PAUSE = 2;
  private static final int LIFECYCLE_DESTROY = 3;

  /**
   * Replaces the map, so views created through an earlier instance are no longer reached by the
   * remove, hide or lifecycle methods.
   */
  public BannerBridge(Cocos2dxActivity activity) {
    mActivity = activity;
    mAdmobMap = new HashMap<String, AdView>();
  }

  /**
   * Starts the Mobile Ads SDK. Once it reports completion, the listener logs each adapter's state
   * and registers one fixed device id as a test device for later requests. Only then does it call
   * the native callbackConfigure, so native code can treat that callback as the point after which
   * requests carry this configuration.
   */
  public static void configure() {
    MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for (String adapter : statusMap.keySet()) {
          AdapterStatus adapterStatus = statusMap.get(adapter);
          log("Adapter name:" + adapter + ", Description: " + adapterStatus.getDescription() + "Latency: " + adapterStatus.getLatency());
        }

        List<String> testDeviceIds = Arrays.asList("C1B70CD3659E48E6F4B8E60F75CC6179");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);


        // The native callback is posted to the GL thread, where the Cocos2d-x side runs, rather
        // than called from the listener's thread.
        mActivity.runOnGLThread(new Runnable() {
          @Override
          public void run() {
            callbackConfigure();
          }
        });
      }
    });
  }

  /**
   * Implemented in native code and called only from the runnable in configure.
   */
  public native static void callbackConfigure();

  /**
   * Height of the fixed 300x250 dp medium rectangle in pixels for this display; for example, 250
   * dp at density 2 gives 500.
   */
  public static float getRectangleHeight() {
    return AdSize.MEDIUM_RECTANGLE.getHeightInPixels(mActivity);
  }

  /**
   * Sizes an anchored adaptive banner to the full display width by converting pixels to dp and
   * truncating. For example, 1080 px at density 2.75 gives 392.7, which becomes 392 dp, and the
   * SDK picks the portrait height for that width.
   */
  public static AdSize getAdaptiveBannerSize() {
    Display display = mActivity.getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;
    int adWidth = (int) (widthPixels / density);
    return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
  }

  /**
   * Each call recomputes the adaptive size from the current display metrics, so the height and
   * width reported here match the size that createBanner gives a new view.
   */
  public static float getBannerHeight() {
    return getAdaptiveBannerSize().getHeightInPixels(mActivity);
  }

  public static float getBannerWidth() {
    return getAdaptiveBannerSize().getWidthInPixels(mActivity);
  }

  /**
   * posX and posY are pixel offsets of the banner's top-left corner from the top-left of its
   * full-screen layer, because the view has no layout rules and is moved only by translation. A
   * repeated id only logs: the banner is not moved, and a banner hidden with hideBanner is not
   * made visible again.
   */
  public static void createBanner(final String appId, final float posX, final float posY, final int bannerRefreshPeriod) {

    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        String logStr = "";
        if (mAdmobMap.containsKey(appId)) {
          logStr = "すでにこのバナーは貼られているよ";
        } else {
          // Each new banner gets a fresh full-screen layer stacked above the existing content, so
          // removing the banner can take the whole layer away.
          RelativeLayout rl = new RelativeLayout(mActivity);
          RelativeLayout.LayoutParams paramFill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                  RelativeLayout.LayoutParams.MATCH_PARENT);
          mActivity.addContentView(rl, paramFill);
          mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

          RelativeLayout.LayoutParams lpBanner = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          AdView adView = new AdView(mActivity);
          // The same size that getBannerHeight and getBannerWidth compute, so native layout code
          // can reserve matching space.
          AdSize adSize = getAdaptiveBannerSize();
          adView.setAdSize(adSize);
          adView.setAdUnitId(appId);
          adView.loadAd(new AdRequest.Builder().build());
          adView.setTag(bannerRefreshPeriod);
          adView.setTranslationX(posX);
          adView.setTranslationY(posY);
          adView.setBackgroundColor(Color.TRANSPARENT);

          adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
              // Code to be executed when the user clicks on an ad.
              log("広告をクリックしました");
            }

            @Override
            public void onAdClosed() {
              // Code to be executed when the user is about to return
              // to the app after tapping on an ad.
              log("広告のリンク先から帰還しました");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
              // Code to be executed when an ad request fails.
              log("読み込み失敗しました" + adError.getMessage());
            }

            @Override
            public void onAdLoaded() {
              // Code to be executed when an ad finishes loading.
              log("読み込み成功しました");
            }

            @Override
            public void onAdOpened() {
              // Code to be executed when an ad opens an overlay that
              // covers the screen.
              log("広告をタップしました");
            }
          });

          // Added to its own full-screen layer over the GL surface, as a rectangle is, so that
          // removing the banner takes the layer away too.
          rl.addView(adView, lpBanner);

          // A banner created after onPause starts paused, and one created after onDestroy is
          // destroyed at once, like the views already in the map. Before any lifecycle call, none
          // of these branches run.
          if (mActivityLifecycleState == LIFECYCLE_RESUME) {
            adView.resume();
          }

          if (mActivityLifecycleState == LIFECYCLE_PAUSE) {
            adView.pause();
          }

          if (mActivityLifecycleState == LIFECYCLE_DESTROY) {
            adView.destroy();
          }

          // The view is registered under its id only after setup. After that, later create calls
          // with this id are ignored, and the remove, hide and lifecycle calls reach it.
          mAdmobMap.put(appId, adView);
          logStr = appId + "の広告バナーを追加します。";
        }
        log(logStr);
      }
    });
  }

  /**
   * Destroys each banner and takes its layer out of the layout, then empties the map, so later
   * create calls for the same ids build new views.
   */
  public static void removeAllBanner() {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Entries are not removed while iterating; the map is cleared in one step after the loop,
        // which avoids a ConcurrentModificationException.
        Iterator<String> iterator = mAdmobMap.keySet().iterator();
        while (iterator.hasNext()) {
          String key = iterator.next();

          // This also covers rectangles, which share the map, so every view and layer made by this
          // class is torn down.
          if (mAdmobMap.containsKey(key)) {
            AdView adMobView = mAdmobMap.get(key);
            if (adMobView != null) {
              adMobView.removeAllViews();
              destroyAndRemoveLayer(adMobView);
            }
          }
        }
        mAdmobMap.clear();
      }
    });
  }

  /** Destroys a banner and takes its full-screen layer out of the content view. */
  private static void destroyAndRemoveLayer(AdView adMobView) {
    adMobView.destroy();
    // The ad view's parent is the RelativeLayout made by createBanner or createRectangle, and that
    // layer's parent is the activity's content container. Both must still be attached, since
    // otherwise getParent returns null here.
    View layer = (View) adMobView.getParent();
    ((ViewGroup) layer.getParent()).removeView(layer);
  }

  /**
   * Destroys the banner and takes its layer out of the layout. Unknown ids are ignored.
   */
  public static void removeBanner(final String appId) {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (mAdmobMap.containsKey(appId)) {
          AdView adMobView = mAdmobMap.get(appId);
          if (adMobView != null) {
            adMobView.removeAllViews();
            destroyAndRemoveLayer(adMobView);
            // The entry is removed only when a view was found, so a later createBanner or
            // createRectangle with this id builds a new view and layer.
            mAdmobMap.remove(appId);
          }
        }
      }
    });
  }

  /**
   * Only sets the view GONE; it keeps its layer, its map entry and its loaded ad. createRectangle
   * with the same id shows it again, but createBanner does not. Unknown ids are ignored.
   */
  public static void hideBanner(final String appId) {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AdView adMobView = mAdmobMap.get(appId);
        if (adMobView != null) {
          adMobView.setVisibility(View.GONE);
        }
      }
    });
  }

  public static void createNativeAd(final String appId, final float posX, final float posY, final float width, final float height) {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  public static void showPanelAd(String appId) {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  /**
   * posX and posY give the centre of the rectangle in pixels. An existing id is reused: it is made
   * visible and moved instead of built again.
   */
  public static void createRectangle(final String appId, final float posX, final float posY) {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        AdView adView;
        if (mAdmobMap.containsKey(appId)) {
          log("すでにこのバナーは貼られているよ");
          adView = mAdmobMap.get(appId);
          if (adView != null) {
            adView.setVisibility(View.VISIBLE);
          }
        } else {
          RelativeLayout rl = new RelativeLayout(mActivity);
          RelativeLayout.LayoutParams paramFill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                  RelativeLayout.LayoutParams.MATCH_PARENT);
          // Like a banner, each new rectangle gets its own full-screen layer so that removeBanner
          // can detach it as a unit.
          mActivity.addContentView(rl, paramFill);
          mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

          RelativeLayout.LayoutParams vg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          adView = new AdView(mActivity);
          adView.setAdUnitId(appId);
          adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
          adView.setBackgroundColor(Color.TRANSPARENT);
          adView.setLayoutParams(vg);
          adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
              //広告閉じたときに呼ばれる
              log("レクタングル広告を閉じました。");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
              // Only the four listed codes are logged; any other code returns without logging.
              int errorCode = adError.getCode();
              String string;
              switch (errorCode) {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                  string = "レクタングルローディング失敗1";
                  break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                  string = "レクタングルローディング失敗2";
                  break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                  string = "レクタングルローディング失敗3";
                  break;
                case AdRequest.ERROR_CODE_NO_FILL:
                  string = "レクタングルローディング失敗4";
                  break;
                default:
                  return;
              }
              log(string);
            }

            @Override
            public void onAdLoaded() {
              //広告ロード完了したときに呼ばれる
              log("レクタングル広告をロード完了。");
            }

            @Override
            public void onAdOpened() {
              //広告がタップ時に呼ばれる
              log("ユーザーが広告をタップしました");
            }
          });

          // As a banner does, this view sits inside its own full-screen RelativeLayout.
          rl.addView(adView);
          // Unlike in createBanner, the request here is made after the listener is set and the
          // view is attached.
          AdRequest adRequest = new AdRequest.Builder().build();
          adView.loadAd(adRequest);

          mAdmobMap.put(appId, adView);
        }

        // Converts the centre point to a top-left offset. At density 2 the rectangle is 600 x 500
        // px, so a centre of (540, 960) gives a translation of (240, 710).
        final float posXx = posX - AdSize.MEDIUM_RECTANGLE.getWidthInPixels(mActivity) / 2.0f;
        final float posYy = posY - getRectangleHeight() / 2.0f;


        adView.setTranslationX(posXx);
        adView.setTranslationY(posYy);

        // Runs for new and reused rectangles alike, so each call repeats the pause, resume or
        // destroy that matches the last lifecycle event.
        if (mActivityLifecycleState == LIFECYCLE_RESUME) {
          adView.resume();
        }
        if (mActivityLifecycleState == LIFECYCLE_PAUSE) {
          adView.pause();
        }
        if (mActivityLifecycleState == LIFECYCLE_DESTROY) {
          adView.destroy();
        }
      }
    });
  }

  public static void removeAllPanelAd() {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

      }
    });
  }

  public static void hideAllPanelAd() {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

      }
    });
  }

  public static void hidePanelAd(String appId) {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

      }
    });
  }

  /**
   * Records the paused state before pausing every mapped view, so banners and rectangles created
   * while paused start paused too.
   */
  public void onPause() {
    mActivityLifecycleState = LIFECYCLE_PAUSE;
    Collection<AdView> adMobViewList = mAdmobMap.values();
    Iterator<AdView> iterator = adMobViewList.iterator();
    while (iterator.hasNext()) {
      AdView adMobView = iterator.next();
      if (adMobView != null) {
        adMobView.pause();
      }
    }
  }

  /**
   * リジューム
   */
  public void onResume() {
    // Records the resumed state and resumes every mapped view, including hidden ones, since hiding
    // keeps a view in the map.
    mActivityLifecycleState = LIFECYCLE_RESUME;
    Collection<AdView> adMobViewList = mAdmobMap.values();
    Iterator<AdView> iterator = adMobViewList.iterator();
    while (iterator.hasNext()) {
      AdView adMobView = iterator.next();
      if (adMobView != null) {
        adMobView.resume();
      }
    }
  }

  /**
   * 削除
   */
  public void onDestroy() {
    // Destroyed views stay in the map and their layers stay in the layout. The state is set
    // afterwards, so any view created from then on is destroyed as soon as it is built.
    Collection<AdView> adMobViewList = mAdmobMap.values();
    Iterator<AdView> iterator = adMobViewList.iterator();
    while (iterator.hasNext()) {
      AdView adMobView = iterator.next();
      if (adMobView != null) {
        adMobView.destroy();
      }
    }
    mActivityLifecycleState = LIFECYCLE_DESTROY;
  }

  /**
   * ログ出力
   *
   * @param message メッセージ
   */
  public static void log(String message) {
    // Debug-level output under this class's own tag, separate from the interstitial tag.
    Log.d(LOG_TAG, message);
  }
}
