/*
 * Static soft-keyboard helpers: show the keyboard on a view after a short delay, hide it for an
 * activity, bind an IME action to a click listener, and watch layout passes to report when the
 * keyboard opens or closes. setStateListener writes the static mIsOpened flag and isOpened reads
 * it. Until a listener has measured once, the flag is null and isOpened returns false. The flag is
 * static, so every activity given a listener shares it.
 */
package rs.dalmeria.com.android.java.framework.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper {

    /**
     * Pixels by which the root view height must exceed the visible frame for the keyboard to count
     * as open; e.g. a 1920 root with a 1100-high visible frame gives 820 > 300, so open.
     */
    private static final int THRESHOLD = 300;
    /**
     * Null means nothing has been measured yet, so the first layout pass fires one callback
     * whichever way it goes.
     */
    private static Boolean mIsOpened;

    //---------------------------------------------------------------------------------------------

    public static boolean isOpened() { return mIsOpened != null && mIsOpened; }

    public static void show(Activity activity, int actionTextId) {
        show(activity.findViewById(actionTextId));
    }

    /**
     * Making the view focusable in touch mode first lets requestFocus succeed even on a view laid
     * out as unfocusable.
     */
    public static void show(View actionText) {
        actionText.setFocusableInTouchMode(true);
        actionText.setFocusable(true);
        actionText.setClickable(true);
        actionText.requestFocus();
        // The input method is asked 200 ms after focus is requested, giving the view time to take
        // focus before showSoftInput runs.
        actionText.postDelayed(
            () -> {
                // A null manager just skips the request.
                InputMethodManager imm = (InputMethodManager) actionText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(actionText, InputMethodManager.SHOW_FORCED);
            },
            200
        );
    }

    public static void hide(Activity activity) {
        // Marks the window's soft input state as always hidden, then dismisses any keyboard
        // showing for the window that owns the content view.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View viewContent = activity.findViewById(android.R.id.content);
            imm.hideSoftInputFromWindow(viewContent.getWindowToken(), 0);
        }
    }

    public static void setAction(Activity activity, int actionTextId, int actionId, View.OnClickListener listener) {
        setAction(activity.findViewById(actionTextId), actionId, listener);
    }

    public static void setAction(EditText actionText, int actionId, View.OnClickListener listener) {

        // A null view, e.g. from an id the overload above did not find, makes this a no-op.
        if (actionText == null)
            return;

        actionText.setImeOptions(actionId);

        // With a null listener only the IME option changes and any earlier editor listener stays
        // in place.
        if (listener != null)
            actionText.setOnEditorActionListener(
                (v, imeAction, event) -> {
                    // An action reported as unspecified also triggers the listener; any other
                    // action returns false so default handling goes on.
                    if (imeAction == actionId || imeAction == EditorInfo.IME_ACTION_UNSPECIFIED) {
                        listener.onClick(v);
                        return true;
                    } else
                        return false;
                }
            );

    }

    public static void setStateListener(Activity activity, StateListener listener) {

        ViewGroup activityRoot = activity.findViewById(android.R.id.content);

        // Without a content view no listener is registered.
        if (activityRoot == null)
            return;

        // Runs on every layout pass, but the callbacks below fire only when the open or closed
        // state changes.
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(
            () -> {
                try {
                    Rect r = new Rect();
                    activityRoot.getWindowVisibleDisplayFrame(r); //r will be populated with the coordinates of your view that area still visible
                    // The gap between the full root height and the visible frame grows when the
                    // keyboard covers part of the window.
                    int heightDiff = activityRoot.getRootView().getHeight() - (r.bottom - r.top);
                    if (heightDiff > THRESHOLD) { //if more than 300 is open/shown then consider that soft keyboard is opened
                        if (mIsOpened == null || !mIsOpened) {
                            listener.onShow();
                            mIsOpened = true;
                        }
                    } else {
                        if (mIsOpened == null || mIsOpened) {
                            listener.onHide();
                            mIsOpened = false;
                        }
                    }
                } catch (Exception e) {
                    // Errors from measuring or from the callbacks are printed and swallowed inside
                    // the layout pass.
                    e.printStackTrace();
                }
            }
        );
    }

    //---------------------------------------------------------------------------------------------

    public interface StateListener {
        void onHide();
        void onShow();
    }

}
