// Stand-in for the Cloud Firestore SDK, which the package registries do not serve. It has only the
// members the app calls, logs what it is given and keeps added documents in memory.
package com.google.firebase.firestore;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectionReference {

    private static final String TAG = "FirebaseFirestore";

    private final String path;
    private final List<Object> added = Collections.synchronizedList(new ArrayList<>());

    CollectionReference(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Keeps the document and reports success with its reference. */
    public Task<DocumentReference> add(Object data) {
        final DocumentReference document;
        synchronized (added) {
            added.add(data);
            document = new DocumentReference(path + "/" + added.size());
        }
        Log.i(TAG, "add(" + path + ", " + data + ")");
        return Tasks.forResult(document);
    }

    /** What was added, oldest first (for tests). */
    public List<Object> getAdded() {
        synchronized (added) {
            return new ArrayList<>(added);
        }
    }
}
