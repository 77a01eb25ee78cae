package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the Firebase Realtime Database reference (not served here): a slash separated
 * path into the JSON file named by the system property "firebase.database.file". Reads take the
 * file as it is at call time and answer later on the main thread.
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        StringBuilder sb = new StringBuilder(path);
        for (String segment : childPath.split("/")) {
            if (!segment.isEmpty()) {
                sb.append('/').append(segment);
            }
        }
        return new DatabaseReference(sb.toString());
    }

    /** Accepted for compatibility; there is no remote copy to keep in sync with. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        DataSnapshot snapshot = null;
        DatabaseError error = null;
        String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (file == null || file.isEmpty()) {
            error = new DatabaseError("System property " + FirebaseDatabase.FILE_PROPERTY
                    + " is not set");
        } else {
            try {
                String json = new String(Files.readAllBytes(Paths.get(file)),
                        StandardCharsets.UTF_8);
                snapshot = new DataSnapshot(null, new JSONObject(json)).child(path);
            } catch (Exception e) {
                error = new DatabaseError("Can't read database file " + file + ": " + e);
            }
        }
        final DataSnapshot result = snapshot;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(result);
                }
            }
        });
    }
}
