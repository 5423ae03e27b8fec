/*
 * Text view that renders in the light Alegreya Sans SC asset font. A static Typeface is created
 * once, by the first constructor's init call or by getMainTypeFace, and every instance after that
 * applies the same object.
 */
package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlegreyaSansLight extends AppCompatTextView {
    /**
     * Null before the first load; after that it is shared across all instances of this class and
     * reused.
     */
    private static Typeface mFont;

    public AlegreyaSansLight(final Context context) {
        super(context);

        // Outside the layout editor only, so the preview never reads the asset.
        if (!isInEditMode()) {
            init();
        }
    }

    public AlegreyaSansLight(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public AlegreyaSansLight(final Context context, final AttributeSet attrs,
                             final int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init();
        }
    }

    protected void init() {
        if (mFont == null)
            mFont = Typeface
                    .createFromAsset(getContext().getAssets(),
                            "AlegreyaSansSC-Light.otf");
        setTypeface(mFont);
    }

    /**
     * Returns the cached font, creating it from the assets of the given context when still null.
     */
    public static Typeface getMainTypeFace(final Context context) {
        if (mFont == null)
            mFont = Typeface
                    .createFromAsset(context.getAssets(),
                            "AlegreyaSansSC-Light.otf");

        return mFont;
    }
}
