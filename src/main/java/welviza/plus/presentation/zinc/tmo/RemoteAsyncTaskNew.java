package welviza.plus.presentation.zinc.tmo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import rs.dalmeria.com.android.java.framework.debug.LogCat;
import rs.dalmeria.com.android.java.framework.network.NetworkStatus;

/**
 * A one-shot background task in the manner of AsyncTask. {@link #execute} runs
 * {@link #onPreExecute()} on the calling thread, then {@link #doInBackground()} on a worker
 * thread, and delivers exactly one outcome on the main thread: {@link #onSuccess}, {@link
 * #onCancelled()}, {@link #onError_NoNetwork()}, {@link #onError_NetworkTimeout()} or {@link
 * #onError_Other}. Outcomes are always posted, never called from inside execute, so a task
 * started from a constructor reports after that constructor has returned.
 */
public abstract class RemoteAsyncTaskNew<RESULT> {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "RemoteAsyncTask #" + THREAD_COUNT.incrementAndGet());
        // Worker threads never keep the process alive.
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Future<?> mTask = null;
    private Runnable mTimeout = null;
    /** Set by the first outcome; every later outcome is dropped. */
    private boolean mFinished = false;
    private boolean mCancelled = false;

    /**
     * Starts the task. A positive timeout ends it with {@link #onError_NetworkTimeout()} when no
     * result has arrived after that many milliseconds; 0 waits without limit. A task runs once.
     */
    public final void execute(final Context context, final int timeoutMilliseconds) {
        synchronized (this) {
            if (mTask != null) {
                throw new IllegalStateException("A RemoteAsyncTaskNew can be executed only once");
            }
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        onPreExecute();

        // Checked once here: without a connection doInBackground is not run at all.
        final boolean offline = requiresNetworkConnection() && !NetworkStatus.hasNetworkConnection(appContext);

        final Future<?> task = EXECUTOR.submit(() -> {
            try {
                if (offline) {
                    final RESULT alternative = offlineAlternative();
                    if (alternative != null) {
                        deliverSuccess(alternative);
                    } else {
                        deliver(this::onError_NoNetwork);
                    }
                    return;
                }
                deliverSuccess(doInBackground());
            } catch (final SocketTimeoutException e) {
                deliver(this::onError_NetworkTimeout);
            } catch (final Exception e) {
                if (isCancelled()) {
                    return;
                }
                LogCat.error("@TASK", "Background task failed", e);
                if (e instanceof IOException && !NetworkStatus.hasNetworkConnection(appContext)) {
                    // The connection went away while the task was running.
                    deliver(this::onError_NoNetwork);
                } else {
                    deliver(() -> onError_Other(e));
                }
            }
        });

        synchronized (this) {
            mTask = task;
            if (timeoutMilliseconds > 0 && !mFinished) {
                mTimeout = () -> {
                    if (finish()) {
                        task.cancel(true);
                        onError_NetworkTimeout();
                    }
                };
                mMainHandler.postDelayed(mTimeout, timeoutMilliseconds);
            }
        }
    }

    /**
     * The running work, or null before {@link #execute}.
     */
    public synchronized Future<?> getTask() {
        return mTask;
    }

    /**
     * Cancels the task: no result is delivered and {@link #onCancelled()} is posted instead.
     *
     * @return false when the task had already reported an outcome.
     */
    public boolean cancel(final boolean mayInterruptIfRunning) {
        final Future<?> task;
        synchronized (this) {
            mCancelled = true;
            task = mTask;
        }
        if (task != null) {
            task.cancel(mayInterruptIfRunning);
        }
        if (!finish()) {
            return false;
        }
        mMainHandler.post(this::onCancelled);
        return true;
    }

    public synchronized boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Marks the task finished and drops the pending timeout.
     *
     * @return true for the first caller only.
     */
    private boolean finish() {
        final Runnable timeout;
        synchronized (this) {
            if (mFinished) {
                return false;
            }
            mFinished = true;
            timeout = mTimeout;
            mTimeout = null;
        }
        if (timeout != null) {
            mMainHandler.removeCallbacks(timeout);
        }
        return true;
    }

    private void deliverSuccess(final RESULT result) {
        deliver(() -> onSuccess(result));
    }

    /**
     * Runs the outcome on the main thread unless the task has been cancelled or timed out
     * meanwhile.
     */
    private void deliver(final Runnable outcome) {
        mMainHandler.post(() -> {
            if (finish()) {
                outcome.run();
            }
        });
    }

    /**
     * Runs on the calling thread before the background work starts.
     */
    protected void onPreExecute() {
    }

    /**
     * The work, run on a worker thread.
     */
    protected abstract RESULT doInBackground() throws Exception;

    /**
     * Main thread: the result of {@link #doInBackground()} or of {@link #offlineAlternative()}.
     */
    protected abstract void onSuccess(RESULT result);

    /**
     * Main thread: the task was cancelled before it reported an outcome.
     */
    protected void onCancelled() {
    }

    /**
     * Main thread: a connection is required, there is none and there is no offline alternative.
     */
    protected void onError_NoNetwork() {
    }

    /**
     * Main thread: the timeout passed, or the connection timed out.
     */
    protected void onError_NetworkTimeout() {
    }

    /**
     * Main thread: {@link #doInBackground()} threw.
     */
    protected void onError_Other(final Exception excp) {
    }

    /**
     * @return true if the work needs a network connection; without one, {@link
     * #offlineAlternative()} is used instead.
     */
    protected boolean requiresNetworkConnection() {
        return true;
    }

    /**
     * Run on the worker thread instead of {@link #doInBackground()} when a connection is required
     * but missing. Null, the default, reports {@link #onError_NoNetwork()}.
     */
    public RESULT offlineAlternative() {
        return null;
    }
}
