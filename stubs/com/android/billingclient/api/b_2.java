// Stand-in for the billing service's listener of acknowledgement results.
package com.android.billingclient.api;

public interface b_2 {
    void onAcknowledgePurchaseResponse(g_2 result);
}
