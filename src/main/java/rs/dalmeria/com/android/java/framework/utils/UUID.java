/*
 * Produces random UUID strings, an 8-character prefix of one, and an app-wide identifier that is
 * generated once and then reused from key-value storage.
 */
package rs.dalmeria.com.android.java.framework.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import rs.dalmeria.com.android.java.framework.EnumKey;
import rs.dalmeria.com.android.java.framework.data.KeyValueStorage;
import rs.dalmeria.com.android.java.framework.debug.LogCat;

public class UUID {
    @SuppressWarnings("unused") // Private enum values are perfectly fine for storage use
    private enum StorageKey implements EnumKey {
        APPLICATION_PERSISTENT_UUID
    }

    @NonNull
    public static String generate() {
        return java.util.UUID.randomUUID().toString();
    }

    @NonNull
    public static String shorten(@NonNull final String uuid) {
        // A standard UUID string's first 8 characters are its first hex group; shorter input
        // throws StringIndexOutOfBoundsException.
        return uuid.substring(0, 8);
    }

    @Nullable
    public static String appPersistent(@Nullable final Context context) {
        String uuid = null;

        if (context != null) {
            // The first call stores a fresh value, so later calls with any context return the same
            // one; a null context logs an error and returns null.
            uuid = KeyValueStorage.readString(context, StorageKey.APPLICATION_PERSISTENT_UUID, null);

            if (uuid == null) {
                uuid = generate();
                KeyValueStorage.write(context, StorageKey.APPLICATION_PERSISTENT_UUID, uuid);
            }
        } else {
            LogCat.error("@UUID", "Unable to read UUID", "Context not available");
        }

        return uuid;
    }
}
