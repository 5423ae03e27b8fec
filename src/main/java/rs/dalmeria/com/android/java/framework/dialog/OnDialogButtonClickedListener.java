/*
 * Callback for DialogBuilder buttons; receives the dialog whose button was clicked.
 */
package rs.dalmeria.com.android.java.framework.dialog;

import android.app.Dialog;

public interface OnDialogButtonClickedListener {
	
	void onDialogButtonClicked(Dialog dialog);
}
