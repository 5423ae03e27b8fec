/*
 * Robolectric test that writes three value types under EnumKeys, reads them back with defaults,
 * and removes keys selectively.
 */
package rs.dalmeria.com.android.java.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rs.dalmeria.com.android.java.framework.EnumKey;

/** Values written under an EnumKey are read back, defaults apply to missing keys, remove clears. */
@RunWith(RobolectricTestRunner.class)
public class KeyValueStorageTest {

    enum Key implements EnumKey { NAME, COUNT, FLAG }

    @Test
    public void writesReadsAndRemoves() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears every key first so the default read below does not depend on what another test
        // left in storage.
        KeyValueStorage.remove(context, Key.values());
        assertEquals("none", KeyValueStorage.readString(context, Key.NAME, "none"));

        KeyValueStorage.write(context, Key.NAME, "Ana");
        KeyValueStorage.write(context, Key.COUNT, 3);
        KeyValueStorage.write(context, Key.FLAG, true);
        assertEquals("Ana", KeyValueStorage.readString(context, Key.NAME, "none"));
        // readInt returns a boxed Integer, so the expected value is boxed too.
        assertEquals(Integer.valueOf(3), KeyValueStorage.readInt(context, Key.COUNT, 0));
        assertTrue(KeyValueStorage.readBoolean(context, Key.FLAG, false));

        // remove takes any number of keys; COUNT is not among them and must survive.
        KeyValueStorage.remove(context, Key.NAME, Key.FLAG);
        assertFalse(KeyValueStorage.contains(context, Key.NAME));
        assertTrue(KeyValueStorage.contains(context, Key.COUNT));
        // A removed boolean reads as the default given, here false.
        assertFalse(KeyValueStorage.readBoolean(context, Key.FLAG, false));
    }
}
