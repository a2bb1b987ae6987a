// Stand-in for a Cloud Firestore document read by a query: its id and its fields.
package com.google.firebase.firestore;

import java.util.Map;

public class v {
    private final String id;
    private final Map<String, Object> data;

    v(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String c() {
        return id;
    }

    public Map<String, Object> a() {
        return data;
    }
}
