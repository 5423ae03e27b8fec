/*
 * Editable field drawn in the regular Roboto Condensed asset font. Each constructor applies it
 * through init outside the layout editor, and the typeface is created on first need by init or
 * getMainTypeFace and then reused by every instance.
 */
package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RobotoCondensedRegularEditText extends AppCompatEditText {

    /**
     * Kept apart from RobotoCondensedRegular's field, so this class makes its own copy of the same
     * font.
     */
    private static Typeface mFont;

    public RobotoCondensedRegularEditText(Context context) {
        super(context);

        // The layout editor preview keeps the default typeface.
        if (!isInEditMode()) {
            init();
        }
    }

    public RobotoCondensedRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public RobotoCondensedRegularEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init();
        }
    }

    protected void init() {
        if (mFont == null)
            mFont = Typeface
                    .createFromAsset(getContext().getAssets(),
                            "RobotoCondensed-Regular.ttf");
        setTypeface(mFont);
    }

    public static Typeface getMainTypeFace(Context context) {
        if (mFont == null)
            mFont = Typeface.createFromAsset(context.getAssets(),
                    "RobotoCondensed-Regular.ttf");

        return mFont;
    }

}
