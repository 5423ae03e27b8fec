/*
 * Text view that renders in the light Roboto Condensed asset font. Every constructor calls init
 * outside the layout editor; init and getMainTypeFace both create the typeface only while the
 * static field is null, so one object serves every instance.
 */
package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RobotoCondensedLight extends AppCompatTextView {

    /**
     * Independent of the checkbox variant's field, which loads the same file into its own
     * Typeface.
     */
    private static Typeface mFont;

    public RobotoCondensedLight(Context context) {
        super(context);

        if (!isInEditMode()) {
            init();
        }
    }

    public RobotoCondensedLight(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public RobotoCondensedLight(Context context, AttributeSet attrs, int defStyle) {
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

    /**
     * Lets code without a view instance get the same cached font, loading it from this context's
     * assets when needed.
     */
    public static Typeface getMainTypeFace(Context context) {
        if (mFont == null)
            mFont = Typeface.createFromAsset(context.getAssets(),
                    "RobotoCondensed-Light.ttf");

        return mFont;
    }

}
