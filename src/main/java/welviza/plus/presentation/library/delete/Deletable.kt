/*
 * Exposes a DeleteStatus flag object on each implementing type.
 */
package welviza.plus.presentation.library.delete

interface Deletable {

    val deleteStatus: DeleteStatus

}
