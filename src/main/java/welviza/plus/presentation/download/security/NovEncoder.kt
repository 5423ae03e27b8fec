package welviza.plus.presentation.download.security

import rs.dalmeria.com.android.java.framework.data.ByteArrayEncoder

open class NovEncoder : ByteArrayEncoder {
    override fun encode(bytes: ByteArray): ByteArray {
        return invert(bytes)
    }

    override fun decode(bytes: ByteArray): ByteArray {
        return invert(bytes)
    }

    // Inverts every MODULUS-th byte from OFFSET up to LIMIT bytes before the end, in place;
    // applying it twice restores the original data.
    private fun invert(bytes: ByteArray): ByteArray {
        // When the array has at most OFFSET + LIMIT bytes, end ≤ OFFSET and nothing changes.
        val end = bytes.size - LIMIT

        for (i in OFFSET until end step MODULUS) {
            // -1 - b is the bitwise complement, so 5 becomes -6 and -6 becomes 5.
            bytes[i] = (-1 - bytes[i]).toByte()
        }

        return bytes
    }

    private companion object {
        private const val OFFSET = 1174
        private const val LIMIT = 1091
        private const val MODULUS = 219
    }
}
