/*
 * Subclasses NovEncoder without adding members, so it behaves exactly as NovEncoder.
 */
package welviza.plus.presentation.download.newspapers

import welviza.plus.presentation.download.security.NovEncoder

class NewspaperEncoder : NovEncoder()
