// Stand-in for the billing service's listener of owned purchases results.
package com.android.billingclient.api;

import java.util.List;

public interface m {
    void onQueryPurchasesResponse(g_2 result, List<Purchase> purchases);
}
