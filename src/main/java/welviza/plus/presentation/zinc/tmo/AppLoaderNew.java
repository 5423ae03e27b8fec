/*
 * A loader base that fills MasterLoader's resource ids with this app's preloader layout, texts and
 * icons, and always uses the full overlay layout. Subclasses supply the wrapper view whose parent
 * receives the overlay, and the background work. Errors that skip the overlay show as long toasts.
 * The preloader is shown before every run.
 */
package welviza.plus.presentation.zinc.tmo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import welviza.plus.presentation.R;
import welviza.plus.presentation.zinc.common.BaseActivity;

public abstract class AppLoaderNew<RESULT> extends MasterLoader<RESULT> {

    public AppLoaderNew(BaseActivity context) {
        super(context, 0);
    }

    public AppLoaderNew(BaseActivity context, int timeout) {
        super(context, timeout);
    }

    @Override
    protected boolean useFullLayout() {
        return true;
    }

    @Override
    protected LayoutDefinition defineLayout() {
        // defineLayout runs inside the MasterLoader constructor, before any field of a subclass is
        // set, so defineWrapper must not depend on such fields. It is called twice here. When it
        // returns null, the target layout is null.
        return new LayoutDefinition((defineWrapper() != null) ? (ViewGroup) defineWrapper().getParent() : null,
                R.string.Please_wait,
                R.layout.z__preloader,

                R.id.preloader_progress,

                R.id.preloader_error,
                R.id.preloader_icon,
                R.id.preloader_message,
                R.drawable.ic_launcher_foreground,
                R.string.Internet_not_available,
                R.drawable.ic_launcher_foreground,
                R.string.An_unknown_error_occurred,
                R.drawable.ic_launcher_foreground,
                R.string.An_unknown_error_occurred
        );
    }

    /**
     * Its parent becomes the layout that the preloader overlay is inflated into.
     */
    public abstract View defineWrapper();

    @Override
    protected void showQuickErrorMessage(Context context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onPreExecute() {
        // Returning false makes the task's pre-execute step show the preloader before each run.
        return false;
    }

    @Override
    public void onPreloaderShown(View uiBlocker) {

    }

    @Override
    public void onPreloaderHidden(View uiBlocker) {

    }
}
