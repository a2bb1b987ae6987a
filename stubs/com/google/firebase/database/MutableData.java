// Stand-in for Firebase Realtime Database data inside a transaction: a key and a value to change.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MutableData {
    private final String key;
    private Object value;

    MutableData(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Setting a child here leaves this data unchanged, unlike Firebase, where changes to children
     * write through to the parent.
     */
    public Iterable<MutableData> getChildren() {
        List<MutableData> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(value).entrySet()) {
            out.add(new MutableData(e.getKey(), e.getValue()));
        }
        return out;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
