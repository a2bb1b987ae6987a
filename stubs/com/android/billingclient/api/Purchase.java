// Stand-in for the billing service's purchase: one product, its state (1 purchased, 2 pending,
// 0 unspecified), its token and whether it is acknowledged.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase {
    private final String productId;
    private final int state;
    private final String token = UUID.randomUUID().toString();
    private final long time = System.currentTimeMillis();
    boolean acknowledged;

    public Purchase(String productId, int state, boolean acknowledged) {
        this.productId = productId;
        this.state = state;
        this.acknowledged = acknowledged;
    }

    /** The order id. */
    public String a() {
        return "order." + token;
    }

    public List<String> b() {
        return Collections.singletonList(productId);
    }

    public int c() {
        return state;
    }

    public String d() {
        return token;
    }

    /** The purchase time in milliseconds. */
    public long e() {
        return time;
    }

    public boolean f() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase(" + productId + ", state " + state + (acknowledged ? ", acknowledged)" : ")");
    }
}
