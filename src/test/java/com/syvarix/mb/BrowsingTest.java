/*
 * End-to-end browsing tests. Each one starts from the home screen, or builds a screen directly,
 * and follows the taps a user would make. It then checks list contents, the extras handed to the
 * next screen and the bookmark store. Lists are judged by adapter counts, by private post lists
 * read through field, and by the texts of laid-out rows. Paging is driven by dragging a list to
 * its end and letting the clock run past the screen's delay. Failure cases switch the base address
 * to OFFLINE and back with apiAt.
 */
package com.syvarix.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.syvarix.mb.activity.CategoryListActivity;
import com.syvarix.mb.activity.MainActivity;
import com.syvarix.mb.activity.PostDetailsActivity;
import com.syvarix.mb.activity.RecentListActivity;
import com.syvarix.mb.activity.SearchActivity;
import com.syvarix.mb.activity.SubCategoryListActivity;
import com.syvarix.mb.data.sqlite.FavouritesStore;
import com.syvarix.mb.host.AppHost;
import com.syvarix.mb.models.category.Category;
import com.syvarix.mb.models.post.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class BrowsingTest extends AppTestBase {

    /**
     * Tests compare the size of this set, not of the list, because a page appended twice would
     * collapse here and show as fewer ids than rows.
     */
    private static Set<Integer> ids(List<Post> posts) {
        return posts.stream().map(p -> p.getId().intValue()).collect(Collectors.toSet());
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Drags the list to its start, then its end, and waits out the screen's delay before its next page. */
    private static void scrollToEnd(RecyclerView list, long delay) {
        // Scrolling far back first makes the second scroll a real move to the end, so the list's
        // scroll callbacks see the end reached even when the list already sat there.
        list.scrollBy(0, -100_000);
        list.scrollBy(0, 100_000);
        idleFor(delay);
    }

    @Test
    public void homeShowsStickyPostsTopCategoriesAndPagesRecent() throws Exception {
        MainActivity home = home();
        ViewPager pager = home.findViewById(R.id.pager_featured_posts);
        RecyclerView categories = home.findViewById(R.id.rvCategories);
        RecyclerView recent = home.findViewById(R.id.rvRecent);
        // The pager gets its adapter and the categories strip fills from separate requests, so the
        // test waits for both before reading either.
        waitFor(() -> pager.getAdapter() != null && count(categories) > 0);
        List<Post> featured = field(home, "featuredPosts");
        assertEquals(Set.of(101, 103, 106, 108), ids(featured));
        // Post 108 links its video by a watch link; its page shows that video's thumbnail.
        pager.setCurrentItem(featured.indexOf(featured.stream().filter(p -> p.getId() == 108).findFirst().get()), false);
        idleFor(100);
        View teaser = null;
        // Pager children are not kept in page order, so the page for post 108 is found by its
        // title text instead of its index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (AppHost.texts(pager.getChildAt(i)).contains("Song Teaser")) teaser = pager.getChildAt(i);
        }
        // Glide keeps its request on the view under this tag. Its string form names the model URL,
        // which identifies the thumbnail chosen without the image being loaded.
        Object request = teaser.findViewById(R.id.post_img).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(request).contains("model=https://img.youtube.com/vi/Qw7rT2vBn8C/mqdefault.jpg"));
        // Only one category shows in the strip, though two are loaded (the category_list extra in
        // homeLinksOpenTheirScreens holds 2).
        assertEquals(1, count(categories));
        assertTrue(AppHost.texts(row(categories, 0)).contains("Wallpapers"));

        // 3000 ms is home's delay before it asks for the next page; the second page takes recent
        // from 10 rows to 14.
        scrollToEnd(recent, 3000);
        waitFor(() -> count(recent) == 14);
        assertEquals(14, ids(field(home, "recentPosts")).size());

        // SwipeRefreshLayout keeps its listener in the private mListener; calling it directly
        // stands for a pull-down.
        SwipeRefreshLayout.OnRefreshListener refresh = field(home.findViewById(R.id.swipe_refresh), "mListener");
        refresh.onRefresh();
        // A refresh drops the loaded second page. Recent goes back to the first 10, and featured
        // and categories load again at their previous sizes of 4 and 1.
        waitFor(() -> count(recent) == 10 && pager.getAdapter().getCount() == 4 && count(categories) == 1);
        // The extra second shows that no late response adds to the lists after the refresh
        // settles.
        idleFor(1000);
        assertEquals(10, ids(field(home, "recentPosts")).size());
        assertEquals(4, ((List<?>) field(home, "featuredPosts")).size());
    }

    @Test
    public void categoriesAskAgainWithAWiderPageUntilOnePageHoldsAll() {
        for (Class<? extends Activity> screen : List.of(MainActivity.class, CategoryListActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen);
            // perPage is set before setup, so the very first request asks for one category per
            // page. The screen must then see that more exist, widen perPage to 2 and ask again.
            setField(controller.get(), "perPage", 1);
            controller.setup();
            RecyclerView categories = controller.get().findViewById(R.id.rvCategories);
            waitFor(() -> count(categories) == 1);
            // Two loaded categories but one visible row: the same split as on home, on both
            // screens.
            assertEquals(2, (int) field(controller.get(), "perPage"));
            assertEquals(2, ((List<?>) field(controller.get(), "categories")).size());
        }
    }

    @Test
    public void homeLinksOpenTheirScreens() {
        MainActivity home = home();
        click(home.findViewById(R.id.imgBtnSearch));
        started(home, SearchActivity.class);
        click(home.findViewById(R.id.view_all_recent));
        started(home, RecentListActivity.class);
        click(home.findViewById(R.id.view_all_categories));
        started(home, CategoryListActivity.class);

        ViewPager pager = home.findViewById(R.id.pager_featured_posts);
        waitFor(() -> pager.getAdapter() != null);
        List<Post> featured = field(home, "featuredPosts");
        // The first pager child is taken as the shown page and its first text as its title. The
        // post_id sent must belong to the featured post with that title.
        View page = pager.getChildAt(0);
        String title = AppHost.texts(page).get(0);
        click(page.findViewById(R.id.card_view_top));
        int featuredId = started(home, PostDetailsActivity.class).getIntExtra("post_id", 0);
        assertEquals(title, featured.stream().filter(p -> p.getId() == featuredId).findFirst().get().getTitle().getRendered());

        click(row(home.findViewById(R.id.rvRecent), 1).findViewById(R.id.card_view_top));
        // Row 1 of recent is post 102, because recent lists posts from 101 upward.
        assertEquals(102, started(home, PostDetailsActivity.class).getIntExtra("post_id", 0));

        RecyclerView categories = home.findViewById(R.id.rvCategories);
        waitFor(() -> count(categories) > 0);
        click(row(categories, 0));
        Intent category = started(home, SubCategoryListActivity.class);
        assertEquals(82, category.getIntExtra("category_id", 0));
        assertEquals("Wallpapers", category.getStringExtra("category_name"));
        // All loaded categories travel with the intent: 2 here, though the strip shows only one.
        assertEquals(2, category.<Category>getParcelableArrayListExtra("category_list").size());
    }

    @Test
    public void categoryListShowsTopLevelAndOpensSubCategories() {
        MainActivity home = home();
        click(home.findViewById(R.id.view_all_categories));
        CategoryListActivity list = open(home, CategoryListActivity.class);
        RecyclerView categories = list.findViewById(R.id.rvCategories);
        waitFor(() -> count(categories) > 0);
        // The half second extra shows that the single row is not a first page that grows later.
        idleFor(500);
        assertEquals(1, count(categories));
        click(row(categories, 0));
        assertEquals(82, started(list, SubCategoryListActivity.class).getIntExtra("category_id", 0));
    }

    @Test
    public void subCategoryScreenListsChildrenAndPagesTheCategorysPosts() {
        MainActivity home = home();
        RecyclerView strip = home.findViewById(R.id.rvCategories);
        waitFor(() -> count(strip) > 0);
        click(row(strip, 0));
        SubCategoryListActivity parent = open(home, SubCategoryListActivity.class);
        RecyclerView children = parent.findViewById(R.id.rvCategories);
        RecyclerView posts = parent.findViewById(R.id.rvPosts);
        // Checked before any wait: the children are on screen as soon as setup returns, unlike the
        // posts below.
        assertEquals(List.of("HD Wallpapers"), AppHost.texts(children));
        waitFor(() -> count(posts) == 10);
        // 5000 ms is this screen's delay before the next page, against home's 3000.
        scrollToEnd(posts, 5000);
        waitFor(() -> count(posts) == 14);

        click(row(posts, 3).findViewById(R.id.card_view_top));
        assertEquals(104, started(parent, PostDetailsActivity.class).getIntExtra("post_id", 0));

        click(row(children, 0));
        SubCategoryListActivity child = open(parent, SubCategoryListActivity.class);
        // The child screen is opened for category 540, the one child listed under 82.
        assertEquals(540, (int) field(child, "categoryId"));
        RecyclerView childPosts = child.findViewById(R.id.rvPosts);
        waitFor(() -> count(childPosts) > 0);
        idleFor(500);
        // The child lists only its own five posts, not the parent's fourteen.
        assertEquals(Set.of(101, 104, 106, 110, 112), ids(field(child, "posts")));
        // A category without children shows an empty strip.
        assertEquals(0, count(child.findViewById(R.id.rvCategories)));
    }

    @Test
    public void recentListPagesAndOpensDetails() {
        MainActivity home = home();
        click(home.findViewById(R.id.view_all_recent));
        RecentListActivity recent = open(home, RecentListActivity.class);
        RecyclerView posts = recent.findViewById(R.id.rvPosts);
        waitFor(() -> count(posts) == 10);
        scrollToEnd(posts, 5000);
        waitFor(() -> count(posts) == 14);
        assertEquals(14, ids(field(recent, "posts")).size());
        click(row(posts, 0).findViewById(R.id.card_view_top));
        assertEquals(101, started(recent, PostDetailsActivity.class).getIntExtra("post_id", 0));
    }

    private static RecyclerView search(SearchActivity screen, String text) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query is typed, not submitted. The screen reacts to the text change, and the 100 ms
        // idle lets it put the results fragment in place.
        searchView.setQuery(text, false);
        idleFor(100);
        // Looked up after every query because a query may put a new fragment in the container;
        // this one must carry -3 as its category_id argument.
        Fragment results = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(-3, results.getArguments().getInt("category_id"));
        return results.getView().findViewById(R.id.rvPosts);
    }

    @Test
    public void searchShowsMatchingPostsOnly() {
        MainActivity home = home();
        click(home.findViewById(R.id.imgBtnSearch));
        SearchActivity screen = open(home, SearchActivity.class);
        idleFor(300);
        RecyclerView blue = search(screen, "blue");
        waitFor(() -> count(blue) > 0);
        assertEquals(List.of("Blue Horizon", "Ocean Blue"), titles(blue));

        RecyclerView teaser = search(screen, "teaser");
        waitFor(() -> count(teaser) > 0);
        assertEquals(List.of("Song Teaser"), titles(teaser));
        click(row(teaser, 0).findViewById(R.id.card_view_top));
        assertEquals(108, started(screen, PostDetailsActivity.class).getIntExtra("post_id", 0));

        RecyclerView none = search(screen, "nothing like this");
        // noDataView is a sibling of the list under the same parent, so it is reached through the
        // list's parent.
        View noData = ((View) none.getParent()).findViewById(R.id.noDataView);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, count(none));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            // Each row is laid out through row, so rows beyond the first screen are read too.
            out.add(((android.widget.TextView) row(list, i).findViewById(R.id.title_text)).getText().toString());
        }
        return out;
    }

    private static int bookIcon(RecyclerView list) {
        ImageView button = row(list, 0).findViewById(R.id.btn_book);
        // Robolectric records the resource a drawable was made from, which tells ic_book from
        // ic_un_book on the same button.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * btn_book on the first card adds post 101, a second tap removes it; resuming re-reads the store,
     * whose row ids are not the post ids. The second card's post, 102, has no featured image.
     */
    private static void toggleBookmark(Activity screen, RecyclerView list) {
        // A separate store on the same screen context reads what the card's button wrote.
        FavouritesStore store = new FavouritesStore(screen);
        click(row(list, 0).findViewById(R.id.btn_book));
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        // The stored post id is checked, not the store's row id, which differs.
        assertEquals(101, store.getFavourites().get(0).getPostId());
        assertEquals(R.drawable.ic_book, bookIcon(list));
        click(row(list, 0).findViewById(R.id.btn_book));
        assertEquals("Removed from bookmarks", ShadowToast.getTextOfLatestToast());
        assertTrue(store.getFavourites().isEmpty());
        assertEquals(R.drawable.ic_un_book, bookIcon(list));

        // The bookmark is written straight to the store, not through the card, so only the re-read
        // on comeBack can turn the icon back to ic_book.
        store.addFavourite(101, null, "Blue Horizon", null, "Wallpapers", null);
        comeBack(screen);
        assertEquals(R.drawable.ic_book, bookIcon(list));
        // Cleared so that the next check can treat the first favourite as the only one.
        store.clearFavourites();

        click(row(list, 1).findViewById(R.id.btn_book));
        assertEquals(102, store.getFavourites().get(0).getPostId());
        assertNull(store.getFavourites().get(0).getImageUrl());
        // Cleared again so the next screen's toggleBookmark starts from an empty store.
        store.clearFavourites();
    }

    @Test
    public void listCardsToggleBookmarksOnEveryScreen() {
        MainActivity home = home();
        toggleBookmark(home, home.findViewById(R.id.rvRecent));

        click(home.findViewById(R.id.view_all_recent));
        RecentListActivity recent = open(home, RecentListActivity.class);
        RecyclerView recentPosts = recent.findViewById(R.id.rvPosts);
        waitFor(() -> count(recentPosts) > 0);
        toggleBookmark(recent, recentPosts);

        RecyclerView strip = home.findViewById(R.id.rvCategories);
        waitFor(() -> count(strip) > 0);
        click(row(strip, 0));
        SubCategoryListActivity category = open(home, SubCategoryListActivity.class);
        RecyclerView categoryPosts = category.findViewById(R.id.rvPosts);
        waitFor(() -> count(categoryPosts) > 0);
        toggleBookmark(category, categoryPosts);

        click(home.findViewById(R.id.imgBtnSearch));
        SearchActivity search = open(home, SearchActivity.class);
        idleFor(300);
        // This query must put post 101 first and 102 second, the order toggleBookmark expects.
        RecyclerView found = search(search, "wallpaper");
        waitFor(() -> count(found) > 0);
        toggleBookmark(search, found);
    }

    /**
     * The list's next page fails for want of a connection: the user is told and the footer goes;
     * at the next end of the list the same page comes, so the list ends with every post once.
     */
    private static void failThenRecover(RecyclerView list, View footer, long delay, int all) {
        // Reset so that the count of 1 waited for below is this failure's toast alone.
        ShadowToast.reset();
        apiAt(OFFLINE);
        scrollToEnd(list, delay);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(list.getContext().getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the loading footer is hidden, not left spinning.
        assertEquals(View.GONE, footer.getVisibility());
        apiAt(null);
        scrollToEnd(list, delay);
        // Reaching exactly all rows shows the failed page was asked for again and added once.
        waitFor(() -> count(list) == all);
    }

    @Test
    public void aFailedPageIsToldAndAskedForAgainOnEveryList() {
        MainActivity home = home();
        RecyclerView recent = home.findViewById(R.id.rvRecent);
        // Home uses its 3000 ms delay; the other lists below use 5000.
        failThenRecover(recent, home.findViewById(R.id.rv_itemload), 3000, 14);
        assertEquals(14, ids(field(home, "recentPosts")).size());

        click(home.findViewById(R.id.view_all_recent));
        RecentListActivity recentList = open(home, RecentListActivity.class);
        RecyclerView recentPosts = recentList.findViewById(R.id.rvPosts);
        waitFor(() -> count(recentPosts) == 10);
        failThenRecover(recentPosts, recentList.findViewById(R.id.rv_itemload), 5000, 14);
        assertEquals(14, ids(field(recentList, "posts")).size());

        RecyclerView strip = home.findViewById(R.id.rvCategories);
        waitFor(() -> count(strip) > 0);
        click(row(strip, 0));
        SubCategoryListActivity category = open(home, SubCategoryListActivity.class);
        RecyclerView categoryPosts = category.findViewById(R.id.rvPosts);
        waitFor(() -> count(categoryPosts) == 10);
        failThenRecover(categoryPosts, category.findViewById(R.id.rv_itemload), 5000, 14);
        assertEquals(14, ids(field(category, "posts")).size());
    }

    @Test
    public void searchResultsPageOneAtATimeAgainAfterAFailureAndFromTheStartInANewView() throws Exception {
        MainActivity home = home();
        click(home.findViewById(R.id.imgBtnSearch));
        SearchActivity screen = open(home, SearchActivity.class);
        idleFor(300);
        apiAt(OFFLINE);
        // The first query fails. The result view must show noDataView, hide loadingView and toast
        // load_failed.
        RecyclerView offline = search(screen, "blue");
        View status = (View) offline.getParent();
        waitFor(() -> status.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, status.findViewById(R.id.loadingView).getVisibility());
        assertEquals(screen.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        apiAt(null);

        RecyclerView found = search(screen, "wallpaper");
        View more = ((View) found.getParent()).findViewById(R.id.rv_itemload);
        waitFor(() -> count(found) == 10);
        // The wallpaper query has 12 matches: 10 on the first page and 2 on the second.
        failThenRecover(found, more, 5000, 12);
        Fragment results = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(12, ids(field(results, "posts")).size());

        // A drag while the next page is on its way does not let the end of the list ask again.
        scrollToEnd(found, 100);
        // 100 ms is short of the 5000 ms delay, so the next request is still pending and the
        // footer still shows.
        assertEquals(View.VISIBLE, more.getVisibility());
        // setScrollState is private; calling it by reflection enters a drag state without moving
        // the list.
        java.lang.reflect.Method drag = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        drag.setAccessible(true);
        drag.invoke(found, RecyclerView.SCROLL_STATE_DRAGGING);
        // canLoadMore is still false during the drag, so the drag cannot start another request
        // while one is pending.
        assertFalse(field(results, "canLoadMore"));
        drag.invoke(found, RecyclerView.SCROLL_STATE_IDLE);
        idleFor(5000);
        waitFor(() -> (boolean) field(results, "canLoadMore"));
        // Once the pending request settles, canLoadMore is true again and page is still 2, the
        // last page that held posts.
        assertEquals(2, (int) field(results, "page"));

        // Detaching and attaching recreates the fragment's view. The new list must start over at
        // 10 rows rather than keep the 12.
        screen.getSupportFragmentManager().beginTransaction().detach(results).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(results).commitNow();
        RecyclerView again = results.getView().findViewById(R.id.rvPosts);
        waitFor(() -> count(again) == 10);
        // The half second shows that no second page arrives without a scroll.
        idleFor(500);
        assertEquals(10, count(again));
    }
}
