/*
 * Robolectric tests that drive the app's screens as a user would, through the drawer, buttons,
 * dialogs and menu items. They then check which intents were started, which dialogs were shown,
 * and what the favourites store and views hold. Two private helpers do the shared work: pick opens
 * the drawer and fires one item, and answer clicks a button of the confirm dialog. Time is
 * advanced with idleFor, so each step waits long enough for delayed work, such as the 1500 ms
 * waits after a splash launch.
 */
package com.syvarix.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.navigation.NavigationView;
import com.syvarix.mb.activity.AboutDevActivity;
import com.syvarix.mb.activity.BookmarkListActivity;
import com.syvarix.mb.activity.CategoryListActivity;
import com.syvarix.mb.activity.CustomUrlActivity;
import com.syvarix.mb.activity.LaunchPrefs;
import com.syvarix.mb.activity.MainActivity;
import com.syvarix.mb.activity.PostDetailsActivity;
import com.syvarix.mb.activity.RecentListActivity;
import com.syvarix.mb.data.sqlite.FavouritesStore;
import com.syvarix.mb.host.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

public class AppScreensTest extends AppTestBase {

    /** Opens the drawer and picks the item, as a user does. */
    private static void pick(MainActivity home, int item) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The false argument skips the slide-in animation, so the item can be picked at once.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = home.findViewById(R.id.navigationView);
        navigation.getMenu().performIdentifierAction(item, 0);
        // The drawer slides shut over the next frames, which the host draws here.
        View window = home.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about 960 ms, enough for the drawer to close before the check
        // below.
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            window.draw(frame);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Answers the confirm dialog that the screen shows under "dialog_fragment". */
    private static void answer(FragmentActivity screen, int button) {
        // show() only queues a fragment transaction; running it now is what lets findFragmentByTag
        // return the dialog instead of null.
        screen.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Gives the click's follow-up work, such as finishing the screen or deleting a row, time
        // to run before the caller checks.
        idleFor(100);
    }

    @Test
    public void splashOpensHomeOnlineAndOffersSettingsOffline() {
        Activity splash = AppHost.launch();
        idleFor(1500);
        started(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next launch take its offline path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity offline = AppHost.launch();
        idleFor(1500);
        // Offline, nothing is started; the splash waits on its alert, whose positive button opens
        // the system settings screen.
        assertNull(shadowOf(offline).getNextStartedActivity());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
        // A fresh launch gets its own alert, and the negative button closes that splash.
        Activity closed = AppHost.launch();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(closed.isFinishing());
    }

    @Test
    public void firstLaunchShowsTheNoticeOnceAndBackAsksBeforeExit() {
        MainActivity home = home();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("setup_dialog"));
        // The flag is cleared as soon as the notice shows, so the second MainActivity built below
        // finds it false and shows no notice.
        assertFalse(new LaunchPrefs(home).isFirstTimeLaunch());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(next.getSupportFragmentManager().findFragmentByTag("setup_dialog"));

        // Back goes through the exit confirm, which answer finds by the dialog_fragment tag that
        // confirmExit uses.
        home.onBackPressed();
        answer(home, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        answer(home, DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndPages() {
        MainActivity home = home();
        Map<Integer, Class<? extends Activity>> screens = Map.of(R.id.action_categories, CategoryListActivity.class,
                R.id.action_book, BookmarkListActivity.class, R.id.action_about_dev, AboutDevActivity.class);
        // Map.of gives no fixed order, which does no harm because each pick is checked against its
        // own started screen straight away.
        screens.forEach((item, screen) -> {
            pick(home, item);
            started(home, screen);
        });

        // The store page plus this package name is the form that shareApp and rateApp build.
        String store = "https://play.google.com/store/apps/details?id=com.syvarix.mb";
        pick(home, R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The share goes through a chooser, so the text is read from the send intent wrapped in
        // EXTRA_INTENT.
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(store));
        pick(home, R.id.action_rate_app);
        assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
        pick(home, R.id.action_more_app);
        assertEquals("https://play.google.com/store/apps/developer?id=Syvarix", shadowOf(home).getNextStartedActivity().getDataString());

        pick(home, R.id.privacy_policy);
        Intent privacy = started(home, CustomUrlActivity.class);
        assertEquals("Privacy policy", privacy.getStringExtra("title"));
        assertEquals(home.getString(R.string.privacy_url), privacy.getStringExtra("url"));

        pick(home, R.id.action_exit);
        answer(home, DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());

        // A second home is used because the first one is finishing after the exit; picking home
        // again starts a new MainActivity and finishes the current one.
        MainActivity other = home();
        pick(other, R.id.action_home);
        started(other, MainActivity.class);
        assertTrue(other.isFinishing());
    }

    @Test
    public void bookmarksScreenListsNewestFirstAndDeletesOneOrAll() {
        MainActivity home = home();
        FavouritesStore store = new FavouritesStore(home);
        // Two favourites are stored before the list opens: post 102 first, then post 104.
        store.addFavourite(102, null, "Forest Trail", null, "Wallpapers", "Jun 13, 2024");
        store.addFavourite(104, null, "Sunset Orange", null, "HD Wallpapers", "Jun 11, 2024");
        pick(home, R.id.action_book);
        BookmarkListActivity first = open(home, BookmarkListActivity.class);
        RecyclerView firstList = first.findViewById(R.id.rvBookmark);
        // Newest first puts post 104, saved last, in row 0; each row's texts are its title and
        // then its category.
        assertEquals(List.of("Sunset Orange", "HD Wallpapers"), AppHost.texts(row(firstList, 0)));
        assertEquals(List.of("Forest Trail", "Wallpapers"), AppHost.texts(row(firstList, 1)));

        click(row(firstList, 0));
        // The row opens details by its post id, 104, not by the store's row id.
        assertEquals(104, started(first, PostDetailsActivity.class).getIntExtra("post_id", 0));
        // The bookmark button on row 1 belongs to post 102, so the delete below must leave only
        // 104.
        click(row(firstList, 1).findViewById(R.id.btn_book));
        // The screen is made again while the confirm dialog is open; the answer still deletes row 1.
        BookmarkListActivity screen = recreate(first);
        RecyclerView list = screen.findViewById(R.id.rvBookmark);
        // The answer reaches the recreated screen because the dialog passes it to whichever
        // activity hosts it at click time.
        answer(screen, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, store.getFavourites().size());
        assertEquals(104, store.getFavourites().get(0).getPostId());
        assertEquals(1, list.getAdapter().getItemCount());

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        MenuItem deleteAll = toolbar.getMenu().findItem(R.id.menus_delete_all);
        assertTrue(deleteAll.isVisible());
        // Delete all empties the store, shows the empty view and hides its own menu item.
        shadowOf(screen).clickMenuItem(R.id.menus_delete_all);
        answer(screen, DialogInterface.BUTTON_POSITIVE);
        assertTrue(store.getFavourites().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noDataView).getVisibility());
        assertFalse(deleteAll.isVisible());
    }

    @Test
    public void customUrlScreenLoadsThePageAndGoesBack() {
        MainActivity home = home();
        pick(home, R.id.privacy_policy);
        CustomUrlActivity page = open(home, CustomUrlActivity.class);
        assertEquals("Privacy policy", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(home.getString(R.string.privacy_url), shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the finish event is sent by hand; after it, the
        // no-data view is gone.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        assertEquals(View.GONE, page.findViewById(R.id.noDataView).getVisibility());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // An intent with from_push set makes back restart home as a new task, instead of only
        // finishing.
        CustomUrlActivity pushed = Robolectric.buildActivity(CustomUrlActivity.class, new Intent()
                .putExtra("url", "https://api.example/news/").putExtra("from_push", true)).setup().get();
        pushed.onBackPressed();
        Intent restart = started(pushed, MainActivity.class);
        // The flags are compared exactly, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(pushed.isFinishing());
    }

    @Test
    public void aboutScreenShowsItsTextAndGoesUp() {
        MainActivity home = home();
        pick(home, R.id.action_about_dev);
        AboutDevActivity about = open(home, AboutDevActivity.class);
        assertEquals("About", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(AppHost.texts(about.getWindow().getDecorView()).contains(about.getString(R.string.about_text)));
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    private static void assertNoAdShows(Activity screen) {
        FrameLayout slot = screen.findViewById(R.id.adsView);
        // Waits 3500 ms for ads to load. The banner view must sit in the slot, yet the slot stays
        // hidden, and no other screen is started.
        idleFor(3500);
        assertTrue(slot.getChildAt(0) instanceof MaxAdView);
        assertEquals(View.GONE, slot.getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void adsLoadOnEveryScreenAndNothingShowsWithoutFill() {
        MainActivity home = home();
        assertNoAdShows(home);
        click(home.findViewById(R.id.view_all_categories));
        assertNoAdShows(open(home, CategoryListActivity.class));
        click(home.findViewById(R.id.view_all_recent));
        assertNoAdShows(open(home, RecentListActivity.class));
        pick(home, R.id.action_book);
        assertNoAdShows(open(home, BookmarkListActivity.class));
        pick(home, R.id.privacy_policy);
        assertNoAdShows(open(home, CustomUrlActivity.class));
        // The top card of the first recent row opens the post details screen.
        click(row(home.findViewById(R.id.rvRecent), 0).findViewById(R.id.card_view_top));
        PostDetailsActivity details = open(home, PostDetailsActivity.class);
        ViewGroup content = details.findViewById(android.R.id.content);
        idleFor(3500);
        // Details is checked without the adsView slot: its banner is expected as the last child of
        // the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MaxAdView);
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
