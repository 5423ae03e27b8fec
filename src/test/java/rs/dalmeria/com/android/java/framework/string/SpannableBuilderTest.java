/*
 * Builds one text from three parts with SpannableBuilder and reads back its string, the spans it
 * carries and where each span starts and ends.
 */
package rs.dalmeria.com.android.java.framework.string;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each part's rules cover exactly that part; null parts and null rules are skipped. */
@RunWith(RobolectricTestRunner.class)
public class SpannableBuilderTest {

    @Test
    public void rulesCoverTheirOwnPartOnly() {
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        StyleSpan italic = new StyleSpan(Typeface.ITALIC);
        ForegroundColorSpan red = new ForegroundColorSpan(0xFFFF0000);
        // The null part brings italic along, and the null rule after red adds nothing, so only
        // bold on "ab" and red on "cde" should reach the result.
        Spannable text = new SpannableBuilder("ab", bold).append(null, italic).append("cde", red, null).toSpannable();

        assertEquals("abcde", text.toString());
        // getSpans over the whole 0 to 5 range must return exactly these two spans in this order,
        // so any span left by italic or by the null rule would fail here.
        assertArrayEquals(new Object[] {bold, red}, text.getSpans(0, 5, Object.class));
        assertEquals(0, text.getSpanStart(bold));
        assertEquals(2, text.getSpanEnd(bold));
        // red starts at 2 because the null part added no characters. "ab" ends at 2 and "cde" runs
        // from 2 to 5.
        assertEquals(2, text.getSpanStart(red));
        assertEquals(5, text.getSpanEnd(red));
        // length() counts the characters appended so far, here 3 for "abc" added to an empty
        // builder with no rule.
        assertEquals(3, new SpannableBuilder().append("abc").length());
    }
}
