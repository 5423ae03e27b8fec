package welviza.plus.presentation.zinc.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import welviza.plus.api.Devices
import welviza.plus.api.Error
import welviza.plus.api.ErrorString
import welviza.plus.api.helper.OnError
import welviza.plus.api.helper.OnNoNetwork
import welviza.plus.api.helper.OnSuccess
import welviza.plus.core.account.User
import welviza.plus.core.broadcast.RefreshAllActivitiesBroadcast
import welviza.plus.presentation.account.TooManyDevicesActivity
import welviza.plus.presentation.splash.SplashActivity
import okhttp3.Headers
import retrofit2.Call
import rs.dalmeria.com.android.java.framework.debug.LogCat
import rs.dalmeria.com.android.java.framework.network.AbstractAPIClient
import rs.dalmeria.com.android.java.framework.network.resolution.OnErrorCode
import rs.dalmeria.com.android.java.framework.network.resolution.OnException
import rs.dalmeria.com.android.java.framework.network.resolution.OnNetworkUnavailable
import rs.dalmeria.com.android.java.framework.network.resolution.OnSuccess as OnResponseSuccess

/**
 * Assembles [AbstractAPIClient] network response handling into easy to use functional model.
 * Provides updating of the auth token, logout flow for 401 and results output unified via [APIResult].
 * Handles also [Devices] class deserialization
 */
class APIHelper {

    companion object {

        /**
         * Executes a API call and cal callbacks with success data or error handling later
         * @param context A Context
         * @param call An API call to be executed
         * @param result A [APIResult] to be invoked with result out from API response
         */
        fun <MODEL> execute(context: Context, call: Call<MODEL>?, result: APIResult<MODEL>) {

            // The whole call and its callbacks are started on a new thread, so execute returns
            // before any result arrives.
            Thread {
                AbstractAPIClient.execute<MODEL, Error>(call, Error::class.java)
                    .success(object : OnResponseSuccess<MODEL> {
                        override fun onSuccess(code: Int, data: MODEL?, headers: Headers) {
                            // The token is saved from the response headers before any result
                            // callback runs, on error codes as well as on success.
                            updateToken(context, headers)

                            // A missing body is reported as an error whatever the code is.
                            if (data == null) {
                                val errorString = Error.getErrorString(data)
                                result.handleError(context, code, errorString, data, "HTTP code over 300", "code:", code)
                            } else {
                                // Only a 2xx response with a body reaches handleSuccess; any other
                                // code delivered here goes to handleError.
                                if(code !in 200 .. 299) {
                                    val errorString = Error.getErrorString(data)
                                    result.handleError(context, code, errorString, data, "HTTP code not 2xx", "code:", code)
                                } else {
                                    result.handleSuccess(data)
                                }
                            }
                        }

                    })
                    .error(object : OnErrorCode<Error> {
                        override fun onErrorCode(code: Int, data: Error, headers: Headers?) {
                            updateToken(context, headers)
                            val errorString = ErrorString.getErrorString(data)

                            // The logout and device-limit branches never call result, so the
                            // caller's error handler does not fire for them.
                            if(errorString.logout) {
                                LogCat.warning("@USER", "401 Logout")
                                User.logOut(context)
                                SplashActivity.start(context)
                            } else  if(errorString in arrayOf(ErrorString.TOO_MANY_DEVICES, ErrorString.TOO_MANY_IMMUTABLE_DEVICES)) {
                                try {
                                    val gson = GsonBuilder().create()
                                    // Error.data is turned into Devices by way of a JSON tree. A
                                    // payload that is not a JSON object makes asJsonObject throw.
                                    val tree = gson.toJsonTree(data.data)
                                    val devices: Devices = gson.fromJson(tree.asJsonObject, object: TypeToken<Devices>() {}.type)

                                    val mutable = errorString == ErrorString.TOO_MANY_DEVICES

                                    TooManyDevicesActivity.start(context, mutable, devices.uuids)
                                    RefreshAllActivitiesBroadcast.send(context)
                                } catch(ex: Exception) {
                                    // A parse failure is only printed. No screen opens and result
                                    // is not called.
                                    ex.printStackTrace()
                                }
                            } else {
                                result.handleError(context, code, Error.getErrorString(data), data, "HTTP error code", code, data)
                            }
                        }

                    })
                    .exception(object: OnException {
                        override fun onException(exception: Throwable) {
                            // 600 lies outside the HTTP status range and marks a thrown exception.
                            // There is no response body in this case.
                            result.handleError(context, 600, exception.localizedMessage, null)
                        }
                    })
                    .noNetwork(object : OnNetworkUnavailable {
                        override fun onNetworkUnavailable() {
                            result.handleNoNetwork()
                        }
                    })
                    .execute(context)
            }.start()
        }

        /**
         * Executes a API call in unsafe mode (no OnError or OnNoNetwork callbacks required): onFinish is being called after API call finished
         * @param context A Context
         * @param call An API call to be executed
         * @param onFinish A callback function invoked at API call finish
         */
        fun <MODEL> unsafeExecute(context: Context, call: Call<MODEL>?, onFinish: (Boolean) -> Unit) {
            // onFinish gets true on success and false on a reported error. It is never called on
            // no network, logout or the device limit.
            execute(context, call, APIResult(object : OnSuccess<MODEL> {
                override fun onSuccess(data: MODEL): Boolean {
                    onFinish(true)
                    return true
                }
            }, object : OnError {
                override fun onError(context: Context?, responseCode: Int, message: String?, response: Any?, vararg data: Any?) {
                    onFinish(false)
                }
            }, object: OnNoNetwork {
                override fun onNoNetwork() { }
            }))
        }

        /**
         * Updates the auth token from passed headers
         * @param context A Context
         * @param headers HTTP response header from a call response
         */
        internal fun updateToken(context: Context, headers: Headers?) {
            // Header names are matched ignoring case, as HTTP/2 sends them lowercase. If several
            // Authorization headers arrive, the last one wins.
            headers?.forEach {
                if (it.first.equals("Authorization", ignoreCase = true) && (it.second.length > 7)) {
                    // Drops the first seven characters, the scheme prefix, so "Bearer abc" stores
                    // "abc". Values of seven characters or fewer are ignored.
                    val token =  it.second.substring(7)
                    User.setToken(context, token)
                }
            }
        }
    }

}
