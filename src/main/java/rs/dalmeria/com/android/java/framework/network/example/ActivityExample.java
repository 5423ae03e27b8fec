package rs.dalmeria.com.android.java.framework.network.example;

import android.app.Activity;
import android.os.Bundle;

import rs.dalmeria.com.android.java.framework.debug.LogCat;

/*
Example of proper Activity usage
*/
public abstract class ActivityExample extends Activity {

    /**
     * api() works only after ApplicationExample has constructed the client.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole call chain is built and executed off the main thread.
        new Thread(() -> {
            // Sent as is, so page keeps its default of 0.
            final APIListExample.RequestModel post = new APIListExample.RequestModel();
            APIClientExample
                    .execute(APIClientExample.api().postContactForm(post), APIListExample.ErrorResponseModel.class) // API call and error model type
                    .success((code, model, headers) -> LogCat.error(code, model)) // on success
                    .error((code, model, headers) -> LogCat.error(code, model)) // on error response
                    .exception(error -> LogCat.error(error.getMessage())) // on exception
                    .noNetwork(() -> LogCat.error("No network")) // on no network
                    .execute(this);
        }).start();
    }

}
