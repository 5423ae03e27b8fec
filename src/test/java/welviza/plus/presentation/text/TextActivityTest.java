/*
 * Checks the screens that show text: a newspaper description, the terms of use loaded into a
 * WebView inside a style block of the day theme's colours, and a book impressum whose publisher
 * link opens that publisher's books. The test logs in through the shared Steps helpers and starts
 * each detail screen with a fixed id. It then clicks the screen's button and reads the texts of
 * the screen that opens. Steps.end runs after the test.
 */
package welviza.plus.presentation.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welviza.plus.presentation.library.Steps.*;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.host.Host;
import welviza.plus.presentation.R;
import welviza.plus.presentation.account.MyAccountActivity;
import welviza.plus.presentation.books.details.BookDetailActivity;
import welviza.plus.presentation.books.details.BookImpressumActivity;
import welviza.plus.presentation.books.list.BooksByPublisherActivity;
import welviza.plus.presentation.library.Steps;
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity;

/** Job 21: the text screens. */
@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    @After
    public void end() {
        Steps.end();
    }

    @Test
    public void descriptionRemotePageInTheThemeColoursAndImpressum() throws Exception {
        Application app = begin("token-citalac");
        NewspaperDetailActivity.Companion.start(app, 401);
        open(NewspaperDetailActivity.class).findViewById(R.id.btnDescription).performClick();
        List<String> description = Host.texts(open(TextActivity.class));
        assertEquals("Komšijski Oglasnik", description.get(0));
        // Only the beginning of the description is compared, so the text after it may vary.
        assertTrue(description.get(1).startsWith("Besplatni nedeljni oglasi.\n\nBroj 3, "));

        MyAccountActivity.Companion.start(app);
        open(MyAccountActivity.class).findViewById(R.id.btnTerms).performClick();
        TextActivity terms = open(TextActivity.class);
        assertEquals(app.getString(R.string.Terms_of_use), Host.texts(terms).get(0));
        // The terms arrive as HTML, so the plain description view is hidden and the WebView is
        // shown instead.
        assertEquals(View.GONE, terms.findViewById(R.id.txtDescription).getVisibility());
        WebView web = terms.findViewById(R.id.txtWebView);
        assertEquals(View.VISIBLE, web.getVisibility());
        // URLDecoder turns '+' into a space, so every '+' is first written as %2B so that it
        // survives the decoding as a plus.
        String page = URLDecoder.decode(shadowOf(web).getLastLoadData().data.replace("+", "%2B"), StandardCharsets.UTF_8);
        // The day theme's background, text and accent colours, then the page from android/pravilnik.
        assertTrue(page, page.startsWith("<style>body { background: rgba(255, 255, 255, 1); color: rgba(26, 26, 26, 1);"));
        // Links get the accent colour in every state.
        assertTrue(page, page.contains("a, a:visited, a:hover { color: rgba(183, 28, 28, 1);"));
        // The page body follows the closing style tag directly.
        assertTrue(page, page.endsWith("</style><h2>Pravila korišćenja</h2><p>Korišćenjem usluge prihvatate ova pravila.</p>"
                + "<p>Sadržaj je namenjen ličnoj upotrebi.</p>"));

        BookDetailActivity.Companion.start(app, 2);
        open(BookDetailActivity.class).findViewById(R.id.btnImpressum).performClick();
        BookImpressumActivity impressum = open(BookImpressumActivity.class);
        // The impressum holds the title and then one text with the credits separated by blank
        // lines, ending with the publisher.
        assertEquals(List.of("Priče sa reke", "Izdavač: Knjige Orah\n\nLektura: Ana Marić\n\nISBN: 978-0-000000-02-8\n\n"
                + "Publisher: Knjige Orah"), Host.texts(impressum));
        // The first clickable span in the impressum is clicked directly, as a tap on it would do,
        // and must start the publisher's book list.
        TextView text = impressum.findViewById(R.id.txtDescription);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(BooksByPublisherActivity.class.getName(), started().getComponent().getClassName());
    }
}
