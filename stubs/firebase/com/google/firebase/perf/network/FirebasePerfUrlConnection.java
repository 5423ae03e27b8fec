// Stand-in for the Firebase Performance Monitoring SDK, which the package registries do not serve.
// It has only the member the app calls, logs what it is given and returns the connection unchanged.
package com.google.firebase.perf.network;

import android.util.Log;

import java.io.IOException;

public final class FirebasePerfUrlConnection {

    private static final String TAG = "FirebasePerf";

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object wrapped) throws IOException {
        Log.d(TAG, "instrument(" + wrapped + ")");
        return wrapped;
    }
}
