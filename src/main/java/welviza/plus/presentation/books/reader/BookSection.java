/*
 * Maps HTML tag names of book sections to row layouts and prepares section content for display.
 * fromString turns a type key into a constant, defaulting to PARAGRAPH, and that constant's
 * ordinal selects its layout from getLayoutList. repairContent rewrites paragraph HTML, swapping
 * link and image spans for FootnoteSpan and InlineImageSpan, then strips trailing whitespace.
 */
package welviza.plus.presentation.books.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.SparseIntArray;

import welviza.plus.presentation.R;
import welviza.plus.presentation.books.reader.model.Section;

public enum BookSection {
        SUPER_TITLE ("h2",    true,     R.layout.book_reader__item_supertitle),
        TITLE       ("h1",    true,     R.layout.book_reader__item_title),
        SUBTITLE    ("h3",    true,     R.layout.book_reader__item_subtitle),
        ANOTHER_TITLE ("h4",    false,  R.layout.book_reader__item_anothertitle),
        PARAGRAPH   ("p",     false,     R.layout.book_reader__item_paragraph),
        IMAGE       ("img",   false,     R.layout.book_reader__item_image),
        QUOTE       ("blockquote", false,  R.layout.book_reader__item_quote),
        CENTER ("center", false,  R.layout.book_reader__item_center),
        BREAK       ("code",  false,     R.layout.book_reader__item_break);


    private final String mKey;
    private final int mLayout;
    private final Boolean mIsTitle;

    BookSection(String key, boolean isTitle, int layoutId) {
        mKey = key;
        mLayout = layoutId;
        mIsTitle = isTitle;
    }

    public int getLayoutResource() {
        return mLayout;
    }

    @Override
    public String toString() {
        // Returns the tag key, not the constant name; e.g. TITLE prints as h1.
        return mKey;
    }

    public static BookSection fromString(String key) {
        // Exact, case-sensitive match; a null or unmatched key falls through to PARAGRAPH.
        for ( BookSection section : values() ) {
            if ( section.mKey.equals(key) ) return section;
        }
        return PARAGRAPH;
    }

    public static SparseIntArray getLayoutList() {
        SparseIntArray items = new SparseIntArray();
        for ( BookSection section : values() ) {
            // Ordinals arrive in increasing order, which suits SparseIntArray.append.
            items.append(section.ordinal(), section.getLayoutResource());
        }
        return items;
    }

    public static Section repairContent(Section section) {
        String content = section.getSerialized();
        // Dispatches on the type's string form: image content is left unchanged, paragraph HTML is
        // rewritten, and any other type gets its serialized text as content.
        String type = section.getType().toString();

        if ( type.equals(IMAGE.mKey) ) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        else if ( type.equals(PARAGRAPH.mKey) ) {
            section.setContent(repairContent(section.getSerialized()));
        }
        else {
            section.setContent(content);
        }

        return section;
    }

    public static String repairContent(String content) {
        // The cast assumes fromHtml returns a SpannableStringBuilder; any other Spanned type
        // throws ClassCastException.
        SpannableStringBuilder stripped = (SpannableStringBuilder)Html.fromHtml(content);

        // getSpans returns an array, so adding and removing spans inside the loop doesn't disturb
        // the iteration. Each replacement covers the same range as the span it replaces.
        for( CharacterStyle span : stripped.getSpans(0, stripped.length(), CharacterStyle.class) ) {
            if ( span instanceof URLSpan) {
                stripped.setSpan(
                        new FootnoteSpan((URLSpan)span, "", ""),
                        stripped.getSpanStart(span),
                        stripped.getSpanEnd(span),
                        0);
                stripped.removeSpan(span);
            } else if ( span instanceof ImageSpan) {
                stripped.setSpan(
                        new InlineImageSpan((ImageSpan)span),
                        stripped.getSpanStart(span),
                        stripped.getSpanEnd(span),
                        0);
                stripped.removeSpan(span);
            }
        }
        return trim(stripped);
    }
    public static String[] split( String content, boolean sizing ) {
        // Returns the content as a single-element array whatever sizing is.
        return new String [] { content };
    }
    public static String trim (CharSequence s) {
        if (s == null) {
            return "";
        }

        // Only trailing whitespace is removed, since start stays 0 and leading whitespace is kept.
        // E.g. "ab \n" gives "ab"; empty or all-whitespace input ends with end at -1 and returns
        // "".
        int start = 0;
        char[] chars = s.toString().toCharArray();
        int end = chars.length;
    /* Find the trailing non-whitespace */
        while (--end >= start && Character.isWhitespace(chars[end])) {}

        return s.subSequence(start, end + 1).toString();
    }
}
