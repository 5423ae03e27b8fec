package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that renders in the regular Roboto Condensed asset font. Constructors call init
 * outside the layout editor, and the typeface is created only while the static field is still
 * null, so every instance and getMainTypeFace share one object.
 */
public class RobotoCondensedRegular extends AppCompatTextView {

    /**
     * Not shared with the edit text variant, which loads the same file into its own field.
     */
    private static Typeface mFont;

    public RobotoCondensedRegular(Context context) {
        super(context);

        if (!isInEditMode()) {
            init();
        }
    }

    public RobotoCondensedRegular(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public RobotoCondensedRegular(Context context, AttributeSet attrs, int defStyle) {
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

    /**
     * Returns the shared font, reading it from the given context's assets only on first call.
     */
    public static Typeface getMainTypeFace(Context context) {
        if (mFont == null)
            mFont = Typeface.createFromAsset(context.getAssets(),
                    "RobotoCondensed-Regular.ttf");

        return mFont;
    }

}
