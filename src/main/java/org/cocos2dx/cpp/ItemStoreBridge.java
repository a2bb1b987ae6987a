/*
 * Connects native game code to the in-app billing client. It creates one shared client, loads
 * product details, runs the purchase, consume and acknowledge flows, and reports results back
 * through the native methods. Every field is static, so the constructor must run before any static
 * call, because it stores the activity and creates mBillingClient. startPurchase stores mItemID,
 * mIsConsumable and mIsRestore, then checkOwned queries owned purchases and either reports an
 * outcome or calls purchaseAction. The final result arrives later in m_purchaseUpdateListener,
 * which reads the same three fields. Prices and descriptions are available only after
 * loadingStoreInformation has filled mProductDetailsList.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import c.c.c.b.s;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.android.billingclient.api.o;
import com.android.billingclient.api.p;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ItemStoreBridge {

    private static final String LOG_TAG = "ItemStore_Test";
    /**
     * Shared client built in setUpItemStore. Every billing call goes through it, and
     * startServiceConnectionIfNeeded dereferences it without a null check, so static calls before
     * construction throw a NullPointerException.
     */
    public static c_2 mBillingClient;
    private static Cocos2dxActivity mActivity;
    /**
     * State of the one request in flight. startPurchase or treatTransaction writes it, and the
     * asynchronous callbacks read it later. A second request started before the first finishes
     * overwrites it for both.
     */
    private static String mItemID;
    private static boolean mIsConsumable;
    private static boolean mIsRestore;
    /**
     * Filled only by a product-details response with code 0. Until then it is null, so
     * getSkuDetails, getPrice, getLocalPrice and getDescription all return nothing useful.
     */
    private static List<k> mProductDetailsList;

    public ItemStoreBridge(Cocos2dxActivity activity) {
        Log.d(LOG_TAG, "Item storeニュー");
        mActivity = activity;
        setUpItemStore();
    }

    /**
     * These native callbacks are implemented outside Java. Most calls below post them with
     * runOnGLThread so they run on the game's GL thread.
     */
    public static native void didFinishPayment(String itemID, boolean isRestore);

    public static native void didFinishSubscriptionPayment(String itemID, boolean isRestore, String subscriptionID);

    public static native void didHappenedError(String itemID, boolean isRestore, int code);

    public static native void didHappenedSubscriptionError(String itemID, boolean isRestore, int code);

    /**
     * Returns the empty string when details are not loaded or the id is unknown. Otherwise it
     * returns the a() value of the matching detail.
     */
    public static String getDescription(String itemID) {
        k productDetail = getSkuDetails(itemID);
        if (productDetail == null) {
            return "";
        } else {
            return productDetail.a();
        }
    }


    /**
     * Maps each purchase to the first entry of its b() list and keeps the input order. An empty
     * list gives an empty array, and a purchase whose b() list is empty throws
     * IndexOutOfBoundsException.
     */
    private static String[] getItemIDsFromPurchases(List<Purchase> purchases) {
        int count = purchases.size();
        String[] allItems;


        allItems = new String[count];
        for (int i = 0; i < count; i++) {
            allItems[i] = purchases.get(i).b().get(0);
        }

        return allItems;
    }

    /**
     * Takes b().a() when b() is present. Otherwise it falls back to the first entry reached
     * through e(), a(), a(), the same two paths getPrice follows for the numeric amount.
     */
    public static String getLocalPrice(String itemID) {
        k productDetail = getSkuDetails(itemID);
        if (productDetail == null) {
            return "";
        } else {
            if (productDetail.b() != null) {
                return productDetail.b().a();

            } else {
                return productDetail.e().get(0).a().a().get(0).a();
            }
        }
    }

    /**
     * Converts a micro-unit amount into a decimal string. For example, 1500000 / 1E06 = 1.5 gives
     * "1.5". Because String.valueOf on a double keeps a fraction, 1000000 gives "1.0".
     */
    public static String getPrice(String itemID) {
        k productDetail = getSkuDetails(itemID);
        if (productDetail == null) {
            return "";
        } else {

            double price;
            if (productDetail.b() != null) {
                price = productDetail.b().b();

            } else {
                price = productDetail.e().get(0).a().a().get(0).b();
            }

            // 価格はマイクロ単位で返ってくる
            return String.valueOf(price / 1E06);
        }
    }

    /**
     * Scans the loaded details linearly and compares c() with sku. The loop does not stop at a
     * match, so if there are duplicates the last one wins.
     */
    public static k getSkuDetails(String sku) {
        String logString;
        if (mProductDetailsList == null) {
            logString = "skudetailの読み込みがまだです。";
            log(logString);
            return null;
        }
        k targetDetail = null;
        for (k detail : mProductDetailsList) {
            if (detail.c().equals(sku)) {
                targetDetail = detail;
            }
        }

        if (targetDetail == null) {
            log(sku + " is not found");
            return null;
        }

        return targetDetail;
    }

    /**
     * Receives the outcome of the flow that purchaseAction launched. With code 0 and a non-null
     * list, consumable mode consumes only the purchase whose first b() entry equals mItemID and
     * whose c() is 1, and leaves the success report to consume. Non-consumable mode passes each
     * purchase to handlePurchase and reports success only for a "purchased" status. Any other
     * code, or a null list, is logged and reported as error 5.
     */
    static n m_purchaseUpdateListener = new n() {

        @Override
        public void onPurchasesUpdated(g_2 billingResult, List<Purchase> purchases) {
            log("購入メニュー" + purchases);

            int responseCode = billingResult.a();
            if (responseCode == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (mIsConsumable) {
                        if (purchase.b().get(0).equals(mItemID) && purchase.c() == 1) {
                            purchase.a();
                            purchase.e();
                            consume(purchase);
                        }
                    } else {
                        String status = handlePurchase(purchase);
                        if ("purchased".equals(status)) {
                            mActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    didFinishPayment(mItemID, mIsRestore);
                                }
                            });
                        }
                    }

                }
            } else {
                showResponseCode(responseCode);
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        didHappenedError(mItemID, mIsRestore, 5);
                    }
                });
            }
        }
    };

    /**
     * Chooses the outcome from the owned list. An owned consumable reports 6. An owned
     * non-consumable reports success on restore and 7 otherwise. A restore of an unowned
     * non-consumable reports 2. Only the remaining cases reach purchaseAction.
     */
    private static void checkOwned() {

        getOwnedPurchases((purchaseList) -> {
            // 購入履歴の比較
            String[] arrayList = getItemIDsFromPurchases(purchaseList);
            boolean isOwned = Arrays.asList(arrayList).contains(mItemID);


            if (isOwned) {
                if (mIsConsumable) {// 消費用の場合、同じアイテムは買えない
                    didHappenedError(mItemID, mIsRestore, 6);
                    return;
                }

                // For an owned non-consumable, a restore succeeds without a new purchase flow.
                if (mIsRestore) {// 非消費の場合所持していても承認完了扱いにする
                    mActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            didFinishPayment(mItemID, mIsRestore);
                        }
                    });
                    return;
                } else {

                    mActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            log("購入履歴がある");
                            didHappenedError(mItemID, mIsRestore, 7);
                        }
                    });
                    return;
                }


            }

            // Reached only when the item is not owned. A consumable restore skips this branch and
            // goes on to purchaseAction.
            if (mIsRestore && !mIsConsumable) {
                log("リストアしようとしたけど、購入履歴がありません。");
                mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        didHappenedError(mItemID, mIsRestore, 2);
                    }
                });
                return;
            }

            log("購入希望でアイテムを所持していなかった。");
            purchaseAction();

        });

    }

    /**
     * Builds the consume params from the purchase's d() value. The item id is captured before the
     * asynchronous call, so the reply reports that id even if mItemID has changed meanwhile.
     */
    public static void consume(Purchase purchase) {
        h _consumeParams;

        _consumeParams =
                h.b()
                        .b(purchase.d())
                        .a();

        String itemId = purchase.b().get(0);

        log("cousume:消費開始します");
        mBillingClient.b(_consumeParams, new i() {
            // 消費処理の結果をネイティブ側へ通知する
            @Override
            public void onConsumeResponse(g_2 billingResult, String code) {
                Runnable _runnabe;
                log("アイテムを消費しました。購入トークンは" + code);
                // 0 is the OK code listed in showResponseCode. Any other result reports error 6,
                // with isRestore forced to false.
                if (billingResult.a() == 0) {
                    _runnabe = new Runnable() {
                        @Override
                        public void run() {
                            didFinishPayment(itemId, mIsRestore);
                        }
                    };
                } else {
                    _runnabe = new Runnable() {
                        @Override
                        public void run() {
                            didHappenedError(itemId, false, 6);
                        }
                    };
                }

                mActivity.runOnGLThread(_runnabe);

            }
        });
    }

    /**
     * Success is silent and failures are only logged. Native code is told the outcome through
     * handlePurchase's "purchased" status, without waiting for this reply.
     */
    static b_2 m_acknowledgePurchaseResponseListener = new b_2() {
        @Override
        public void onAcknowledgePurchaseResponse(g_2 billingResult) {
            int responseCode = billingResult.a();
            if (responseCode != 0) {
                showResponseCode(responseCode);
            }
        }
    };

    /**
     * Maps c() to a status string. 1 gives "purchased" and, when f() is false, also sends an
     * acknowledge request through mBillingClient.a. 2 gives "pending", 0 gives "unspecified
     * state", and any other value gives "error". The status is returned without waiting for the
     * acknowledge reply.
     */
    public static String handlePurchase(Purchase purchase) {
        String consumptionStatus;

        int purchaseState = purchase.c();
        if (purchaseState == 1) {
            if (!purchase.f()) {
                a_2.a_3 builder = a_2
                        .b();
                builder.b(purchase.d());
                a_2
                        acknowledgePurchaseParams = builder.a();
                mBillingClient.a(acknowledgePurchaseParams,
                        m_acknowledgePurchaseResponseListener);
            }
            consumptionStatus = "purchased";

        } else if (purchaseState == 2) {
            consumptionStatus = "pending";
        } else if (purchaseState == 0) {
            consumptionStatus = "unspecified state";
        } else {
            consumptionStatus = "error";
        }

        return consumptionStatus;
    }

    /**
     * Queries with the "inapp" type and passes the list to the callback whatever the response code
     * says. Callers therefore receive the list even when the query did not return 0.
     */
    private static void getOwnedPurchases(ItemStoreCallback _callback) {
        p.a_2 params = p.a();
        params.b("inapp");

        mBillingClient.h(params.a(), new m() {
            @Override
            public void onQueryPurchasesResponse(g_2 billingResult, List<Purchase> list) {
                _callback.onQueryComplete(list);
            }
        });
    }

    /**
     * Sends the first b() entry of each owned purchase to native code on the GL thread, in query
     * order.
     */
    public static void loadUntreatedItemIds() {
        log("getUntreatedItemIds");

        getOwnedPurchases((purchases) -> {
            String[] allItems = getItemIDsFromPurchases(purchases);
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    gotUntreatedItemIds(allItems);
                }
            });
        });

    }

    /**
     * Runs on the UI thread and returns silently if the client is missing. Once connected, it
     * requests details for each key with type "inapp". Only a 0 response replaces
     * mProductDetailsList, so a failed reload keeps any earlier list.
     */
    public static void loadingStoreInformation(String[] itemKeys) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("loadingStoreInformation ProductDetail: ストアのアイテム情報をローディングする" + mBillingClient);

                if (mBillingClient == null) {
                    return;
                }
                final List<String> additionalSkuList = new ArrayList<>(Arrays.asList(itemKeys));
                startServiceConnectionIfNeeded(new Runnable() {
                    @Override
                    public void run() {
                        List<o.b_2> productList = new ArrayList<>();
                        for (String sku : additionalSkuList) {
                            o.b_2.a_2 builder = o.b_2.a();
                            builder.b(sku);
                            builder.c("inapp");
                            productList.add(builder.a());
                        }


                        o.a_2 paramBuilder = o.a();
                        paramBuilder.b(productList);
                        o _params = paramBuilder.a();


                        mBillingClient.g(_params, new l() {
                            @Override
                            public void onProductDetailsResponse(g_2 billingResult,
                                                                 List<k> productDetailsList) {
                                int responseCode = billingResult.a();
                                if (responseCode == 0) {
                                    mProductDetailsList = productDetailsList;
                                    log("loaded ProductDetail :" + productDetailsList);

                                } else {
                                    log("failed to load ProductDetail");
                                    showResponseCode(responseCode);
                                }

                            }
                        });
                    }
                });
            }
        });
    }

    private static void log(String string) {
        Log.d(LOG_TAG, string);
    }

    public native static void gotUntreatedItemIds(String[] itemIDs);

    /**
     * If the item's details are not loaded, this returns without launching anything or calling
     * native code. Otherwise it wraps the detail in a one-element list, launches the flow from
     * mActivity and logs the immediate code. The final outcome arrives in
     * m_purchaseUpdateListener.
     */
    private static void purchaseAction() {

        k skuDetails = getSkuDetails(mItemID);
        if (skuDetails != null) {
            f_2.b_2.a_2 productParamsBuilder = f_2.b_2.a();
            productParamsBuilder.b(skuDetails);
            s productList = s.s(productParamsBuilder.a());

            f_2.a_2 builder = f_2.a();
            builder.b(productList);

            f_2 purchaseParams = builder.a();
            g_2 responseCode = mBillingClient.e(mActivity, purchaseParams);
            showResponseCode(responseCode.a());
        }
    }

    /**
     * The listener must be registered on the builder before a() builds the client. The first
     * connection attempt then starts with no follow-up action.
     */
    public static void setUpItemStore() {
        Log.d(LOG_TAG, "Item storeセットアップ");

        c_2.a_2 builder = c_2.f(mActivity);
        builder.c(m_purchaseUpdateListener);


        builder.b();
        mBillingClient = builder.a();

        startServiceConnectionIfNeeded(null);

    }

    /**
     * Only logs. Codes outside the listed set return without any log line.
     */
    public static void showResponseCode(int code) {

        String responseCodeString;
        switch (code) {

            case 0:
                responseCodeString = "OK";
                break;
            case 3:
                responseCodeString = "BILLING_UNAVAILABLE";
                break;
            case 6:
                responseCodeString = "ERROR";
                break;
            case 5:
                responseCodeString = "DEVELOPER_ERROR";
                break;
            case -2:
                responseCodeString = "FEATURE_NOT_SUPPORTED";
                break;
            case 7:
                responseCodeString = "ITEM_ALREADY_OWNED";
                break;
            case 8:
                responseCodeString = "ITEM_NOT_OWNED";
                break;
            case 4:
                responseCodeString = "ITEM_UNAVAILABLE";
                break;
            case -1:
                responseCodeString = "SERVICE_DISCONNECTED";
                break;
            case 2:
                responseCodeString = "SERVICE_UNAVAILABLE";
                break;
            case 1:
                responseCodeString = "USER_CANCELED";
                break;
            default:
                return;
        }

        log(responseCodeString);
    }

    /**
     * The three fields are written on the UI thread only after the connection is ready. If setup
     * fails, the action never runs and no result is reported.
     */
    public static void startPurchase(final String itemID, final boolean isRestore, final boolean isConsumable) {

        ItemStoreBridge.startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mItemID = itemID;
                        mIsConsumable = isConsumable;
                        mIsRestore = isRestore;
                        checkOwned();
                    }
                });
            }
        });
    }

    /**
     * If d() is true, the action runs at once on the caller's thread. Otherwise it runs later from
     * the setup callback, and only for code 0. A disconnect is only logged, and the next call here
     * checks d() again and reconnects if needed.
     */
    private static void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        if (mBillingClient.d()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
            return;
        }
        mBillingClient.i(
                new e_2() {
                    @Override
                    public void onBillingSetupFinished(g_2 billingResult) {
                        int responseCode = billingResult.a();

                        if (responseCode == 0) {
                            log("onBillingSetupFinished() response: " + responseCode);
                            if (executeOnSuccess != null) {
                                executeOnSuccess.run();
                            }
                        } else {
                            log("onBillingSetupFinished() error code: " + responseCode);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                        log("onBillingServiceDisconnected()");
                    }


                });
    }

    /**
     * Forces consumable, non-restore mode. It then consumes the first owned purchase whose first
     * b() entry matches itemID and whose c() is 1. If none matches, nothing is reported.
     */
    public static void treatTransaction(String itemID) {

        ItemStoreBridge.startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mItemID = itemID;
                        mIsConsumable = true;
                        mIsRestore = false;
                        getOwnedPurchases((purchases) -> {
                            log("treatTransaction : 承認処理を行います");
                            for (final Purchase purchase : purchases) {
                                if (purchase.b().get(0).equals(mItemID) && purchase.c() == 1) {
                                    consume(purchase);
                                    break;
                                }
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * Calls c() on the shared client. The static field still holds that instance afterwards, and
     * later static calls use it.
     */
    public void onDestroy() {
        Log.d(LOG_TAG, "Item Storeデストロイ");
        mBillingClient.c();
    }

    /**
     * Continuation passed to getOwnedPurchases. It is invoked from the query's response callback.
     */
    interface ItemStoreCallback {

        void onQueryComplete(List<Purchase> purchaseList);

    }

}
