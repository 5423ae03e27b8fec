/*
 * Keeps registered dialogs so they can all be dismissed at once; dismissAll then clears the list,
 * so later calls skip them.
 */
package rs.dalmeria.com.android.java.framework.dialog;

import android.app.Dialog;

import java.util.ArrayList;

public class DialogManager {
	
	private final ArrayList<Dialog> myDialogs = new ArrayList<>();
	
	//----------------------------------------------------------------------------------------------------------------
	
	public void register(Dialog dialog) {
		myDialogs.add(dialog);
	}
	
	// ------------------------------------
	
	public void dismissAll() {

		for (Dialog dialog : myDialogs)
			dialog.dismiss();
		
		myDialogs.clear();
	}
	
}
