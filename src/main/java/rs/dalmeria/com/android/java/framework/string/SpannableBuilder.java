/*
 * Accumulates text in a StringBuilder and records each appended piece's start and end offsets with
 * its rules. toSpannable() can then attach every non-null rule to exactly that range of the
 * finished string.
 */
package rs.dalmeria.com.android.java.framework.string;

import android.text.Spannable;
import android.text.SpannableString;

import java.util.ArrayList;

/**
 * Chain style builder that collects text parts with their span rules
 * and applies the rules to the matching ranges in {@link #toSpannable()}.
 */
public class SpannableBuilder {

    private final StringBuilder mStringBuilder = new StringBuilder();
    private final ArrayList<Span> mSpans = new ArrayList<>();

    public SpannableBuilder() {
        // Appending an empty string records a zero-length span with no rules, and the text stays
        // empty.
        append("");
    }

    public SpannableBuilder(final CharSequence first, final Object ... rules) {
        append(first, rules);
    }

    public SpannableBuilder append(final CharSequence s, final Object ... rules) {
        if (s != null) {
            // The start is the length before appending, so the pieces "ab" and then "cde" get the
            // ranges 0 to 2 and 2 to 5. A null piece is skipped along with its rules.
            mSpans.add(new Span(mStringBuilder.length(), s, rules));
            mStringBuilder.append(s);
        }
        return this;
    }

    public Spannable toSpannable() {
        final Spannable spannable = new SpannableString(toString());
        for (final Span span : mSpans) {
            for (final Object rule : span.getRules()) {
                if (rule != null) {
                    // Exclusive-exclusive means text inserted later at either edge is not covered.
                    // A rule object passed to two appends ends up attached once, at the later
                    // range, because setSpan moves an object that is already attached.
                    spannable.setSpan(rule, span.getStart(),
                        span.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    public int length() {
        return mStringBuilder.length();
    }

    @Override
    public String toString() {
        return mStringBuilder.toString();
    }

    private static final class Span {

        private final CharSequence mString;
        private final Object[] mRules;
        private final int mStart;
        private final int mEnd;

        public Span(final int start, final CharSequence string, final Object ... rules) {
            mString = string;
            mRules = rules;
            mStart = start;
            mEnd = start + string.length();
        }

        public int getEnd() {
            return mEnd;
        }

        public int getStart() {
            return mStart;
        }

        public Object[] getRules() {
            return mRules;
        }

        @Override
        public String toString() {
            return mString.toString();
        }
    }
}
