// Stand-in for the billing service's product details query parameters: the products asked for.
// The catalogue here is one list of products, so a product's type is taken and not used.
package com.android.billingclient.api;

import java.util.List;

public class o {
    final List<b_2> products;

    private o(List<b_2> products) {
        this.products = products;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private List<b_2> products;

        public a_2 b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public o a() {
            return new o(products);
        }
    }

    /** One product asked for: its id. */
    public static class b_2 {
        final String id;

        private b_2(String id) {
            this.id = id;
        }

        public static a_2 a() {
            return new a_2();
        }

        public static class a_2 {
            private String id;

            public a_2 b(String id) {
                this.id = id;
                return this;
            }

            public a_2 c(String type) {
                return this;
            }

            public b_2 a() {
                return new b_2(id);
            }
        }
    }
}
