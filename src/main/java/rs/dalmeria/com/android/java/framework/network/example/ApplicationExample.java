package rs.dalmeria.com.android.java.framework.network.example;

import android.app.Application;

/*
Example of proper Application usage
*/
public class ApplicationExample extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept only for its side effect: the first instance becomes the singleton behind
        // APIClientExample.api().
        new APIClientExample(this, APIListExample.class);
    }

}
