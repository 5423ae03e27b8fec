/*
 * A text view that draws its text in the Source Sans Pro Regular font, read from the
 * "SourceSansPro-Regular.otf" asset. The typeface is loaded once into a static field and shared by
 * every instance and by the static getter. Each constructor skips loading while the view is shown
 * in the layout editor's preview.
 */
package welviza.plus.presentation.zinc.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SourceSansProRegular extends AppCompatTextView {

    /**
     * Shared by all instances. It is filled by whichever of init or getMainTypeFace runs first and
     * is then reused, so the asset is read at most once per process.
     */
    private static Typeface mFont;

    public SourceSansProRegular(Context context) {
        super(context);
        if (!isInEditMode()) {
            init();
        }
    }

    public SourceSansProRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public SourceSansProRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    protected void init() {
        // The check runs on the thread that builds the view, so later views reuse the typeface
        // already loaded.
        if (mFont == null) {
            mFont = Typeface.createFromAsset(getContext().getAssets(), "SourceSansPro-Regular.otf");
        }

        setTypeface(mFont);
    }

    /**
     * Gives code outside this view the same typeface, loading it from the given context's assets
     * if no view has loaded it yet.
     */
    public static Typeface getMainTypeFace(Context context) {
        if (mFont == null) {
            mFont = Typeface.createFromAsset(context.getAssets(), "SourceSansPro-Regular.otf");
        }

        return mFont;
    }
}
