// Stand-in for Cloud Firestore (no server here): in-memory collections of documents (maps),
// shared process-wide. Each task does its work later on the main looper; a test may make the next
// one fail with setNextFailure, as a task does when the server is out of reach or denies access.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private static Exception nextFailure;

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(collections.computeIfAbsent(path, p -> new TreeMap<>()));
    }

    /** For tests: the next task fails with {@code failure}. */
    public static void setNextFailure(Exception failure) {
        nextFailure = failure;
    }

    static <T> Task<T> later(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Exception failure = nextFailure;
        nextFailure = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                source.setException(failure);
                return;
            }
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
