// Stand-in for the billing service's acknowledgement parameters: a purchase token.
package com.android.billingclient.api;

public class a_2 {
    final String token;

    private a_2(String token) {
        this.token = token;
    }

    public static a_3 b() {
        return new a_3();
    }

    public static class a_3 {
        private String token;

        public a_3 b(String token) {
            this.token = token;
            return this;
        }

        public a_2 a() {
            return new a_2(token);
        }
    }
}
