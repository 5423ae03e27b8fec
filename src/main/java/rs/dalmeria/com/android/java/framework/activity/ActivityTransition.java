/*
 * Describes paired enter and exit animations for opening an activity and for finishing it. Each
 * direction is held as one ActivityTransitionSet, and BaseActivity applies the incoming set in
 * onCreate and the outgoing set after finish().
 */
package rs.dalmeria.com.android.java.framework.activity;

import android.app.Activity;

import lombok.RequiredArgsConstructor;

public class ActivityTransition {

    public static final String SKIP = "ActivityTransition::SKIP";

    public ActivityTransitionSet incoming, outgoing;

    /**
     * Parameters are animation resource ids; the incoming set keeps front then back order.
     */
    public ActivityTransition(final int incomingFrontActivity, final int incomingBackActivity,
                              final int outgoingFrontActivity, final int outgoingBackActivity) {
        this.incoming = new ActivityTransitionSet(incomingFrontActivity, incomingBackActivity);
        // On finish the back activity enters and the front activity exits
        this.outgoing = new ActivityTransitionSet(outgoingBackActivity, outgoingFrontActivity);
    }

    @RequiredArgsConstructor
    public class ActivityTransitionSet {

        public final int frontActivity, backActivity;

        /**
         * frontActivity is passed as the enter animation and backActivity as the exit animation of
         * overridePendingTransition.
         */
        public void apply(final Activity activity) {
            activity.overridePendingTransition(frontActivity, backActivity);
        }
    }
}
