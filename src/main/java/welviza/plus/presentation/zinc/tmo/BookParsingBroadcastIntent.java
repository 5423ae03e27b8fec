/*
 * Broadcasts book-parsing progress as a percentage inside an intent whose action is a fixed
 * private string. It also registers a receiver that turns those broadcasts into listener calls. A
 * value from 1 to 100 reports progress, a value above 100 reports that parsing is done, and 0 or
 * below is ignored. The caller keeps the returned receiver and must unregister it itself.
 */
package welviza.plus.presentation.zinc.tmo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BookParsingBroadcastIntent extends Intent {

    private static final String INTENT_FILTER = "BookParsingBroadcastIntent: INTENT_FILTER";
    private static final String PERCENTAGE = "percentage";

    public BookParsingBroadcastIntent(int currentItem, int totalItems) {
        super(INTENT_FILTER);
        // Integer arithmetic truncates: item 3 of 4 gives 300 / 4 = 75. A totalItems of 0 throws
        // ArithmeticException.
        int percentage = 100 * currentItem / totalItems;
        putExtra(PERCENTAGE, percentage);
    }

    /**
     * Sends the raw value, so a value above 100 signals that parsing is done rather than reporting
     * progress.
     */
    public BookParsingBroadcastIntent(int value) {
        super(INTENT_FILTER);
        putExtra(PERCENTAGE, value);
    }

    public void send(Context context) {
        context.sendBroadcast(this);
    }

    public interface BookParsingUpdateListener {
        void onBookParsingUpdate(int percentage);

        void onBookParsingDone();
    }

    public static BroadcastReceiver setBookParsingUpdateListener(Context context, BookParsingUpdateListener bookParsingUpdateListener) {

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0 and falls through both branches, so it is ignored.
                int value = intent.getIntExtra(PERCENTAGE, 0);
                if (value > 0) {
                    if (value <= 100) {
                        bookParsingUpdateListener.onBookParsingUpdate(value);
                    } else {
                        bookParsingUpdateListener.onBookParsingDone();
                    }
                }
            }
        };

        // Registered on the given context. Without a matching unregisterReceiver, the listener
        // stays reachable for as long as that context lives.
        context.registerReceiver(broadcastReceiver,
                new IntentFilter(INTENT_FILTER));

        return broadcastReceiver;
    }
}
