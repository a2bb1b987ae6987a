// Stand-in for a Cloud Firestore document: set (a map of fields) and delete.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final Map<String, Map<String, Object>> docs;
    private final String id;

    DocumentReference(Map<String, Map<String, Object>> docs, String id) {
        this.docs = docs;
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object value) {
        // Rejects anything but a map, unlike Firestore, which also maps plain objects to fields.
        return FirebaseFirestore.later(() -> {
            if (!(value instanceof Map)) {
                throw new IllegalArgumentException("a document is a map of fields, not " + value.getClass());
            }
            docs.put(id, new HashMap<>((Map<String, Object>) value));
            return null;
        });
    }

    public Task<Void> delete() {
        return FirebaseFirestore.later(() -> {
            docs.remove(id);
            return null;
        });
    }
}
