/*
 * Text view using the regular Alegreya Sans SC asset font, loaded once into a static field by init
 * or getMainTypeFace and shared by every instance.
 */
package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlegreyaSansRegular extends AppCompatTextView {

	/**
	 * Filled on first use and never cleared, so later views skip the asset read.
	 */
	private static Typeface mFont;

	public AlegreyaSansRegular(Context context) {
		super(context);

		// The layout editor preview keeps the default font.
		if (!isInEditMode()) {
			init();
		}
	}

	public AlegreyaSansRegular(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			init();
		}
	}

	public AlegreyaSansRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()) {
			init();
		}
	}

	protected void init() {
		if (mFont == null)
			mFont = Typeface.createFromAsset(getContext().getAssets(), "AlegreyaSansSC-Regular.otf");
		setTypeface(mFont);
	}

	public static Typeface getMainTypeFace(Context context) {
		if (mFont == null)
			mFont = Typeface.createFromAsset(context.getAssets(), "AlegreyaSansSC-Regular.otf");

		return mFont;
	}
}
