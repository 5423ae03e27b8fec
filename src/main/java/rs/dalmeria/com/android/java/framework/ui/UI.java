/*
 * Starts show and hide animations on views and tracks whether each is running with two Boolean
 * view tags, which are set when an animation starts and cleared when it ends. The tags make a
 * repeated call ignored while the same direction is still animating, and the isAnimating checks
 * read them back.
 */
package rs.dalmeria.com.android.java.framework.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public abstract class UI {

    /**
     * Keys for View.setTag(int, Object); each holds a Boolean flag on the view itself, so the
     * state lives with the view and this class keeps no map.
     */
    private static final int TAG_ANIMATION_IN = 862480220;
    private static final int TAG_ANIMATION_OUT = 862480221;

    public static void animateIn(final View view, final int animationId) {
        animateIn(view, AnimationUtils.loadAnimation(view.getContext(), animationId));
    }

    public static void animateIn(final View view, final Animation animationIn) {
        // The view is made visible even when the call is then ignored, so a hidden view is shown
        // at once.
        view.setVisibility(View.VISIBLE);
        if (!isAnimatingIn(view)) {
            animationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    view.setTag(TAG_ANIMATION_IN, true);
                }
                @Override
                public void onAnimationEnd(final Animation animation) {
                    view.setTag(TAG_ANIMATION_IN, false);
                }
                @Override
                public void onAnimationRepeat(final Animation animation) {

                }
            });
            animate(view, animationIn);
        }
    }

    public static void animateOut(final View view, final int animationId) {
        animateOut(view, AnimationUtils.loadAnimation(view.getContext(), animationId));
    }

    public static void animateOut(final View view, final Animation animationOut) {
        if (!isAnimatingOut(view)) {
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {
                    view.setTag(TAG_ANIMATION_OUT, true);
                }
                @Override
                public void onAnimationEnd(final Animation animation) {
                    // The view is hidden only when the out animation ends; until then it stays
                    // visible so the animation can be seen.
                    view.setVisibility(View.GONE);
                    view.setTag(TAG_ANIMATION_OUT, false);
                }
                @Override
                public void onAnimationRepeat(final Animation animation) {

                }
            });
            animate(view, animationOut);
        }
    }

    private static void animate(final View view, final Animation animation) {
        view.clearAnimation();
        view.startAnimation(animation);
        // Visibility is set after starting, so an out animation also shows a view that was gone
        // before it runs.
        view.setVisibility(View.VISIBLE);
    }

    public static boolean isAnimating(final View view) {
        return isAnimatingIn(view) || isAnimatingOut(view);
    }

    public static boolean isAnimatingIn(final View view) {
        final Object tag = view.getTag(TAG_ANIMATION_IN);
        // A missing tag, or one that is not a Boolean, counts as not animating.
        return tag instanceof Boolean && (Boolean) tag;
    }

    public static boolean isAnimatingOut(final View view) {
        final Object tag = view.getTag(TAG_ANIMATION_OUT);
        return tag instanceof Boolean && (Boolean) tag;
    }

}
