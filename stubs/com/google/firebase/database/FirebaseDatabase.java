package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client (not served here): there is no server, the
 * whole database tree is the JSON file named by the system property "firebase.database.file".
 */
public class FirebaseDatabase {
    static final String FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Accepted for compatibility; every read goes to the file anyway. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference("").child(path);
    }
}
