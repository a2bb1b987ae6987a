// Stand-in for Firebase Realtime Database transactions: the handler and its result.
package com.google.firebase.database;

public class Transaction {
    public static Result success(MutableData data) {
        return new Result(data);
    }

    /** The handler: changes the current data, then hears the outcome. */
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /** A result that commits its data. */
    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }
}
