/*
 * An image span that keeps only another ImageSpan's source path and loads a new Drawable from that
 * file path on each getDrawable call.
 */
package welviza.plus.presentation.books.reader;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class InlineImageSpan extends ImageSpan {
    private final String mPath;

    public InlineImageSpan(ImageSpan img) {
        super((Drawable)null, ALIGN_BASELINE);
        mPath = img.getSource();
    }

    @Override
    public Drawable getDrawable() {
        return Drawable.createFromPath(mPath);
    }
}
