package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain TextView subclass, not the AppCompat one the other font views use, that renders in the
 * Roboto Regular asset font; init or getMainTypeFace creates it once and every instance shares it.
 */
public class RobotoRegular extends TextView {

	/**
	 * Created on first use and reused from then on.
	 */
	private static Typeface mFont;

	public RobotoRegular(Context context) {
		super(context);

		// The layout editor skips loading the asset.
		if (!isInEditMode()) {
			init();
		}
	}

	public RobotoRegular(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			init();
		}
	}

	public RobotoRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!isInEditMode()) {
			init();
		}
	}

	protected void init() {
		if (mFont == null)
			mFont = Typeface
					.createFromAsset(getContext().getAssets(),
							"Roboto-Regular.ttf");
		setTypeface(mFont);
	}

	public static Typeface getMainTypeFace(Context context) {
		if (mFont == null)
			mFont = Typeface.createFromAsset(context.getAssets(),
					"Roboto-Regular.ttf");

		return mFont;
	}

}
