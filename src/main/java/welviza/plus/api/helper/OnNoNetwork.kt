/*
 * Declares a callback interface with one parameterless method.
 */
package welviza.plus.api.helper

interface OnNoNetwork {
    /**
     * Returns nothing, unlike OnSuccess.onSuccess, which returns a Boolean.
     */
    fun onNoNetwork()
}
