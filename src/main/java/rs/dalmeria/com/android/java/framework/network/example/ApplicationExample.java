package rs.dalmeria.com.android.java.framework.network.example;

import android.app.Application;

import rs.dalmeria.com.android.java.framework.i18n.Polyglot;

/*
Example of proper Application usage
*/
public class ApplicationExample extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The client's Locale header comes from Polyglot, so it is initialised first.
        Polyglot.init(this);
        // Kept only for its side effect: the first instance becomes the singleton behind
        // APIClientExample.api().
        new APIClientExample(this, APIListExample.class);
    }

}
