/*
 * Editable field whose input is drawn in the italic Alegreya Sans SC asset font. Each constructor
 * runs init outside the layout editor, and init or getMainTypeFace, whichever runs first, creates
 * the typeface that all instances then share.
 */
package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AlegreyaSansItalicEditText extends AppCompatEditText {
    /**
     * Separate from the field in AlegreyaSansItalic even though both load the same asset, so each
     * class creates its own Typeface on first use.
     */
    private static Typeface mFont;

    public AlegreyaSansItalicEditText(final Context context) {
        super(context);

        if (!isInEditMode()) {
            init();
        }
    }

    public AlegreyaSansItalicEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public AlegreyaSansItalicEditText(final Context context, final AttributeSet attrs,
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
                            "AlegreyaSansSC-Italic.otf");
        setTypeface(mFont);
    }

    /**
     * Gives other code the same cached typeface, loading it from the given context's assets if no
     * view has done so yet.
     */
    public static Typeface getMainTypeFace(final Context context) {
        if (mFont == null)
            mFont = Typeface
                    .createFromAsset(context.getAssets(),
                            "AlegreyaSansSC-Italic.otf");

        return mFont;
    }
}
