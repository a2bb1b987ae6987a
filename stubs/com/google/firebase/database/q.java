// Stand-in for Firebase Realtime Database transactions: the handler and its result.
package com.google.firebase.database;

public class q {
    public static c_2 b(l data) {
        return new c_2(data);
    }

    /** The handler: changes the current data, then hears the outcome. */
    public interface b_2 {
        c_2 doTransaction(l currentData);

        void onComplete(d_2 error, boolean committed, com.google.firebase.database.c_2 currentData);
    }

    /** A result that commits its data. */
    public static class c_2 {
        final l data;

        c_2(l data) {
            this.data = data;
        }
    }
}
