// Stand-in for a Cloud Firestore query: the documents holding a field, ordered by it, limited.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class u {
    public enum a_2 { ASCENDING, DESCENDING }

    final Map<String, Map<String, Object>> docs;
    private final String field;
    private final a_2 order;
    private final long limit;

    u(Map<String, Map<String, Object>> docs, String field, a_2 order, long limit) {
        this.docs = docs;
        this.field = field;
        this.order = order;
        this.limit = limit;
    }

    public u m(String field, a_2 order) {
        return new u(docs, field, order, limit);
    }

    public u j(long limit) {
        return new u(docs, field, order, limit);
    }

    /** Numbers compare by value, anything else by its text. */
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    public Task<w> b() {
        return FirebaseFirestore.later(() -> {
            List<v> found = new ArrayList<>();
            docs.forEach((id, data) -> {
                if (field == null || data.containsKey(field)) {
                    found.add(new v(id, new HashMap<>(data)));
                }
            });
            if (field != null) {
                Comparator<v> byField = (x, y) -> compare(x.a().get(field), y.a().get(field));
                found.sort(order == a_2.DESCENDING ? byField.reversed() : byField);
            }
            return new w(found.subList(0, (int) Math.min(limit, found.size())));
        });
    }
}
