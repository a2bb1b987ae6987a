// Stand-in for Firebase Realtime Database data inside a transaction: a key and a value to change.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class l {
    private final String key;
    private Object value;

    l(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Iterable<l> c() {
        List<l> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : h.children(value).entrySet()) {
            out.add(new l(e.getKey(), e.getValue()));
        }
        return out;
    }

    public String d() {
        return key;
    }

    public Object f() {
        return value;
    }

    public void g(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
