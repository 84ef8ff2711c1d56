// Stand-in for a realtime database error: not the real library; the in-memory tree never raises one, tests may build one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public RuntimeException toException() {
        // A plain RuntimeException; the library returns a DatabaseException.
        return new RuntimeException(message);
    }
}
