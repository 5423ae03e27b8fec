/*
 * Lists activity lifecycle states with a phase-limited ordering check and a running flag.
 */
package rs.dalmeria.com.android.java.framework.activity

enum class ActivityLifecycle {
    UNKNOWN,
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED;

    /**
     * True when status is the receiver or a later state in its group (CREATED to RESUMED, PAUSED
     * to STOPPED); STARTED.isAtLeast(RESUMED) is true, and UNKNOWN always gives false.
     */
    fun isAtLeast(status: ActivityLifecycle) = when (this) {
        UNKNOWN -> false
        CREATED -> status == CREATED || status == STARTED || status == RESUMED
        STARTED -> status == STARTED || status == RESUMED
        RESUMED -> status == RESUMED
        PAUSED -> status == PAUSED || status == STOPPED
        STOPPED -> status == STOPPED
        DESTROYED -> status == DESTROYED
    }

    val isRunning: Boolean
        get() = this == RESUMED
}
