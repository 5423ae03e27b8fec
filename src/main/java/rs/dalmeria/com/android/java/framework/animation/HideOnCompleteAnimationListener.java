package rs.dalmeria.com.android.java.framework.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * For view.animate(): hides the view (GONE) when the animation ends. Alpha is reset to 1 so that
 * making the view VISIBLE again shows it. A cancelled animation hides nothing.
 */
public class HideOnCompleteAnimationListener extends AnimatorListenerAdapter {

    private final View view;
    private boolean cancelled = false;

    public HideOnCompleteAnimationListener(final View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // The view's animator keeps its listener for later animations; this one is done.
        view.animate().setListener(null);
        if (!cancelled) {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
        }
    }
}
