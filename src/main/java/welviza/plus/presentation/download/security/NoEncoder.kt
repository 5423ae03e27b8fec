/*
 * Implements ByteArrayEncoder as a pass-through: encode and decode both return the same array
 * unchanged.
 */
package welviza.plus.presentation.download.security

import rs.dalmeria.com.android.java.framework.data.ByteArrayEncoder

class NoEncoder : ByteArrayEncoder {
    override fun encode(bytes: ByteArray): ByteArray {
        return bytes
    }

    override fun decode(bytes: ByteArray): ByteArray {
        return bytes
    }
}
