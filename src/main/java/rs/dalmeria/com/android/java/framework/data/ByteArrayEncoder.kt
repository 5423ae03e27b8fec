/*
 * Pairs an encode and a decode transform over whole byte arrays.
 */
package rs.dalmeria.com.android.java.framework.data

interface ByteArrayEncoder {

    fun encode(bytes: ByteArray): ByteArray

    fun decode(bytes: ByteArray): ByteArray
}
