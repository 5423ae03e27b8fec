/*
 * Reports soft-keyboard visibility for a view by registering a layout listener that compares the
 * root view height with the view's own height on each pass.
 */
package rs.dalmeria.com.android.java.framework.input;

import android.view.View;

public interface SoftKeyboardStateListener {

    void onHide();
    void onShow();

    static void attach(View root, SoftKeyboardStateListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
            () -> {
                try {
                    // Fires on every pass, not only on changes; with a 1920 root, more than 640
                    // missing pixels counts as shown.
                    int heightDiff = root.getRootView().getHeight() - root.getHeight();
                    if (heightDiff > root.getRootView().getHeight() / 3) // Most probably keyboard is appeared
                        listener.onShow();
                    else // Keyboard hid
                        listener.onHide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        );
    }

}
