/*
 * Saves and restores one integer reading position per type and id pair, using this object as its
 * own KeyValueStorage key and logging each read and write.
 */
package welviza.plus.core.reader

import android.content.Context

import welviza.plus.core.Type

import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.data.KeyValueStorage
import rs.dalmeria.com.android.java.framework.debug.LogCat

class LastVisitedLocation(private val type: Type, private val id: Int) : EnumKey {

    override fun toString() = "LastVisitedLocation for $uniqueID"

    fun write(context: Context, location: Int) {
        LogCat.debug("@READ", " Saving location", uniqueID, location)
        KeyValueStorage.write(context, this, location)
    }

    fun read(context: Context): Int {
        // A missing entry falls back to 0, and any stored negative value is raised to 0, so
        // callers never get a negative location.
        val location = KeyValueStorage.readInt(context, this, 0).coerceAtLeast(0)
        LogCat.debug("@READ", "Reading location", uniqueID, location)
        return location
    }

    private val uniqueID: String get() = "$type[$id]"

}
