/*
 * Called by DialogBuilder.build before showing, with the dialog and its content wrapper.
 */
package rs.dalmeria.com.android.java.framework.dialog;

import android.app.Dialog;
import android.view.ViewGroup;

public interface OnDialogReadyListener {
	
	void onDialogReady(Dialog dialog, ViewGroup contentWrapper);
}
