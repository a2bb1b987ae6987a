// Stand-in for a Cloud Firestore query result: the documents in order.
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

public class w implements Iterable<v> {
    private final List<v> documents;

    w(List<v> documents) {
        this.documents = documents;
    }

    @Override
    public Iterator<v> iterator() {
        return documents.iterator();
    }
}
