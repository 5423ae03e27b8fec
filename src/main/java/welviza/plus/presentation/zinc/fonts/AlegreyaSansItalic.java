/*
 * Text view that shows its text in the italic Alegreya Sans SC asset font. The typeface is created
 * on first need, either by a constructor through init or by getMainTypeFace, and then cached
 * statically so every later view and caller gets the same object.
 */
package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlegreyaSansItalic extends AppCompatTextView {
    /**
     * Belongs to this class alone; the edit text variant keeps its own copy of the same font.
     */
    private static Typeface mFont;

    public AlegreyaSansItalic(final Context context) {
        super(context);

        // In the layout editor the view keeps the default typeface.
        if (!isInEditMode()) {
            init();
        }
    }

    public AlegreyaSansItalic(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public AlegreyaSansItalic(final Context context, final AttributeSet attrs,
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

    public static Typeface getMainTypeFace(final Context context) {
        if (mFont == null)
            mFont = Typeface
                    .createFromAsset(context.getAssets(),
                            "AlegreyaSansSC-Italic.otf");

        return mFont;
    }
}
