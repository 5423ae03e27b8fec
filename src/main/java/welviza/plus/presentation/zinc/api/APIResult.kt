package welviza.plus.presentation.zinc.api

import android.content.Context
import welviza.plus.api.helper.OnError
import welviza.plus.api.helper.OnNoNetwork
import welviza.plus.api.helper.OnSuccess
import welviza.plus.presentation.zinc.ui.pending.PendingContainer

/**
 * Holds three types of API call result callbacks which can be implemented: success, error and no network
 * Error details are passed on as variable params,
 * so we can simulate an easy unified way to handle success, error and no network for each API call
 * @param onSuccess A [OnSuccess] implementation to be invoked on success with generic typed:[MODEL] with success data
 * @param onError A [OnError] implementation to be invoked at any API error, with generic VarArg error data
 * @param onNoNetwork A [OnNoNetwork] implementation to be invoked at no network detected with API call
 *
 */
open class APIResult<MODEL>(private val onSuccess: OnSuccess<MODEL>, private val onError: OnError, private val onNoNetwork: OnNoNetwork) {

    fun handleSuccess(data: MODEL) {
        onSuccess.onSuccess(data)
    }

    fun handleError(context: Context?, responseCode: Int, message: String?, response: Any?, vararg errors: Any?) {
        onError.onError(context, responseCode, message, response, *errors)
    }

    fun handleNoNetwork() {
        onNoNetwork.onNoNetwork()
    }

    companion object {
        /**
         * Without an onError, errors are shown in the container.
         */
        fun <MODEL> fromPendingContainer(pendingContainer: PendingContainer, onSuccess: OnSuccess<MODEL>): APIResult<MODEL> {
            return fromPendingContainer(pendingContainer, onSuccess, null)
        }

        fun <MODEL> fromPendingContainer(pendingContainer: PendingContainer, onSuccess: OnSuccess<MODEL>, onError: OnError?): APIResult<MODEL> {
            return APIResult(object : OnSuccess<MODEL> {
                override fun onSuccess(data: MODEL): Boolean {

                    // The container is hidden only when the wrapped handler returns true.
                    val success = onSuccess.onSuccess(data)
                    if (success) { pendingContainer.hide() }
                    return success
                }

            }, object : OnError {
                override fun onError(context: Context?, responseCode: Int, message: String?, response: Any?, vararg data: Any?) {
                    // A supplied onError replaces the container's error display entirely.
                    if(onError != null) {
                        onError.onError(context, responseCode, message, response, *data)
                    } else {
                        pendingContainer.showError(response)
                    }
                }
            }, object : OnNoNetwork {
                // No network always updates the container, even when an onError is supplied.
                override fun onNoNetwork() {
                    pendingContainer.showNoNetwork()
                }

            })
        }
    }
}
