/*
 * Checkbox whose label is drawn in the light Roboto Condensed asset font. The typeface is loaded
 * once, by init from a constructor or by getMainTypeFace, and kept in a static field that every
 * checkbox of this class reuses.
 */
package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class RobotoCondensedLightCheckBox extends AppCompatCheckBox {

    /**
     * Separate from RobotoCondensedLight's field, so the same file is loaded once per class.
     */
    private static Typeface mFont;

    public RobotoCondensedLightCheckBox(Context context) {
        super(context);

        // Skipped during layout editor preview, leaving the default font there.
        if (!isInEditMode()) {
            init();
        }
    }

    public RobotoCondensedLightCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public RobotoCondensedLightCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init();
        }
    }

    protected void init() {
        if (mFont == null)
            mFont = Typeface
                    .createFromAsset(getContext().getAssets(),
                            "RobotoCondensed-Light.ttf");
        setTypeface(mFont);
    }

    public static Typeface getMainTypeFace(Context context) {
        if (mFont == null)
            mFont = Typeface.createFromAsset(context.getAssets(),
                    "RobotoCondensed-Light.ttf");

        return mFont;
    }

}
