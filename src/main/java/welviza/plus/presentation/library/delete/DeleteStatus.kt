/*
 * Holds one mutable on/off flag; each method sets or flips it and returns the new value.
 */
package welviza.plus.presentation.library.delete

class DeleteStatus {

    var active: Boolean = false

    fun activate() : Boolean{
        active = true
        return active
    }

    fun deactivate() : Boolean{
        active = false
        return active
    }

    /**
     * Inverts the current value, so false becomes true and true becomes false.
     */
    fun toggle() : Boolean {
        active = !active
        return active
    }

}
