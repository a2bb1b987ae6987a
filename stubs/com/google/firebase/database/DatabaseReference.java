// Stand-in for a Firebase Realtime Database reference: a path in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    /** Completion of a write or removal. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    /** Keeps a value listener: it hears the value now and on each change. */
    public void addValueEventListener(ValueEventListener listener) {
        db.listeners.put(listener, path);
        db.tell(listener, () -> listener.onDataChange(new DataSnapshot(db.get(path))));
    }

    /** Reads the value once, when it arrives. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.post(() -> listener.onDataChange(new DataSnapshot(db.get(path))));
    }

    /** Keeps a child listener: it hears each present child as added now, then each change. */
    public void addChildEventListener(ChildEventListener listener) {
        db.listeners.put(listener, path);
        db.tellChildren(listener, null, db.get(path));
    }

    public void removeEventListener(ValueEventListener listener) {
        db.listeners.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.listeners.remove(listener);
    }

    public void setValue(Object value, CompletionListener done) {
        db.set(path, value);
        FirebaseDatabase.post(() -> done.onComplete(null, this));
    }

    public void removeValue(CompletionListener done) {
        setValue(null, done);
    }

    /** Runs the handler on the current data later; a handler that throws aborts with an error. */
    public void runTransaction(Transaction.Handler handler) {
        FirebaseDatabase.post(() -> {
            Object current = db.get(path);
            try {
                Transaction.Result result = handler.doTransaction(new MutableData(path.substring(path.lastIndexOf('/') + 1), current));
                db.set(path, result.data.getValue());
            } catch (RuntimeException e) {
                handler.onComplete(new DatabaseError(e.toString()), false, new DataSnapshot(current));
                return;
            }
            handler.onComplete(null, true, new DataSnapshot(db.get(path)));
        });
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }

    /** Writes the server makes when this client disconnects. */
    public class OnDisconnect {
        public void removeValue() {
            db.removeOnDisconnect(path);
        }
    }
}
