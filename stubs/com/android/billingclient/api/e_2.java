// Stand-in for the billing service's listener of connection results.
package com.android.billingclient.api;

public interface e_2 {
    void onBillingSetupFinished(g_2 result);

    void onBillingServiceDisconnected();
}
