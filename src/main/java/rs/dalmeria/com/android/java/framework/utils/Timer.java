/*
 * Wall-clock profiling that logs elapsed milliseconds through LogCat. A lazily created shared
 * instance holds two maps keyed by caller-chosen codes. One-shot timers run from start to close,
 * while loop timers add each startLoop-to-endLoop interval into a running total that printLoops
 * logs. Calls must pair by the same code; an unmatched close or endLoop only logs a warning.
 */
package rs.dalmeria.com.android.java.framework.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rs.dalmeria.com.android.java.framework.debug.LogCat;

public class Timer {
    private static Timer mInstance;
    private static final String LOG_TAG = "TIMER";
    /**
     * One-shot timers, removed when closed.
     */
    private final HashMap<String, TimerSub> mStack;
    /**
     * Loop timers are never removed, so their totals accumulate across calls.
     */
    private final HashMap<String, TimerSub> mLoops;

    public Timer() {
        mStack = new HashMap<>();
        mLoops = new HashMap<>();
    }

    private static Timer getInstance() {
        if (mInstance == null) {
            mInstance = new Timer();
        }

        return mInstance;
    }

    public static void start(String code) {
        // Starting a code that is already running replaces it and restarts its clock.
        getInstance().mStack.put(code, new TimerSub(code));
    }

    public static void close(String code) {
        final Timer timer = getInstance();

        final TimerSub sub = timer.mStack.get(code);
        if (sub != null) {
            sub.print();
            timer.mStack.remove(code);
        } else {
            LogCat.warning("@" + LOG_TAG, "'" + code + "'", "not found");
        }
    }

    public static void startLoop(String code) {
        final Timer timer = getInstance();

        TimerSub sub = timer.mLoops.get(code);
        if (sub == null) {
            sub = new TimerSub(code);
            timer.mLoops.put(code, sub);
        }

        // Resets only the start time; the accumulated total is kept.
        sub.reset();
    }

    public static void endLoop(String code) {
        final TimerSub sub = getInstance().mLoops.get(code);

        if (sub != null) {
            sub.increment();
        } else {
            LogCat.warning("@" + LOG_TAG, "[LOOP]", "'" + code + "'", "not found");
        }
    }

    public static void printLoops() {
        final Timer timer = getInstance();

        for (Map.Entry<String, TimerSub> entry : timer.mLoops.entrySet()) {
            LogCat.debug("@" + LOG_TAG, "[LOOP]", format(entry.getValue().mTotal), entry.getKey());
        }
    }

    public static String format(long t) {
        // The space flag and width 5 pad the number, so 42 prints as "   42 ms".
        return String.format(Locale.US, "% 5d ms", t);
    }

    private static class TimerSub {
        private final String mCode;
        private long mTotal = 0;
        private long mStartTime;

        public TimerSub(String code) {
            mCode = code;
            mStartTime = System.currentTimeMillis();
        }

        public void reset() {
            mStartTime = System.currentTimeMillis();
        }

        public long increment() {
            // Adds the wall-clock time since construction or the last reset, so system clock
            // changes can skew it.
            mTotal = mTotal + (System.currentTimeMillis() - mStartTime);
            return mTotal;
        }

        public void print() {
            // For one-shot timers the total starts at 0, so this logs the time since start.
            LogCat.debug("@" + LOG_TAG, Timer.format(increment()), mCode);
        }
    }
}
