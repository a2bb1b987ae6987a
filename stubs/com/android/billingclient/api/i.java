// Stand-in for the billing service's listener of consumption results.
package com.android.billingclient.api;

public interface i {
    void onConsumeResponse(g_2 result, String token);
}
