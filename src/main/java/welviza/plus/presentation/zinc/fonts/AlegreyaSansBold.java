/*
 * Text view that draws its text in the bold Alegreya Sans SC font bundled as an asset. Every
 * constructor calls init, which loads the typeface once into a static field shared by all
 * instances and by getMainTypeFace, then applies it.
 */
package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlegreyaSansBold extends AppCompatTextView {
    /**
     * Stays null until the first init or getMainTypeFace call; after that every view reuses this
     * one Typeface instead of reading the asset again.
     */
    private static Typeface mFont;

    public AlegreyaSansBold(final Context context) {
        super(context);

        // The layout editor preview skips the asset load and keeps the default font.
        if (!isInEditMode()) {
            init();
        }
    }

    public AlegreyaSansBold(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public AlegreyaSansBold(final Context context, final AttributeSet attrs,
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
                            "AlegreyaSansSC-Bold.otf");
        setTypeface(mFont);
    }

    public static Typeface getMainTypeFace(final Context context) {
        if (mFont == null)
            mFont = Typeface
                    .createFromAsset(context.getAssets(),
                            "AlegreyaSansSC-Bold.otf");

        return mFont;
    }
}
