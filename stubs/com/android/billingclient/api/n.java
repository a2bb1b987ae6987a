// Stand-in for the billing service's listener of purchase updates results.
package com.android.billingclient.api;

import java.util.List;

public interface n {
    void onPurchasesUpdated(g_2 result, List<Purchase> purchases);
}
