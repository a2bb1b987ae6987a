// Stand-in for a Cloud Firestore collection: its documents by id, and a query of them all.
package com.google.firebase.firestore;

import java.util.Map;

public class CollectionReference extends u {
    CollectionReference(Map<String, Map<String, Object>> docs) {
        super(docs, null, a_2.ASCENDING, Long.MAX_VALUE);
    }

    public DocumentReference q(String id) {
        return new DocumentReference(docs, id);
    }
}
