// Stand-in for the Cloud Firestore SDK, which the package registries do not serve. It has only the
// members the app calls.
package com.google.firebase.firestore;

public final class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
