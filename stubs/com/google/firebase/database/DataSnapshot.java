// Stand-in for a Firebase Realtime Database snapshot: a value read from the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        for (Object child : FirebaseDatabase.children(value).values()) {
            out.add(new DataSnapshot(child));
        }
        return out;
    }
}
