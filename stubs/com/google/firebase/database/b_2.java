// Stand-in for a Firebase Realtime Database child listener.
package com.google.firebase.database;

public interface b_2 {
    void onChildAdded(c_2 snapshot, String previousChildName);

    void onChildChanged(c_2 snapshot, String previousChildName);

    void onChildRemoved(c_2 snapshot);

    void onChildMoved(c_2 snapshot, String previousChildName);

    void onCancelled(d_2 error);
}
