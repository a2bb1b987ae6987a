// Stand-in for a Firebase Realtime Database error.
package com.google.firebase.database;

public class d_2 {
    private final String message;

    d_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
