/*
 * Base for a background job that can cover a target layout with a preloader overlay. The
 * constructor reads the subclass's LayoutDefinition, inflates and shows the overlay when
 * useFullLayout is true, and by default starts a RemoteAsyncTaskNew right away. That task's
 * callbacks lead back here. Success hides the overlay and passes the result to onSuccess. Each
 * error kind replaces the spinner with an error panel that retries when tapped, or shows a quick
 * message when the full layout is off. mTask holds the current task and is cleared on every
 * outcome and on cancel.
 */
package welviza.plus.presentation.zinc.tmo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import welviza.plus.presentation.zinc.common.BaseActivity;

import rs.dalmeria.com.android.java.framework.network.NetworkStatus;
import rs.dalmeria.com.android.java.framework.ui.UI;

public abstract class MasterLoader<RESULT> {

    /**
     * Set by createTask and cleared when the task succeeds, fails, is cancelled, or cancel is
     * called, so getTask returns null while no task is pending.
     */
    RemoteAsyncTaskNew<RESULT> mTask = null;
    private final int mTimeout;
    private View mLayout = null;
    /**
     * Looked up once and cached. The error views, by contrast, are looked up again on every call.
     */
    View mPreloaderWrapper;

    private final LayoutDefinition mLayoutDefinition;

    /**
     * defineLayout and buildPreloader run here, before the fields of any subclass are initialised,
     * so their overrides must not rely on such fields. mLayoutDefinition must be assigned before
     * buildPreloader, because every getter reads it.
     */
    public MasterLoader(BaseActivity context, int timeOutMilliseconds, boolean execute) {

        this.mTimeout = timeOutMilliseconds;
        this.mLayoutDefinition = defineLayout();

        if (useFullLayout()) {
            buildPreloader(context);
        }

        if (execute) {
            execute(context);
        }
    }

    public MasterLoader(BaseActivity context, int timeOutMilliseconds) {
        this(context, timeOutMilliseconds, true);
    }

    /**
     * Each call creates a new task and overwrites mTask. The previous task is not cancelled.
     */
    public void execute(BaseActivity context) {
        createTask(context).execute(context, mTimeout);
    }

    /**
     * With the full layout, the spinner is swapped for the error panel, showing the generic error
     * text and icon. Otherwise, only the quick message appears.
     */
    protected void showNetworkError(Context context, Exception e) {
        if (!useFullLayout()) {
            showQuickErrorMessage(context, getNetworkErrorMessage());
            return;
        }
        getErrorTextView().setText(getNetworkErrorMessage());
        getErrorImageView().setImageResource(getNetworkErrorIcon());
        getErrorWrapper().setVisibility(View.VISIBLE);

        getPreloaderWrapper().setVisibility(View.GONE);
    }

    protected void showNoNetwork(Context context) {
        if (!useFullLayout()) {
            showQuickErrorMessage(context, getNoNetworkMessage());
            return;
        }
        getErrorTextView().setText(getNoNetworkMessage());
        getErrorImageView().setImageResource(getNoNetworkIcon());
        getErrorWrapper().setVisibility(View.VISIBLE);

        getPreloaderWrapper().setVisibility(View.GONE);
    }

    /**
     * Follows the same pattern as showNetworkError, using the timeout text and icon.
     */
    protected void showNetworkTimeout(Context context) {
        if (!useFullLayout()) {
            showQuickErrorMessage(context, getNetworkTimeoutMessage());
            return;
        }
        getErrorTextView().setText(getNetworkTimeoutMessage());
        getErrorImageView().setImageResource(getNetworkTimeoutIcon());
        getErrorWrapper().setVisibility(View.VISIBLE);

        getPreloaderWrapper().setVisibility(View.GONE);
    }

    protected abstract void showQuickErrorMessage(Context context, int message);

    protected void showPreloader(Context context) {

        if (!useFullLayout()) {
            showQuickErrorMessage(context, getNetworkTimeoutMessage());
            return;
        }
        getErrorWrapper().setVisibility(View.GONE);

        getPreloaderWrapper().setVisibility(View.VISIBLE);
        onPreloaderShown(getPreloaderWrapper());
    }

    /**
     * The spinner is hidden at once. The error panel goes through UI.animateOut with the platform
     * fade-out animation.
     */
    protected void hide(BaseActivity context) {
        if (!useFullLayout()) {
            return;
        }
        getPreloaderWrapper().setVisibility(View.GONE);

        UI.animateOut(getErrorWrapper(), android.R.anim.fade_out);
        onPreloaderHidden(getPreloaderWrapper());
    }

    /**
     * Each callback forwards to the loader, so a subclass overrides the loader's hooks rather than
     * the task's.
     */
    private RemoteAsyncTaskNew<RESULT> createTask(final BaseActivity context) {
        return mTask = new RemoteAsyncTaskNew<RESULT>() {

            @Override
            protected void onPreExecute() {
                // The preloader shows only when the subclass's onPreExecute returns false and the
                // full layout is in use.
                if (!MasterLoader.this.onPreExecute()) {
                    if (MasterLoader.this.useFullLayout()) {
                        MasterLoader.this.showPreloader(context);
                    }
                }
            }

            @Override
            protected RESULT doInBackground() {
                return MasterLoader.this.doInBackground();
            }

            @Override
            protected void onSuccess(RESULT result) {
                // mTask is cleared before onSuccess is called, so a subclass that calls execute
                // from onSuccess keeps its new task in mTask.
                MasterLoader.this.hide(context);
                MasterLoader.this.mTask = null;
                MasterLoader.this.onSuccess(result);
            }

            @Override
            protected void onCancelled() {
                MasterLoader.this.mTask = null;
                // With no layout definition, a cancelled task finishes the activity. Otherwise, it
                // only clears mTask.
                if (MasterLoader.this.mLayoutDefinition == null) {
                    context.finish();
                }
            }

            @Override
            protected void onError_NoNetwork() {
                MasterLoader.this.showNoNetwork(context);
                MasterLoader.this.mTask = null;
            }

            @Override
            protected void onError_NetworkTimeout() {
                MasterLoader.this.showNetworkTimeout(context);
                MasterLoader.this.mTask = null;
            }

            @Override
            protected void onError_Other(Exception excp) {
                MasterLoader.this.showNetworkError(context, excp);
                MasterLoader.this.mTask = null;
            }

            @Override
            protected boolean requiresNetworkConnection() {
                return MasterLoader.this.requiresNetworkConnection();
            }

            @Override
            public RESULT offlineAlternative() {
                return MasterLoader.this.offlineAlternative();
            }
        };
    }

    public RemoteAsyncTaskNew<RESULT> getTask() {
        return mTask;
    }

    /**
     * At construction mLayout is null, and the default hasPreloader returns it unchanged, so the
     * layout is inflated. View.inflate with a non-null root attaches the layout and returns that
     * root, so mLayout becomes the target layout itself and the id lookups search inside it.
     */
    private View buildPreloader(BaseActivity context) {

        final ViewGroup targetLayout = getTargetLayout();

        if ((mLayout = hasPreloader(mLayout)) == null) {
            hasPreloader(mLayout = View.inflate(context, getLayout(), targetLayout));
        }

        // Retrying checks for a connection first when one is required. Without one, it shows a
        // short toast and leaves the error panel in place.
        View.OnClickListener retryListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (requiresNetworkConnection() && !NetworkStatus.hasNetworkConnection(context)) {
                    Toast.makeText(context, getNoNetworkMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    createTask(context).execute(context, mTimeout);
                }
            }
        };

        getErrorWrapper().setOnClickListener(retryListener);

        // This listener does nothing, but it consumes taps so that views under the overlay do not
        // receive them.
        getPreloaderWrapper().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //catches and blocks click events from the preloader target
            }
        });

        // Showing the preloader at build time covers the target before the task starts.
        showPreloader(context);

        return mLayout;
    }

    public View getPreloaderLayout() {
        return mLayout;
    }

    /**
     * Cancels the current {@link RemoteAsyncTaskNew}.
     */
    public void cancel() {
        // The task is asked to stop only when it has a wrapped task that is not already cancelled.
        // mTask is cleared in every case.
        if (mTask != null) {
            if (mTask.getTask() != null && !mTask.getTask().isCancelled()) {
                mTask.cancel(false);
            }
        }
        mTask = null;
    }

    /**
     * Return false to show quick error messages instead of building the full preloader layout.
     */
    protected abstract boolean useFullLayout();

    public ViewGroup getTargetLayout() {
        return mLayoutDefinition.mTargetLayout;
    }

    public int getLoadingMessage() {
        return mLayoutDefinition.mLoadingMessage;
    }

    public int getLayout() {
        return mLayoutDefinition.mLayout;
    }

    public View getPreloaderWrapper() {
        if (mPreloaderWrapper == null) {
            mPreloaderWrapper = mLayout.findViewById(mLayoutDefinition.mPreloaderWrapper);
        }
        return mPreloaderWrapper;
    }

    public View getErrorWrapper() {
        return mLayout.findViewById(mLayoutDefinition.mErrorWrapper);
    }

    public ImageView getErrorImageView() {
        return mLayout.findViewById(mLayoutDefinition.mErrorImageView);
    }

    public TextView getErrorTextView() {
        return mLayout.findViewById(mLayoutDefinition.mErrorTextView);
    }

    public int getNoNetworkIcon() {
        return mLayoutDefinition.mNoNetworkIcon;
    }

    public int getNoNetworkMessage() {
        return mLayoutDefinition.mNoNetworkMessage;
    }

    public int getNetworkErrorIcon() {
        return mLayoutDefinition.mNetworkErrorIcon;
    }

    public int getNetworkErrorMessage() {
        return mLayoutDefinition.mNetworkErrorMessage;
    }

    public int getNetworkTimeoutIcon() {
        return mLayoutDefinition.mNetworkTimeoutIcon;
    }

    public int getNetworkTimeoutMessage() {
        return mLayoutDefinition.mNetworkTimeoutMessage;
    }

    /**
     * Returns the preloader layout to use; when this returns null, the default layout is inflated.
     */
    public View hasPreloader(View defaultLayout) {
        return defaultLayout;
    }

    /**
     * You must provide a {@link LayoutDefinition} here, it contains all resource ids of the different UI elements.
     *
     * @return the definition object.
     */
    protected abstract LayoutDefinition defineLayout();

    /**
     * @return true if a network connection is required to run the background thread.
     */
    protected boolean requiresNetworkConnection() {
        return true;
    }

    /**
     * What should be done in the background.
     *
     * @return whatever needs to be done in the background.
     */
    public abstract RESULT doInBackground();

    /**
     * @return an alternative result to executing the background thread, null by default.
     */
    public RESULT offlineAlternative() {
        return null;
    }

    /**
     * Called just before the background is started.
     *
     * @return true to skip showing the preloader.
     */
    public abstract boolean onPreExecute();

    /**
     * Called just after the preloader became visible.
     */
    public void onPreloaderShown(View uiBlocker) {

    }

    /**
     * Called just after the preloader became hidden.
     */
    public void onPreloaderHidden(View uiBlocker) {

    }

    /**
     * Called after the background thread has finished.
     *
     * @param result whatever you've returned in {@link #doInBackground()}
     */
    public abstract void onSuccess(RESULT result);

    /**
     * An immutable set of resource ids, plus the target ViewGroup, that the loader reads through
     * its getters. Most constructor arguments are plain ints, so swapping two of them still
     * compiles and only goes wrong at runtime.
     */
    public static class LayoutDefinition {

        /** The {@link ViewGroup} the preloader layout is inflated into. */
        private final ViewGroup mTargetLayout;

        /** The resource id of the string used while loading. */
        private final int mLoadingMessage;
        /** The resource id of the ui blocker layout */
        private final int mLayout;
        /**
         * The id of the view shown while loading, which is hidden whenever an error is shown.
         */
        private final int mPreloaderWrapper;

        /**
         * The id of the error panel, which is also the retry button, followed by the ids of the
         * icon and text inside it.
         */
        private final int mErrorWrapper;
        private final int mErrorImageView;
        private final int mErrorTextView;

        /**
         * Each error kind has an icon and a string resource id, used as a pair in the full layout.
         * The string alone is used as the quick message.
         */
        private final int mNoNetworkIcon;
        private final int mNoNetworkMessage;

        private final int mNetworkErrorIcon;
        private final int mNetworkErrorMessage;

        private final int mNetworkTimeoutIcon;
        private final int mNetworkTimeoutMessage;

        public LayoutDefinition(
                ViewGroup targetLayout,
                int loadingMessage,
                int layout,

                int preloaderWrapper,

                int errorWrapper,
                int errorImageView,
                int errorTextView,

                int noNetworkIcon,
                int noNetworkMessage,

                int networkErrorIcon,
                int networkErrorMessage,

                int networkTimeoutIcon,
                int networkTimeoutMessage) {

            this.mTargetLayout = targetLayout;
            this.mLoadingMessage = loadingMessage;
            this.mLayout = layout;

            this.mPreloaderWrapper = preloaderWrapper;

            this.mErrorWrapper = errorWrapper;
            this.mErrorImageView = errorImageView;
            this.mErrorTextView = errorTextView;

            this.mNoNetworkIcon = noNetworkIcon;
            this.mNoNetworkMessage = noNetworkMessage;

            this.mNetworkErrorIcon = networkErrorIcon;
            this.mNetworkErrorMessage = networkErrorMessage;

            this.mNetworkTimeoutIcon = networkTimeoutIcon;
            this.mNetworkTimeoutMessage = networkTimeoutMessage;
        }
    }
}
