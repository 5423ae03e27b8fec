/*
 * Callback that ConfirmAction runs when a repeated call confirms an action.
 */
package rs.dalmeria.com.android.java.framework.confirm_action;

public interface OnActionConfirmedListener {
    void onActionConfirmed();
}
