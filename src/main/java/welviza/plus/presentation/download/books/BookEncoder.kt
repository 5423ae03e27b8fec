/*
 * Adds no behaviour of its own and inherits everything from NovEncoder.
 */
package welviza.plus.presentation.download.books

import welviza.plus.presentation.download.security.NovEncoder

class BookEncoder : NovEncoder() {
}
