// Stand-in for the billing service's owned-purchases query parameters. All purchases here are
// of one kind, so the product type is taken and not used.
package com.android.billingclient.api;

public class p {
    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        public a_2 b(String type) {
            return this;
        }

        public p a() {
            return new p();
        }
    }
}
