// Stand-in for a Cloud Firestore collection: its documents by id, and a query of them all.
package com.google.firebase.firestore;

import java.util.Map;

public class CollectionReference extends Query {
    CollectionReference(Map<String, Map<String, Object>> docs) {
        super(docs, null, Direction.ASCENDING, Long.MAX_VALUE);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(docs, id);
    }
}
