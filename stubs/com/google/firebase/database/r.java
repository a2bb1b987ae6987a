// Stand-in for a Firebase Realtime Database value listener.
package com.google.firebase.database;

public interface r {
    void onDataChange(c_2 snapshot);

    void onCancelled(d_2 error);
}
