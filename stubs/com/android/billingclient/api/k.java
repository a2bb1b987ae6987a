// Stand-in for the billing service's product details: id, description, and either a one-time
// offer or one subscription offer with one pricing phase (price formatted and in micros).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class k {
    private final String id;
    private final String description;
    private final a_2 oneTime;
    private final List<d_2> offers;

    public k(String id, String description, String formattedPrice, long micros, boolean subscription) {
        this.id = id;
        this.description = description;
        a_2 price = new a_2(formattedPrice, micros);
        oneTime = subscription ? null : price;
        offers = subscription ? Collections.singletonList(new d_2(new c_2(price))) : Collections.emptyList();
    }

    public String a() {
        return description;
    }

    public a_2 b() {
        return oneTime;
    }

    public String c() {
        return id;
    }

    public List<d_2> e() {
        return offers;
    }

    @Override
    public String toString() {
        return "k(" + id + ")";
    }

    /** A price: the one-time offer or a pricing phase. */
    public static class a_2 {
        private final String formatted;
        private final long micros;

        a_2(String formatted, long micros) {
            this.formatted = formatted;
            this.micros = micros;
        }

        public String a() {
            return formatted;
        }

        public long b() {
            return micros;
        }
    }

    /** A subscription offer's pricing phases. */
    public static class c_2 {
        private final List<a_2> phases;

        c_2(a_2 phase) {
            phases = Collections.singletonList(phase);
        }

        public List<a_2> a() {
            return phases;
        }
    }

    /** A subscription offer. */
    public static class d_2 {
        private final c_2 phases;

        d_2(c_2 phases) {
            this.phases = phases;
        }

        public c_2 a() {
            return phases;
        }
    }
}
