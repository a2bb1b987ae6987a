// Stand-in for the billing service's consumption parameters: a purchase token.
package com.android.billingclient.api;

public class h {
    final String token;

    private h(String token) {
        this.token = token;
    }

    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 {
        private String token;

        public a_2 b(String token) {
            this.token = token;
            return this;
        }

        public h a() {
            return new h(token);
        }
    }
}
