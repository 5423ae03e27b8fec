/*
 * Base class that builds a screen's content view from hooks a subclass overrides, records its
 * lifecycle state and plays its chosen transitions. onCreate asks defineLayout and
 * defineMasterTemplate which views to create, binds ButterKnife once views exist, then applies the
 * incoming animation. finish() plays the outgoing animation of the same transition. Every
 * lifecycle callback passes through setLifeCycleState, which logs only on resume.
 */
package rs.dalmeria.com.android.java.framework.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import rs.dalmeria.com.android.java.framework.R;
import rs.dalmeria.com.android.java.framework.confirm_action.ConfirmAction;
import rs.dalmeria.com.android.java.framework.confirm_action.OnActionConfirmedListener;
import rs.dalmeria.com.android.java.framework.debug.LogCat;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Written on each lifecycle callback; the only read in this class is the resume log line.
     */
    private ActivityLifecycle mLifeCycleState = ActivityLifecycle.UNKNOWN;

    private ActivityTransition mActivityTransition = null;

    /**
     * Subclasses return a layout resource id; null means onCreate sets no layout of its own.
     */
    protected Integer defineLayout() {
        return null;
    }

    /**
     * When non-null, the subclass layout is placed inside this template instead of being the whole
     * content view.
     */
    protected MasterTemplate defineMasterTemplate() {
        return null;
    }

    protected ActivityTransition defineTransition() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setLifeCycleState(ActivityLifecycle.CREATED);

        final Integer layoutId = defineLayout();
        final MasterTemplate masterTemplate = defineMasterTemplate();

        if (masterTemplate != null) {

            setContentView(masterTemplate.getLayoutResourceId());

            // The subclass layout is inflated with attachToRoot true into the template's content
            // group, then ButterKnife binds; with a template but no layout, nothing is bound.
            if (layoutId != null) {
                final ViewGroup content = findViewById(masterTemplate.getContentId());
                LayoutInflater.from(this).inflate(layoutId, content, true);

                ButterKnife.bind(this);
            }

        } else {
            // With neither template nor layout, no content view is set and ButterKnife is never
            // bound.
            if (layoutId != null) {
                setContentView(layoutId);
                ButterKnife.bind(this);
            }
        }

        mActivityTransition = defineTransition();

        if(mActivityTransition != null) {
            // defineTransition() is called again here, so an override must return a transition
            // with the same animations on every call.
            defineTransition().incoming.apply(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setLifeCycleState(ActivityLifecycle.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLifeCycleState(ActivityLifecycle.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setLifeCycleState(ActivityLifecycle.PAUSED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setLifeCycleState(ActivityLifecycle.STOPPED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setLifeCycleState(ActivityLifecycle.DESTROYED);
    }

    @Override
    public void finish() {
        super.finish();

        // The outgoing animation is applied right after super.finish(), the point where
        // overridePendingTransition replaces the close animation.
        if(mActivityTransition != null) {
            defineTransition().outgoing.apply(this);
        }
    }

    private void setLifeCycleState(final ActivityLifecycle status) {

        // When the base context is null the recorded state becomes UNKNOWN rather than the
        // requested one.
        mLifeCycleState = getBaseContext() != null ? status : ActivityLifecycle.UNKNOWN;

        if (status == ActivityLifecycle.RESUMED) {
            LogCat.verbose(mLifeCycleState + " " + getClass().getCanonicalName());
        }
    }

    /**
     * Require confirmation to perform some action.
     *
     * @param actionId value for discerning the right callback.
     * @param listener listener notified when the action is confirmed.
     * @return whether the event is confirmed and with that, action should be performed.
     */
    protected boolean requireConfirmation(int actionId, OnActionConfirmedListener listener) {
        return ConfirmAction.execute(this, actionId, 2, listener);
    }

    // *********************************************************************************************
    // *** Activity transitions
    // *********************************************************************************************

    protected abstract static class ActivityTransitions {

        /**
         * fromRight and fromBottom each pair an opening animation with its reverse for finishing;
         * fadeIn fades in on open and uses R.anim.none on finish.
         */
        public static final ActivityTransition fromRight = new ActivityTransition(R.anim.activity_next_front, R.anim.activity_next_back,
                R.anim.activity_prev_front, R.anim.activity_prev_back);

        public static final ActivityTransition fromBottom = new ActivityTransition(R.anim.activity_bottom_front, R.anim.activity_bottom_back,
                R.anim.activity_down_front, R.anim.activity_down_back);

        public static final ActivityTransition fadeIn = new ActivityTransition(android.R.anim.fade_in, android.R.anim.fade_in,
                R.anim.none, R.anim.none);
    }
}
