// Stand-in for the billing service's listener of product details results.
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void onProductDetailsResponse(g_2 result, List<k> details);
}
