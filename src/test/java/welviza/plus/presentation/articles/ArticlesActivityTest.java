/*
 * Tests the logged-in home's article tabs, an article's details and its teaser, with the reader
 * token set through Screens.phone. The first test goes from the splash to the home, checks the
 * first tab and the Politics tab, opens an article and follows its teaser to the newspaper
 * details. The second recreates the home and checks that the Politics page keeps its filtered
 * list. The third destroys the home before the list arrives. Each ViewPager2 page is an item of
 * its inner RecyclerView, which list finds by position, and the tests wait with Screens.until
 * because pages and lists arrive later.
 */
package welviza.plus.presentation.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.host.Host;
import welviza.plus.core.account.User;
import welviza.plus.presentation.R;
import welviza.plus.presentation.Screens;
import welviza.plus.presentation.newspapers.details.NewspaperDetailActivity;
import welviza.plus.presentation.splash.SplashActivity;

/** Job 10: the logged-in home with its article tabs, an article and its teaser. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesActivityTest {

    @Test
    public void tabsListDetailsAndTeaserOpenTheNewspaper() throws Exception {
        Screens.phone("token-citalac");
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ArticlesActivity home = Screens.next(ArticlesActivity.class);

        // The first tab lists every article, newest first.
        ViewPager2 pager = home.findViewById(R.id.viewPager);
        // Waiting for a known title ensures the first page's list has loaded before its count is
        // read.
        Screens.waitText(home, "Nova pravila za lokalne izbore");
        // The first page lists eight articles.
        assertEquals(8, list(pager, 0).getAdapter().getItemCount());

        // The Politics tab (category 33) holds only the two political articles.
        Screens.click(home, "Politics");
        // The tab's page index equals the category's ordinal, here 1, the page that list(pager, 1)
        // reads.
        assertEquals(ArticleCategory.Politics.ordinal(), pager.getCurrentItem());
        // The page is built lazily, so list may still return null; the wait holds until it exists
        // and shows two items.
        Screens.until("the politics list", () -> list(pager, 1) != null && list(pager, 1).getAdapter().getItemCount() == 2);
        RecyclerView politics = list(pager, 1);
        // findViewHolderForAdapterPosition finds only laid-out items, so the list is scrolled
        // first and the wait holds until the second item is bound.
        politics.scrollToPosition(1);
        Screens.until("the second article", () -> politics.findViewHolderForAdapterPosition(1) != null);
        politics.findViewHolderForAdapterPosition(1).itemView.performClick();
        ArticleDetailsActivity article = Screens.next(ArticleDetailsActivity.class);
        Screens.waitText(article, "Skupština usvojila budžet");
        assertEquals("Politics", ((TextView) article.findViewById(R.id.txtCategory)).getText().toString());
        String body = ((TextView) article.findViewById(R.id.txtText)).getText().toString();
        // The body must read as plain text with no HTML paragraph tags left in it; the assertion
        // message shows the body on failure.
        assertTrue(body, body.contains("usvojili budžet") && body.contains("amandmane") && !body.contains("<p>"));

        // The teaser names today's edition of the article's newspaper and opens it.
        View teaser = article.findViewById(R.id.teaser);
        assertEquals(View.VISIBLE, teaser.getVisibility());
        // The teaser names the article's newspaper.
        assertEquals("Dnevni Kompas", ((TextView) article.findViewById(R.id.txtTeaserTitle)).getText().toString());
        article.findViewById(R.id.btnRead).performClick();
        NewspaperDetailActivity details = Screens.next(NewspaperDetailActivity.class);
        Screens.waitText(details, "Activate and read");
        User.Companion.logOut(details);
    }

    /** Recreated, as after a rotation, the Politics page still lists only its two articles. */
    @Test
    public void recreatedPageKeepsItsCategory() throws Exception {
        Screens.phone("token-citalac");
        // Built directly rather than through the splash, so the home opens without the start-up
        // path.
        ActivityController<ArticlesActivity> home = Robolectric.buildActivity(ArticlesActivity.class).setup();
        Screens.click(home.get(), "Politics");
        ViewPager2 before = home.get().findViewById(R.id.viewPager);
        Screens.until("the politics list", () -> list(before, 1) != null && list(before, 1).getAdapter().getItemCount() == 2);
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // pager is looked up again; the old reference belongs to the destroyed view.
        home.recreate();
        ViewPager2 pager = home.get().findViewById(R.id.viewPager);
        // The wait accepts any non-empty list, so the count check below decides whether the
        // restored page kept its category; a page showing all eight would fail there.
        Screens.until("the restored list", () -> list(pager, 1) != null && list(pager, 1).getAdapter().getItemCount() > 0);
        assertEquals(2, list(pager, 1).getAdapter().getItemCount());
        User.Companion.logOut(home.get());
    }

    /** The list arrives after the home is gone: it is kept, and nothing stops the app. */
    @Test
    public void listArrivingAfterTheHomeIsGone() throws Exception {
        Screens.phone("token-citalac");
        ActivityController<ArticlesActivity> home = Robolectric.buildActivity(ArticlesActivity.class).setup();
        // The first fragment is the first page, kept so its adapter can still be read after the
        // activity is gone.
        ArticlesFragment page = (ArticlesFragment) home.get().getSupportFragmentManager().getFragments().get(0);
        // The home is destroyed before its list answers; the wait then checks that the answer
        // still reaches the page's adapter.
        home.pause().stop().destroy();
        Screens.until("the list", () -> page.getAdapter().getItemCount() == 8);
    }

    /** The article list on the given page of the pager, once the page is built. */
    private static RecyclerView list(ViewPager2 pager, int page) {
        // A ViewPager2's first child is its internal RecyclerView, and each page is one of its
        // items, so a page exists only once its position has a holder.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(page);
        // Null while the page is not built, which the callers' waits rely on.
        return holder == null ? null : holder.itemView.findViewById(R.id.listArticles);
    }
}
