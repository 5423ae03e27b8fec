/*
 * Builds AppCompat alert dialogs from a context and returns them without showing them, so the
 * caller decides when to display them. The one-button variants put the OK string on the neutral
 * button. The yes/no overload without labels delegates to the full overload with null labels,
 * which then fall back to string resources. The resource-id variant resolves its text through the
 * context before delegating.
 */
package rs.dalmeria.com.android.java.framework.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import rs.dalmeria.com.android.java.framework.R;

/**
 * DialogFactory.java
 *
 * <p>
 * Helper class for showing preferred dialogs.
 * </p>
 */
public class DialogFactory {
    /**
     * Passing null as the listener means the button only dismisses the dialog when tapped.
     */
    public static Dialog createOkErrorDialog(final Context context, final String title, final String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(R.string.ok, null)
                .create();
    }

    public static Dialog createOKDialog(final Context context, final String title, final String message, final DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(R.string.ok, onClickListener)
                .create();
    }

    /**
     * Both ids are resolved to strings here, so an id that names no string resource fails before
     * any dialog is built.
     */
    public static Dialog createSimpleOkErrorDialog(final Context context, final int titleResource, final int messageResource) {
        return createOkErrorDialog(context, context.getString(titleResource), context.getString(messageResource));
    }

    /**
     * The title is always the shared error resource; only the message varies.
     */
    public static Dialog createErrorDialog(final Context context, final String message) {
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.error))
                .setMessage(message)
                .setNeutralButton(R.string.ok, null)
                .create();
    }

    public static Dialog createYesNoDialog(final Context context, final String title, final String message, final DialogInterface.OnClickListener onClickYesListener, final DialogInterface.OnClickListener onClickNoListener) {
        return createYesNoDialog(context, title, message, null, null, onClickYesListener, onClickNoListener);
    }

    public static Dialog createYesNoDialog(final Context context, final String title, final String message, final String yesLabel, final String noLabel, final DialogInterface.OnClickListener onClickYesListener, final DialogInterface.OnClickListener onClickNoListener) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        // A null label selects the resource text; for example, passing null yesLabel with "Delete"
        // as noLabel gives the buttons the yes resource and "Delete".
        alertDialog.setPositiveButton(yesLabel == null ? context.getString(R.string.yes) : yesLabel, onClickYesListener);
        alertDialog.setNegativeButton(noLabel == null ? context.getString(R.string.no) : noLabel, onClickNoListener);

        return alertDialog.create();
    }
}
