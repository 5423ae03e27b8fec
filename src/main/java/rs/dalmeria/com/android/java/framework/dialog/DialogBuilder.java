/*
 * A fluent builder that collects layout ids, title, content, buttons and listeners, then inflates
 * and shows a Dialog from them. Configuration methods must follow a fixed order: initTitle before
 * setTitle, initButtons before initAltButtons and addButton, and initAltButtons before
 * addAltButton. These checks use CustomDialogBuildException.ifNotSet, which treats an id of 0 as
 * unset. build also requires setContent, wires buttons and the close button, calls the ready
 * listener and shows the dialog before returning it.
 */
package rs.dalmeria.com.android.java.framework.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rs.dalmeria.com.android.java.framework.input.KeyboardHelper;
import rs.dalmeria.com.android.java.framework.utils.ViewUtil;

public class DialogBuilder {
	
	/**
	 * The container layout set as the dialog view, and the view id inside it that receives the
	 * content layout; both are fixed at construction.
	 */
	private final int	myLayoutId, myContentWrapperId;
	
	// Dialogs
	
	private int		myTitleTextViewId		= 0;
	
	/**
	 * View and layout ids filled by initCloseButton, initButtons and initAltButtons. A value of 0
	 * means not configured, and build skips the close button in that case.
	 */
	private int		myCloseButtonId			= 0, myButtonsWrapperId			= 0, myButtonLayoutId			= 0,
					myButtonLabelTextViewId	= 0, myAltButtonLayoutId		= 0, myAltButtonLabelTextViewId	= 0;
	
	private boolean	myIsModal				= false;
	
	private int		myTitleId				= 0;
		
	/**
	 * When non-null, this title takes precedence over myTitleId in build.
	 */
	private String	myTitle = null;
	
	private int		myContentLayoutId		= 0;
	
	/**
	 * Primary and alternate buttons in the order they were added; build inflates them in that same
	 * order into one wrapper.
	 */
	private final List<Button> myButtons	= new ArrayList<>();

	// Callbacks

	private OnDialogReadyListener					myOnDialogReadyListener			= null;
	private DialogInterface.OnDismissListener		myOnDialogClosedListener		= null;
	
	/**
	 * primary selects the layout and label ids from initButtons, otherwise the ones from
	 * initAltButtons.
	 */
	private static class Button {

		private final boolean primary;
		private final int label;

		private final OnDialogButtonClickedListener onDialogButtonClickedListener;

		Button(boolean primary, int label, OnDialogButtonClickedListener onDialogButtonClickedListener) {
			this.primary = primary;
			this.label = label;
			this.onDialogButtonClickedListener = onDialogButtonClickedListener;
		}
	}

	//================================================================================================================
	//  CONSTRUCTORS
	//----------------------------------------------------------------------------------------------------------------
	
	public DialogBuilder(int layoutId, int contentWrapperId) {

		myLayoutId			= layoutId;
		myContentWrapperId	= contentWrapperId;
	}

	//----------------------------------------------------------------------------------------------------------------

	public DialogBuilder initTitle(int titleTextViewId) {
		
		myTitleTextViewId = titleTextViewId;
		
		return this;
	}

	// ------------------------------------
	
	public DialogBuilder initCloseButton(int closeButtonId) {
		
		myCloseButtonId = closeButtonId;
		
		return this;
	}

	// ------------------------------------
	
	public DialogBuilder initButtons(int buttonsWrapperId, int buttonLayoutId, int buttonLabelTextViewId) {
		
		myButtonsWrapperId		= buttonsWrapperId;
		myButtonLayoutId		= buttonLayoutId;
		myButtonLabelTextViewId	= buttonLabelTextViewId;
		
		return this;
	}

	// ------------------------------------
	
	public DialogBuilder initAltButtons(int altButtonLayoutId, int altButtonLabelTextViewId) {
		
		// Alternate buttons are inflated into the wrapper set by initButtons, hence the required
		// order.
		CustomDialogBuildException.ifNotSet(myButtonsWrapperId, "'DialogBuilder.initButtons()' must be called before 'DialogBuilder.initAltButtons()'");
		
		myAltButtonLayoutId			= altButtonLayoutId;
		myAltButtonLabelTextViewId	= altButtonLabelTextViewId;
		
		return this;
	}

	// ------------------------------------
	
	public DialogBuilder asModal() {
		return asModal(true);
	}

	// ------------------------------------
	
	public DialogBuilder asModal(boolean isModal) {
		
		myIsModal = isModal;
		
		return this;
	}

	// ------------------------------------
	
	public DialogBuilder setTitle(int titleId) {
		
		CustomDialogBuildException.ifNotSet(myTitleTextViewId, "'DialogBuilder.initTitle()' must be called before 'DialogBuilder.setTitle()'");
		
		myTitleId = titleId;
		
		return this;
	}

	// ------------------------------------
	
	public DialogBuilder setTitle(String title)  {
		
		CustomDialogBuildException.ifNotSet(myTitleTextViewId, "'DialogBuilder.initTitle()' must be called before 'DialogBuilder.setTitle()'");
		
		myTitle = title;
		
		return this;	
	}

	// ------------------------------------
	// No additional check here ....
	
	public DialogBuilder setContent(int contentLayoutId) {
		
		myContentLayoutId = contentLayoutId;
		
		return this;
	}

	// ------------------------------------
	
	public DialogBuilder addButton(int buttonLabelId, OnDialogButtonClickedListener onButtonClickedListener) {
		
		CustomDialogBuildException.ifNotSet(myButtonsWrapperId, "'DialogBuilder.initButtons()' must be called before 'DialogBuilder.addButton()'");
		// Duplicates are allowed; each call adds another button.
		myButtons.add(new Button(true, buttonLabelId, onButtonClickedListener));
		
		return this;
	}

	// ------------------------------------
	
	public DialogBuilder addAltButton(int altButtonLabelId, OnDialogButtonClickedListener onAltButtonClickedListener) {
		
		CustomDialogBuildException.ifNotSet(myAltButtonLayoutId, "'DialogBuilder.initAltButtons()' must be called before 'DialogBuilder.addAltButton()'");
		myButtons.add(new Button(false, altButtonLabelId, onAltButtonClickedListener));
		
		return this;
	}

	// ------------------------------------
	
	public final DialogBuilder setOnDialogReadyListener(OnDialogReadyListener listener) {

		myOnDialogReadyListener = listener;
		
		return this;
	}

	// ------------------------------------
	
	public final DialogBuilder setOnDialogClosedListener(DialogInterface.OnDismissListener listener) {

		myOnDialogClosedListener = listener;
		
		return this;
	}
	
	//================================================================================================================
	//  BUILDER COMPOSITION
	//----------------------------------------------------------------------------------------------------------------
	
	public Dialog build(Context context) {
		
		// Each call creates and shows a new Dialog from the current configuration, so one builder
		// can produce several dialogs.
		Dialog dialog = new Dialog(context);
		
		// ---- General build layer ----

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		CustomDialogBuildException.ifNotSet(myContentLayoutId, "'DialogBuilder.setContent()' must be called before 'DialogBuilder.build()'");

		// Android requires requestWindowFeature to come before content is set. The content layout
		// is then inflated into the wrapper view found inside the container layout.
		dialog.setContentView(myLayoutId);
		View.inflate(context, myContentLayoutId, dialog.findViewById(myContentWrapperId));
		
			// A modal dialog cannot be cancelled with the back key.
			dialog.setCancelable(! myIsModal);
		
		// ---- Top bar dialog composition ----
		
		if (myCloseButtonId != 0) {

			// The close button is hidden for modal dialogs, but its dismiss handler is installed
			// either way.
			dialog.findViewById(myCloseButtonId).setVisibility((! myIsModal) ? View.VISIBLE : View.GONE);
			dialog.findViewById(myCloseButtonId).setOnClickListener(v -> dialog.dismiss());
		}
		
		// ---- Title composition ----

		if (myTitle != null)
			((TextView)dialog.findViewById(myTitleTextViewId)).setText(myTitle);
		
		else if (myTitleId != 0)
			((TextView)dialog.findViewById(myTitleTextViewId)).setText(myTitleId);
		
		// ---- Button composition ----

		ViewGroup wrapper = dialog.findViewById(myButtonsWrapperId);
		
		for (Button button: myButtons) {
			
			// Each button gets its own view inflated from the primary or alternate layout. When
			// the wrapper uses LinearLayout params, weight 1 lets the buttons share the row
			// equally.
			View inflatedButton = ViewUtil.inflateAndAttach(button.primary ? myButtonLayoutId : myAltButtonLayoutId, wrapper);
			
				// ---- If parent is a linear layout ----
			
				if (inflatedButton.getLayoutParams() instanceof LinearLayout.LayoutParams)
					((LinearLayout.LayoutParams)inflatedButton.getLayoutParams()).weight = 1;
			
				// ---------------------------------------
				
				((TextView)inflatedButton.findViewById(button.primary ? myButtonLabelTextViewId : myAltButtonLabelTextViewId)).setText(button.label);
				// The listener receives the dialog and decides itself whether to dismiss it; a
				// click does not close the dialog by itself.
				inflatedButton.setOnClickListener(v -> button.onDialogButtonClickedListener.onDialogButtonClicked(dialog));
		}
		
		// ---- Callbacks ----
		
		if (myOnDialogReadyListener != null)
			myOnDialogReadyListener.onDialogReady(dialog, dialog.findViewById(myContentWrapperId));
			
			// Runs whether or not a ready listener is set. Because it comes after onDialogReady,
			// it replaces any dismiss listener installed inside that callback.
			if (myOnDialogClosedListener != null)
				dialog.setOnDismissListener(myOnDialogClosedListener);

		// ---- Hiding keyboard ----

		if (context instanceof Activity) 
			KeyboardHelper.hide((Activity) context);

		// ---- Openning dialog ----

		dialog.show();

		// ---------------------------------------

		return dialog;
	}
}
