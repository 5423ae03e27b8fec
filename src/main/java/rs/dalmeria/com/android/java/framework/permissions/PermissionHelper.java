package rs.dalmeria.com.android.java.framework.permissions;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import rs.dalmeria.com.android.java.framework.debug.LogCat;

/**
 * Asks for one runtime permission and reports the outcome to a {@link PermissionStatusHandler}.
 * The activity does not need to forward onRequestPermissionsResult: the request goes through a
 * small headless fragment that the helper adds to the activity and removes once answered.
 * <p>
 * The helper may be created as a field of the activity (before onCreate); the activity is first
 * used in {@link #request}.
 */
public class PermissionHelper {

    public interface PermissionStatusHandler {
        void onGranted();

        void onDenied();
    }

    private final AppCompatActivity activity;
    private final String permission;
    private final boolean explainFirst;
    @Nullable
    private final String explanation;
    private final PermissionStatusHandler handler;

    /**
     * @param explainFirst when true and the system says a rationale should be shown (the user has
     *                     declined before), the explanation is shown in a dialog before asking.
     * @param explanation  the text of that dialog; null never shows it.
     * @param handler      receives the outcome of every {@link #request} made without a handler.
     */
    public PermissionHelper(final AppCompatActivity activity, final String permission, final boolean explainFirst,
                            @Nullable final String explanation, final PermissionStatusHandler handler) {
        this.activity = activity;
        this.permission = permission;
        this.explainFirst = explainFirst;
        this.explanation = explanation;
        this.handler = handler;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * True when the permission is granted, or is one the running Android version no longer
     * grants to apps (writing to shared storage from Android 11 on, where apps write their own
     * folders without it).
     */
    public boolean isGranted() {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reports onGranted at once when the permission is already held; otherwise asks the user and
     * reports the answer.
     *
     * @param oneTimeHandler receives this request's outcome instead of the constructor's handler;
     *                       null uses the constructor's handler.
     */
    public void request(@Nullable final PermissionStatusHandler oneTimeHandler) {
        final PermissionStatusHandler target = oneTimeHandler != null ? oneTimeHandler : handler;

        if (isGranted()) {
            target.onGranted();
            return;
        }
        if (activity.isFinishing()) {
            target.onDenied();
            return;
        }

        if (explainFirst && explanation != null
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(explanation)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask(target))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> target.onDenied())
                    .setOnCancelListener(dialog -> target.onDenied())
                    .show();
        } else {
            ask(target);
        }
    }

    private void ask(final PermissionStatusHandler target) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final String tag = RequestFragment.TAG_PREFIX + permission;

        // A request still open from an earlier call is replaced.
        final Fragment previous = fragmentManager.findFragmentByTag(tag);
        final RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.handler = target;

        if (previous != null) {
            fragmentManager.beginTransaction().remove(previous).add(fragment, tag).commitNowAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
        }
    }

    /**
     * Headless fragment that asks for the permission once it is created and removes itself after
     * the answer. Recreated after a configuration change it has no handler, and only removes
     * itself.
     */
    public static class RequestFragment extends Fragment {

        static final String TAG_PREFIX = "PermissionHelper:";

        String permission;
        PermissionStatusHandler handler;

        private final ActivityResultLauncher<String> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), this::onAnswer);

        @Override
        public void onCreate(@Nullable final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Asked only on the first creation; a recreated fragment receives the pending answer.
            if (savedInstanceState == null && permission != null) {
                launcher.launch(permission);
            }
        }

        private void onAnswer(@NonNull final Boolean granted) {
            LogCat.debug("@PERMISSION", permission, granted);
            final PermissionStatusHandler target = handler;
            handler = null;

            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (target != null) {
                if (granted) {
                    target.onGranted();
                } else {
                    target.onDenied();
                }
            }
        }
    }
}
