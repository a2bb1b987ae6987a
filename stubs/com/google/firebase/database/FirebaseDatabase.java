// Stand-in for the Firebase Realtime Database (no server here): one in-memory tree of maps and
// values, shared process-wide. Writes change it at once; listeners hear on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private Object root = new HashMap<>(Map.of(".info", new HashMap<>(Map.of("connected", true, "serverTimeOffset", 0.0))));
    /** Each kept listener (a ValueEventListener or a ChildEventListener) with its path. */
    final Map<Object, String> listeners = new LinkedHashMap<>();
    private final List<String> onDisconnect = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** For tests and the example: the connection drops (queued on-disconnect removals run) or returns. */
    public void setConnected(boolean connected) {
        if (!connected) {
            for (String path : onDisconnect) {
                set(path, null);
            }
            onDisconnect.clear();
        }
        set(".info/connected", connected);
    }

    void removeOnDisconnect(String path) {
        onDisconnect.add(path);
    }

    static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    private static String[] parts(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    /** Maps as new HashMaps, dropping null and empty children; an empty map is null. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
            Object child = copy(e.getValue());
            if (child != null) {
                out.put(String.valueOf(e.getKey()), child);
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** The children of a value in key order (none for a leaf). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object value) {
        return value instanceof Map ? new TreeMap<>((Map<String, Object>) value) : Collections.emptyMap();
    }

    Object get(String path) {
        Object node = root;
        for (String part : parts(path)) {
            node = children(node).get(part);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] parts, int i, Object value) {
        if (i == parts.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        Object child = put(map.get(parts[i]), parts, i + 1, value);
        if (child == null) {
            map.remove(parts[i]);
        } else {
            map.put(parts[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Writes (null removes) and tells each listener whose data changed: child events, then values. */
    void set(String path, Object value) {
        Map<Object, Object> before = new HashMap<>();
        listeners.forEach((listener, at) -> before.put(listener, get(at)));
        root = put(root, parts(path), 0, copy(value));
        for (boolean childPass : new boolean[] {true, false}) {
            for (Map.Entry<Object, String> e : new ArrayList<>(listeners.entrySet())) {
                Object old = before.get(e.getKey());
                Object now = get(e.getValue());
                if (Objects.equals(old, now) || childPass != (e.getKey() instanceof ChildEventListener)) {
                    continue;
                }
                if (childPass) {
                    tellChildren((ChildEventListener) e.getKey(), old, now);
                } else {
                    tell(e.getKey(), () -> ((ValueEventListener) e.getKey()).onDataChange(new DataSnapshot(now)));
                }
            }
        }
    }

    /** Delivers later, unless the listener has been removed by then. */
    void tell(Object listener, Runnable call) {
        post(() -> {
            if (listeners.containsKey(listener)) {
                call.run();
            }
        });
    }

    void tellChildren(ChildEventListener listener, Object old, Object now) {
        Map<String, Object> was = children(old);
        String previous = null;
        for (Map.Entry<String, Object> e : children(now).entrySet()) {
            String prev = previous;
            DataSnapshot child = new DataSnapshot(e.getValue());
            if (!was.containsKey(e.getKey())) {
                tell(listener, () -> listener.onChildAdded(child, prev));
            } else if (!was.get(e.getKey()).equals(e.getValue())) {
                tell(listener, () -> listener.onChildChanged(child, prev));
            }
            previous = e.getKey();
        }
        for (Map.Entry<String, Object> e : was.entrySet()) {
            if (!children(now).containsKey(e.getKey())) {
                tell(listener, () -> listener.onChildRemoved(new DataSnapshot(e.getValue())));
            }
        }
    }
}
