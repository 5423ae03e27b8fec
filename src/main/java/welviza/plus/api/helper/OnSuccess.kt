package welviza.plus.api.helper

/**
 * Call this callback when server returns a success response
 */
interface OnSuccess<MODEL> {
    /**
     * The Boolean result's meaning is decided by whoever invokes this callback.
     */
    fun onSuccess(data: MODEL): Boolean
}
