/*
 * Wraps one Retrofit call with optional callbacks for success, error responses, exceptions and a
 * missing network, set through chainable setters and run by execute. execute checks connectivity
 * first and stops there when there is none; otherwise it enqueues the call asynchronously. A 2xx
 * response goes to the success callback, a non-2xx body is parsed with Gson into the error type
 * for the error callback, and transport or parse failures go to the exception callback. Callbacks
 * are read only when the result arrives, and any that is null is skipped.
 */
package rs.dalmeria.com.android.java.framework.network;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rs.dalmeria.com.android.java.framework.debug.LogCat;
import rs.dalmeria.com.android.java.framework.network.resolution.OnErrorCode;
import rs.dalmeria.com.android.java.framework.network.resolution.OnException;
import rs.dalmeria.com.android.java.framework.network.resolution.OnNetworkUnavailable;
import rs.dalmeria.com.android.java.framework.network.resolution.OnSuccess;

/**
  * The core class that implements promises-like approach to the Retrofit Call object.
  *
  */
public class APIPromise<MODEL, ERROR> {

    /**
     * Class that Gson parses a non-2xx error body into.
     */
    private final Class<ERROR> mErrorResponseStruct;
    /**
     * A Retrofit call can be enqueued only once, so a promise can be executed only once.
     */
    private final Call<MODEL> mCall;

    private OnSuccess<MODEL> mOnSuccess;
    private OnErrorCode<ERROR> mOnErrorCode;
    private OnException mOnException;
    private OnNetworkUnavailable mOnNetworkUnavailable;

    //---------------------------------------------------------------------------------------------

    public APIPromise(Call<MODEL> call, Class<ERROR> errorResponseStruct) {
        mCall = call;
        mErrorResponseStruct = errorResponseStruct;
    }

    //---------------------------------------------------------------------------------------------

    public void execute(Context context) {

        // Only MOBILE or WIFI counts as connected, so an UNKNOWN result also lands here and the
        // call is not sent.
        if (!NetworkStatus.hasNetworkConnection(context)) {
            LogCat.error("API Promise", "No network");
            if (mOnNetworkUnavailable != null)
                mOnNetworkUnavailable.onNetworkUnavailable();
            return; }

        mCall.enqueue(new Callback<MODEL>() {

            @Override
            public void onResponse(Call<MODEL> call, Response<MODEL> response) {
                // Success means a code in 200..299; the body can still be null, as for a 204.
                if (response.isSuccessful()) {
                    if (mOnSuccess != null)
                        mOnSuccess.onSuccess(
                            response.code(),
                            response.body(),
                            response.headers()
                        );
                } else {
                    // With no error callback set, a non-2xx response is dropped without reaching
                    // the exception callback.
                    if (mOnErrorCode != null) {
                        try {
                            // A null error body or malformed JSON throws here and is rerouted to
                            // onFailure.
                            String errorBody = response.errorBody().string();
                            ERROR errorStruct = AbstractAPIClient.defineGSON().fromJson(errorBody, mErrorResponseStruct);
                            mOnErrorCode.onErrorCode(
                                response.code(),
                                errorStruct,
                                response.headers()
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Calling onFailure directly logs the parse error and reports it like
                            // a transport failure.
                            onFailure(call, e);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MODEL> call, Throwable t) {
                // Reached for IO failures, cancellation and error-body parse failures.
                LogCat.error("@API", "API Promise", "Exception", t);
                if (mOnException != null)
                    mOnException.onException(t);
            }

        });

    }

    //---------------------------------------------------------------------------------------------

    public APIPromise<MODEL, ERROR> success(OnSuccess<MODEL> onSuccess) {
        // Each setter replaces any earlier callback of its kind and returns this for chaining.
        mOnSuccess = onSuccess;
        return this;
    }

    public APIPromise<MODEL, ERROR> error(OnErrorCode<ERROR> onErrorCode) {
        mOnErrorCode = onErrorCode;
        return this;
    }

    public APIPromise<MODEL, ERROR> exception(OnException onException) {
        mOnException = onException;
        return this;
    }

    public APIPromise<MODEL, ERROR> noNetwork(OnNetworkUnavailable onNetworkUnavailable) {
        mOnNetworkUnavailable = onNetworkUnavailable;
        return this;
    }

    //---------------------------------------------------------------------------------------------

}
