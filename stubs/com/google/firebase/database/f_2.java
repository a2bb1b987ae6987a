// Stand-in for a Firebase Realtime Database reference: a path in the in-memory tree of h.
package com.google.firebase.database;

public class f_2 {
    private final h db;
    private final String path;

    f_2(h db, String path) {
        this.db = db;
        this.path = path;
    }

    /** Completion of a write or removal. */
    public interface c_2 {
        void onComplete(d_2 error, f_2 ref);
    }

    /** Keeps a value listener: it hears the value now and on each change. */
    public void d(r listener) {
        db.listeners.put(listener, path);
        db.tell(listener, () -> listener.onDataChange(new com.google.firebase.database.c_2(db.get(path))));
    }

    /** Reads the value once, when it arrives. */
    public void c(r listener) {
        h.post(() -> listener.onDataChange(new com.google.firebase.database.c_2(db.get(path))));
    }

    /** Keeps a child listener: it hears each present child as added now, then each change. */
    public void a(b_2 listener) {
        db.listeners.put(listener, path);
        db.tellChildren(listener, null, db.get(path));
    }

    public void h(r listener) {
        db.listeners.remove(listener);
    }

    public void g(b_2 listener) {
        db.listeners.remove(listener);
    }

    public void q(Object value, c_2 done) {
        db.set(path, value);
        h.post(() -> done.onComplete(null, this));
    }

    public void n(c_2 done) {
        q(null, done);
    }

    /** Runs the handler on the current data later; a handler that throws aborts with an error. */
    public void o(q.b_2 handler) {
        h.post(() -> {
            Object current = db.get(path);
            try {
                q.c_2 result = handler.doTransaction(new l(path.substring(path.lastIndexOf('/') + 1), current));
                db.set(path, result.data.f());
            } catch (RuntimeException e) {
                handler.onComplete(new d_2(e.toString()), false, new com.google.firebase.database.c_2(current));
                return;
            }
            handler.onComplete(null, true, new com.google.firebase.database.c_2(db.get(path)));
        });
    }

    public OnDisconnect m() {
        return new OnDisconnect();
    }

    /** Writes the server makes when this client disconnects. */
    public class OnDisconnect {
        public void d() {
            db.removeOnDisconnect(path);
        }
    }
}
