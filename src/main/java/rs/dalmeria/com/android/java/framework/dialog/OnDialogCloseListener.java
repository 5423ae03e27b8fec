/*
 * Callback contract that receives the dialog that was closed.
 */
package rs.dalmeria.com.android.java.framework.dialog;

import android.app.Dialog;

public interface OnDialogCloseListener {
	
	void onDialogClosed(Dialog dialog);
}
