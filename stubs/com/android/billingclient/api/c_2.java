// Stand-in for the billing service's client (no store here): an in-memory catalogue of products
// and list of owned purchases, shared process-wide. It answers unpaid: the catalogue starts empty,
// nothing is owned and a purchase flow ends as cancelled by the user, unless a test's own call sets
// owned purchases or the next purchase's outcome. Results arrive later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c_2 {
    private static final int OK = 0, USER_CANCELED = 1, SERVICE_DISCONNECTED = -1, ITEM_NOT_OWNED = 8;
    private static final Map<String, k> CATALOGUE = new LinkedHashMap<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static int nextCode = USER_CANCELED;
    private static int nextState;

    private final n purchasesListener;
    private boolean ready;

    private c_2(n purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Adds a product to the store's catalogue. */
    public static void addProduct(k product) {
        CATALOGUE.put(product.c(), product);
    }

    /** For tests: the purchases owned from now on. */
    public static void setOwnedPurchases(Purchase... purchases) {
        OWNED.clear();
        OWNED.addAll(Arrays.asList(purchases));
    }

    /**
     * For tests: the next purchase flow ends with this response code; with 0 the product is bought
     * and owned in the given purchase state. Later flows are cancelled again.
     */
    public static void setNextPurchaseOutcome(int code, int state) {
        nextCode = code;
        nextState = state;
    }

    public static a_2 f(Context context) {
        return new a_2();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static Purchase owned(String token) {
        for (Purchase purchase : OWNED) {
            if (purchase.d().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    /** Connects; connected once the result arrives. */
    public void i(e_2 listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new g_2(OK));
        });
    }

    public boolean d() {
        return ready;
    }

    public void c() {
        ready = false;
    }

    public void g(o params, l listener) {
        List<k> found = new ArrayList<>();
        for (o.b_2 product : ready ? params.products : Collections.<o.b_2>emptyList()) {
            if (CATALOGUE.containsKey(product.id)) {
                found.add(CATALOGUE.get(product.id));
            }
        }
        g_2 result = new g_2(ready ? OK : SERVICE_DISCONNECTED);
        post(() -> listener.onProductDetailsResponse(result, found));
    }

    public void h(p params, m listener) {
        List<Purchase> owned = ready ? new ArrayList<>(OWNED) : new ArrayList<>();
        g_2 result = new g_2(ready ? OK : SERVICE_DISCONNECTED);
        post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    /** Shows the purchase flow; what the user does there arrives later at the client's listener. */
    public g_2 e(Activity activity, f_2 params) {
        if (!ready) {
            return new g_2(SERVICE_DISCONNECTED);
        }
        List<Purchase> bought = new ArrayList<>();
        if (nextCode == OK) {
            bought.add(new Purchase(params.products.get(0).details.c(), nextState, false));
            OWNED.addAll(bought);
        }
        g_2 result = new g_2(nextCode);
        nextCode = USER_CANCELED;
        post(() -> purchasesListener.onPurchasesUpdated(result, result.a() == OK ? bought : null));
        return new g_2(OK);
    }

    /** Consumes a purchased item: it is no longer owned. */
    public void b(h params, i listener) {
        Purchase purchase = owned(params.token);
        boolean done = ready && purchase != null && purchase.c() == 1;
        if (done) {
            OWNED.remove(purchase);
        }
        g_2 result = new g_2(done ? OK : ready ? ITEM_NOT_OWNED : SERVICE_DISCONNECTED);
        post(() -> listener.onConsumeResponse(result, params.token));
    }

    /** Acknowledges a purchased item. */
    public void a(com.android.billingclient.api.a_2 params, b_2 listener) {
        Purchase purchase = owned(params.token);
        boolean done = ready && purchase != null && purchase.c() == 1;
        if (done) {
            purchase.acknowledged = true;
        }
        g_2 result = new g_2(done ? OK : ready ? ITEM_NOT_OWNED : SERVICE_DISCONNECTED);
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public static class a_2 {
        private n listener;

        public a_2 c(n listener) {
            this.listener = listener;
            return this;
        }

        /** Pending purchases: always allowed here. */
        public a_2 b() {
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
