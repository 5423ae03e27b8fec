package welviza.plus.presentation.download.books;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import welviza.plus.presentation.books.reader.BookSection;
import welviza.plus.presentation.books.reader.size.TextSize;
import welviza.plus.presentation.zinc.tmo.BookParsingBroadcastIntent;
import welviza.plus.presentation.zinc.tmo.ImageCache;
import welviza.plus.presentation.zinc.tmo.UsableScreen;

import rs.dalmeria.com.android.java.framework.data.Record;
import rs.dalmeria.com.android.java.framework.data.RecordSet;
import rs.dalmeria.com.android.java.framework.debug.LogCat;
import rs.dalmeria.com.android.java.framework.utils.DisplayUtil;
import rs.dalmeria.com.android.java.framework.utils.Timer;

/**
 * Splits a book's chapter records into pages sized to the screen, all in the constructor.
 * getSections() then returns one RecordSet per page, and getTableOfContents() returns the title
 * records with their page index.
 */
public class BookParser {

    public final static int VERTICAL_PADDING = 25;
    private final static int HEIGHT_HEADER = 48;

    /**
     * Non-breaking space entities survive Html.fromHtml, where plain leading spaces would be
     * collapsed.
     */
    private static final String INDENT_FIRST = "&nbsp;&nbsp;&nbsp;&nbsp;";
    private static final String INDENT_OTHER = "&nbsp;&nbsp;&nbsp;&nbsp;";

    private final List<RecordSet> mContents = new ArrayList<>();
    private final RecordSet mTableOfContents = new RecordSet();

    /**
     * Starts at -1 so the first multiple of ten, including 0, is always broadcast.
     */
    private int mPreviousProgress = -1;

    public BookParser(Context context, int idTextFile, RecordSet chapters, TextSize size,
                      boolean generateContents) {
        // Layouts are needed to read the minimal set of paddings and margins
        SparseArray<View> layouts = new SparseArray<>();

        // Storage holding the image files of the book
        BookStorage storage = new BookStorage(context, idTextFile);

        // Width is capped to the shorter screen side. Height is computed after width is
        // reassigned, so it stays the screen height less 98dp. For a 1080x1920 portrait screen the
        // page is 1080 wide and 1920 minus dpToPx(98) high.
        int width = UsableScreen.getWidth();
        int height = UsableScreen.getHeight();

        width = Math.min(width, height);
        height = Math.max(width, height) - DisplayUtil.dpToPx(98);
        LogCat.verbose("@BOOK", "Page size is " + height + "x" + width);

        // Calculation start
        Timer.start("Splicing the book");

        int offset = 0;
        int section = 0;
        int index = 0;
        int contentSize = 0;
        int textLength = 0;
        int pageSize = 0;
        // Progress denominator. contentSize counts the string length of placed records, which gain
        // keys such as height and section as they are placed. The 1.4 margin leaves room for that
        // growth.
        int minLength = (int) (chapters.toString().length() * 1.4);
        int elements = chapters.size();

        Record pending = null;
        // pending is the record still to be placed. It stays set when a split leaves a remainder,
        // so the same index is handled again on the next page. The first record is read
        // unconditionally, so at least one chapter is expected.
        do {
            // Take the first element, later ones are fetched once the previous one has been placed
            if (pending == null) {
                pending = chapters.get(0);
            }
            Record element = pending;

            // Get the section type so the layout can be read
            BookSection type = BookSection.fromString(element.get("type"));
            int layoutId = type.getLayoutResource();

            // Runs before measuring so the indent counts toward the height. The indent is written
            // into the record held by chapters. A record with "cut" set already carries it, so it
            // is never indented twice.
            switch (BookSection.fromString(element.get("type"))) {
                case PARAGRAPH:
                    // Indent paragraphs that do not continue a cut one
                    if (element.getObject("cut") == null) {
                        element.put("content", INDENT_FIRST + element.get("content"));
                    }
                    break;
            }

            // Calculate the height of the element so it can be placed
            if (generateContents) {
                // A break only starts a new page; the break itself is not stored.
                if (type == BookSection.BREAK) {
                    offset++;
                    pending = null;
                    element = null;
                    pageSize = 0;
                } else {
                    // With no TextSize the paint gets size 0.
                    int fontSize = size != null ? size.getSizeForSection(context, type.toString()) : 0;

                    // Inflate each layout only once
                    if (layouts.get(layoutId, null) == null) {
                        layouts.put(layoutId, View.inflate(context, layoutId, null));
                    }

                    View layout = layouts.get(layoutId);
                    int extraHeight = layout.getPaddingBottom() + layout.getPaddingTop();
                    extraHeight += DisplayUtil.dpToPx(3);

                    // Height still free on the current page.
                    int leftoverHeight = height - pageSize;

                    // The element is done unless it has to continue on the next page
                    pending = null;

                    if (layout instanceof TextView) {
                        TextView textView = (TextView)layout;

                        // Calculate the rest of the properties
                        int textWidth = width - textView.getPaddingRight() - textView.getPaddingLeft();

                        // Load the text and then modify the paint to apply the properties
                        CharSequence text = null;

                        if (type != BookSection.BREAK) {
                            text = Html.fromHtml(element.get("content"));
                        } else {
                            text = "\n\n\n";
                        }

                        TextPaint paint = textView.getPaint();

                        paint.setTextSize(fontSize);
                        textLength = text.length();

                        int elementHeight;
                        // A stored height under 20000 is recomputed from the text; one at or above
                        // it is taken as given.
                        if (element.getInt("height") < 20000) {
                            elementHeight = getStaticHeight(text, paint, textWidth) + extraHeight;
                        } else {
                            elementHeight = element.getInt("height");
                        }

                        // Written back so the record carries its measured height onto its page.
                        element.put("height", elementHeight);

                        if (elementHeight <= leftoverHeight) {
                            // Element fits into the page, make sure the height is stored and move on
                            pageSize += elementHeight;
                        } else {
                            // Element doesn't fit into the page, calculate the fields to fit

                            // Find the fitting part content of the element
                            CharSequence subject = text;
                            int limitLength = textLength;

                            // For very tall elements, the search is limited to a prefix
                            // proportional to the free height, with a factor of two margin.
                            // Example: 1000 characters, 25000 free and 100000 high gives
                            // 1000*2*25000/100000 = 500 characters.
                            if (leftoverHeight > 20000 && elementHeight > leftoverHeight * 2) {
                                limitLength = (int) Math.min(text.length(), textLength * 2 * leftoverHeight / elementHeight);
                                text = text.subSequence(0, limitLength);
                            }

                            // The search starts at the middle of the range, with half of it as the
                            // first step.
                            int baseLength = limitLength / 2;
                            int delta = getSplit(text, limitLength, baseLength, baseLength, paint,
                                    textWidth, leftoverHeight - extraHeight);

                            // Without a usable split point nothing stays on this page, and the
                            // whole element moves to the next one.
                            if (delta > 0 && delta <= limitLength) {
                                // Found the place to split the element
                                Record append = element.clone();
                                CharSequence splitPart = text.subSequence(0, delta);

                                // The fitting part stays on the current page
                                append.put("content", Html.toHtml((Spanned) splitPart).replaceAll("</?p[^>]*>", "").trim());
                                append.put("height", getStaticHeight(splitPart, paint, textWidth) + extraHeight);

                                // The remainder is cut from the full text, up to its original
                                // length, so the prefix limit above drops no characters.
                                String prepend = Html.toHtml((Spanned) subject.
                                        subSequence(delta, textLength)).replaceAll("</?p[^>]*>", "").trim();

                                if (!prepend.equals("")) {
                                    element = element.clone();
                                    element.put("content", prepend);
                                    element.put("cut", true);
                                    // The remainder's height is the full height less the part that
                                    // stayed. A value under 20000 is measured again when it is
                                    // placed.
                                    element.put("height", elementHeight - (getStaticHeight(splitPart, paint, textWidth) + extraHeight));
                                } else {
                                    element = null;
                                }

                                contentSize += append.toString().length();
                                // The first record of the book can be split before any page exists
                                if (mContents.size() <= offset) {
                                    mContents.add(new RecordSet());
                                }
                                mContents.get(offset).add(append);
                            }

                            // Move on to the next page
                            offset++;
                            if (element != null) {
                                // Marks the carried part so the top of the loop does not indent it
                                // again.
                                element.put("cut", true);
                            }

                            // The rest of the element is placed on the next page
                            pending = element;
                            element = null;
                            pageSize = 0;
                        }
                    } else if (type == BookSection.IMAGE) {
                        try {
                            String sourcePath = storage.getImageFile(URLDecoder.decode(element.get("content"), "UTF-8")).getPath();
                            // Images are limited to the page width less twice the right padding,
                            // and to three quarters of the page height, e.g. 1200 of a 1600 high
                            // page.
                            int widthLimit = width - layouts.get(layoutId).getPaddingRight() * 2;
                            int heightLimit = (int) (height * 0.75);

                            int[] dimension = ImageCache.getImageDimension(sourcePath, widthLimit, heightLimit);

                            // Store the dimension in the element record
                            LogCat.info("@BOOK", "Image height: " + dimension[1] + " (" + sourcePath + ")");

                            element.put("width", dimension[0]);
                            element.put("height", dimension[1]);

                            // Move on to the next page
                            if (dimension[1] >= leftoverHeight) {
                                pageSize = dimension[1];
                                offset++;
                            } else {
                                pageSize += dimension[1];
                            }
                        } catch (Exception e) {
                            // On failure the image is still placed, without a size and without
                            // adding to the page height.
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                pending = null;
            }

            // Make sure the current page exists
            if (mContents.size() <= offset) {
                mContents.add(new RecordSet());
            }

            // Section wasn't discarded/divided
            if (element != null) {
                // Section numbers count placed records in order; each remainder of a split gets
                // its own number.
                element.put("section", section++);
                mContents.get(offset).add(element);
                contentSize += element.toString().length();

                // Titles are listed in the table of contents along with their page
                if (type == BookSection.TITLE) {
                    if (offset > -1) {
                        element.put("page", offset);
                    }

                    mTableOfContents.add(element);
                }
            }

            // Move on to the next element once the current one has been placed
            if (pending == null) {
                ++index;

                try {
                    pending = chapters.get(index);
                } catch (Exception e) {
                    LogCat.verbose("@BOOK", "All sections parsed");
                }
            }

            // Update the progress to the updater
            if (generateContents && contentSize < minLength - 1) {
                updateProgress(context, contentSize, minLength);
            }
        } while (pending != null && index < elements);

        if (generateContents) {
            updateProgress(context, 100 * elements, elements);
        }

        // Halt the time measurement
        Timer.close("Splicing the book");
    }

    /**
     * Returns the amount of characters as the total split
     *
     * @param text Text to split and measure
     * @param maxIndex Index on which the splitting ends
     * @param index Index on which the splitting begins
     * @param delta Current step of the search
     * @param paint Paint to use for the rendering of the elements
     * @param maxWidth Maximum amount of pixels the text can use
     * @param threshold Height available on the page
     * @return Amount of characters to take
     */
    private int getSplit(CharSequence text, int maxIndex, int index, int delta, TextPaint paint,
                             int maxWidth, int threshold) {
        // Binary search for how many characters fit in threshold. Each call measures the prefix up
        // to index plus two trailing line breaks, which leave room below the fitted text, then
        // moves by half the previous step. E.g. maxIndex 800 starts at 400, then tries 600 or 200,
        // and so on.
        int prefixHeight = getStaticHeight(text.subSequence(0, index) + "\n\n", paint, maxWidth);

        // Direction of the final scan: forward while the prefix fits, backward otherwise.
        int direction = prefixHeight < threshold ? 1 : -1;
        delta = delta / 2;

        // Once the step drops below 2, the search switches to scanning for a word boundary.
        if (delta < 2) {
            // Closest space at or before the index
            int lastSpace = index;

            // Finds the nearest space at or before index. No scan runs when index is within two of
            // maxIndex.
            while (lastSpace > -1 && lastSpace < maxIndex - 2) {
                if (text.charAt(lastSpace) == ' ') {
                    break;
                }
                lastSpace--;
            }

            // Walks one character at a time. Going backward, it returns the first space where the
            // prefix loses a line. Going forward, it returns the last space before the prefix
            // gains one. Hitting either end returns -1 or maxIndex - 1, which the caller
            // range-checks.
            while (true) {
                index += direction;
                if (index <= -1 || index >= maxIndex - 1) {
                    break;
                }

                if (text.charAt(index) == ' ') {
                    int height = getStaticHeight(text.subSequence(0, index) + "\n\n", paint, maxWidth);
                    if (direction == -1 && height < prefixHeight) {
                        return index;
                    } else if (direction == 1 && height > prefixHeight) {
                        return lastSpace;
                    }

                    lastSpace = index;
                }
            }

            return index;
        } else {
            // The next index is capped at maxIndex; recursion depth is about log2 of the range.
            int nextIndex = prefixHeight > threshold ? index - delta : index + delta;
            return getSplit(text, maxIndex, Math.min(nextIndex, maxIndex), delta, paint, maxWidth, threshold);
        }
    }

    /**
     * Returns the height of a given text
     *
     * @param text Text to measure
     * @param paint Paint to use for the rendering of the text
     * @param width Width the text is laid out in
     * @return Height of the rendered text
     */
    private static int getStaticHeight(CharSequence text, TextPaint paint, int width) {
        return getStaticLayout(text, paint, width).getHeight();
    }

    /**
     * Returns the static layout of a given text
     *
     * @param text Text to measure
     * @param paint Paint to use for the rendering of the text
     * @param width Width the text is laid out in
     * @return StaticLayout object that can be used in canvas
     */
    private static StaticLayout getStaticLayout(CharSequence text, TextPaint paint, int width) {
        // Line spacing 1.0 with no extra and includePad false, so the height counts only the text
        // lines.
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
    }

    /**
     * Broadcasts the parsing progress in steps of ten percent
     *
     * @param context Context to use and send the update to
     * @param progress Current progress
     * @param total Maximum progress
     */
    private void updateProgress(Context context, int progress, int total) {
        // Example: 450 of 1500 gives 30 and is sent; 460 gives 30 again and is skipped. total must
        // not be 0.
        int percent = progress * 100 / total;

        if (mPreviousProgress != percent && percent % 10 == 0) {
            new BookParsingBroadcastIntent(percent).send(context);

            mPreviousProgress = percent;
            LogCat.verbose("@BOOK", "Progress: " + percent);
        }
    }

    /**
     * @return Returns the contents of the book as the list of sets of elements
     */
    public List<RecordSet> getSections() {
        // The internal list itself is returned, so callers share it with this parser.
        return mContents;
    }

    /**
     * @return Returns the table of contents of the book read from the book itself
     */
    public RecordSet getTableOfContents() {
        return mTableOfContents;
    }
}
