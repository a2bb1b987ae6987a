// Stand-in for a Cloud Firestore query: the documents holding a field, ordered by it, limited.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final Map<String, Map<String, Object>> docs;
    private final String field;
    private final Direction order;
    private final long limit;

    Query(Map<String, Map<String, Object>> docs, String field, Direction order, long limit) {
        this.docs = docs;
        this.field = field;
        this.order = order;
        this.limit = limit;
    }

    /**
     * Replaces any earlier ordering, whereas Firestore adds each as a further sort key.
     */
    public Query orderBy(String field, Direction order) {
        return new Query(docs, field, order, limit);
    }

    /**
     * Ignores its argument and keeps the earlier limit, unlike Firestore, which returns at most
     * that many documents.
     */
    public Query limit(long limit) {
        return new Query(docs, field, order, limit);
    }

    /** Numbers compare by value, anything else by its text. */
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.later(() -> {
            List<QueryDocumentSnapshot> found = new ArrayList<>();
            docs.forEach((id, data) -> {
                if (field == null || data.containsKey(field)) {
                    found.add(new QueryDocumentSnapshot(id, new HashMap<>(data)));
                }
            });
            if (field != null) {
                Comparator<QueryDocumentSnapshot> byField = (x, y) -> compare(x.getData().get(field), y.getData().get(field));
                found.sort(order == Direction.DESCENDING ? byField.reversed() : byField);
            }
            return new QuerySnapshot(found.subList(0, (int) Math.min(limit, found.size())));
        });
    }
}
