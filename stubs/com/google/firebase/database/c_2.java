// Stand-in for a Firebase Realtime Database snapshot: a value read from the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final Object value;

    c_2(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }

    public <T> T f(Class<T> type) {
        return type.cast(value);
    }

    /** The children in key order. */
    public Iterable<c_2> b() {
        List<c_2> out = new ArrayList<>();
        for (Object child : h.children(value).values()) {
            out.add(new c_2(child));
        }
        return out;
    }
}
