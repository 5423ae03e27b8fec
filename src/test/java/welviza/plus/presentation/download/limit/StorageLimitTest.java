/*
 * Checks the per-type limit on stored downloads. With twenty newspaper editions already on disk,
 * downloading another edition first opens a dialog listing them, while a book download, or an
 * edition download at nineteen, goes ahead without one. storeEditions writes the info file that
 * makes storage see each edition, and stored reads the newspaper titles back. Steps.begin sets up
 * the logged-in reader, and Steps.end runs after each test.
 */
package welviza.plus.presentation.download.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static welviza.plus.presentation.library.Steps.*;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import welviza.plus.core.Type;
import welviza.plus.presentation.R;
import welviza.plus.presentation.books.details.BookDetailActivity;
import welviza.plus.presentation.download.Storage;
import welviza.plus.presentation.download.newspapers.NewspaperStorage;
import welviza.plus.presentation.library.Steps;
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity;

/** Job 20: at 20 stored items of a type, a new download of that type first makes room. */
@RunWith(RobolectricTestRunner.class)
public class StorageLimitTest {

    @After
    public void end() {
        Steps.end();
    }

    /** Stores editions 1..count the way a download leaves them: data.json in the edition's folder. */
    private static void storeEditions(Application app, int count) throws Exception {
        // Ids start at 1, so count editions are written as "Stored 1" to "Stored 20"; each shares
        // edition_id 9 and has publication_id and pdf_id equal to its id.
        for (int id = 1; id <= count; id++) {
            File info = new NewspaperStorage(app, id).getInfoFile();
            // The folder is made first because Files.writeString does not create parent
            // directories.
            info.getParentFile().mkdirs();
            Files.writeString(info.toPath(), "{\"publication\": {\"edition_id\": 9, \"publication_id\": " + id
                    + ", \"name\": \"Stored " + id + "\", \"date\": \"2024-01-01\", \"published\": \"2024-01-01\","
                    + " \"number\": \"1\", \"pdf_id\": " + id + ", \"aspect_ratio\": 0.7}}");
        }
    }

    private static List<String> stored(Application app) {
        // Titles of every stored newspaper item; the tests compare its size against the limit of
        // 20.
        return Storage.Companion.getDownloadedItems(app, Type.NEWSPAPER).stream().map(item -> item.getTitle()).toList();
    }

    @Test
    public void fullStorageAsksWhatToDeleteBeforeTheDownload() throws Exception {
        Application app = begin("token-citalac");
        storeEditions(app, 20);
        NewspaperDetailActivity.Companion.start(app, 401);
        NewspaperDetailActivity details = open(NewspaperDetailActivity.class);
        // With 20 already stored, the download button opens the full-library dialog instead of
        // downloading.
        click(details.getWindow().getDecorView(), app.getString(R.string.Download_and_read));
        assertEquals(app.getString(R.string.Library_full), texts(dialog()).get(0));
        RecyclerView list = dialog().findViewById(R.id.list);
        assertEquals(20, list.getAdapter().getItemCount());

        // Delete with nothing chosen only shows a toast and removes nothing, so 20 stay stored.
        click(dialog(), app.getString(R.string.Delete));
        assertEquals(List.of(app.getString(R.string.Please_select_at_least_one_item)), texts(ShadowToast.getLatestToast().getView()));
        assertEquals(20, stored(app).size());

        // The title is kept before the first row is tapped, so the test can check that exactly
        // this edition is gone.
        String chosen = titles(list).get(0);
        tap(list, 0);
        click(dialog(), app.getString(R.string.Delete));
        // The dialog closes once a chosen item is deleted and the download goes on, leaving 20
        // minus 1 plus 1, that is 20 again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        downloaded(details);
        assertEquals(20, stored(app).size());
        assertFalse(stored(app).contains(chosen));
        assertTrue(stored(app).contains("Komšijski Oglasnik"));
    }

    /** The limit counts items of the download's own type, and 19 of them still leave room. */
    @Test
    public void limitIsPerTypeAndAtTwenty() throws Exception {
        Application app = begin("token-citalac");
        storeEditions(app, 20);
        BookDetailActivity.Companion.start(app, 2);
        download(open(BookDetailActivity.class));
        // Twenty stored editions do not block a book, because only items of the download's own
        // type count.
        assertNull("no dialog for a book", ShadowDialog.getLatestDialog());

        // Deleting the info file of edition 20 is enough for storage to stop listing it, leaving
        // 19.
        new NewspaperStorage(app, 20).getInfoFile().delete();
        assertEquals(19, stored(app).size());
        NewspaperDetailActivity.Companion.start(app, 401);
        download(open(NewspaperDetailActivity.class));
        assertNull("no dialog at 19 editions", ShadowDialog.getLatestDialog());
        // 19 plus the new edition makes 20, reaching the limit without any dialog.
        assertEquals(20, stored(app).size());
    }
}
