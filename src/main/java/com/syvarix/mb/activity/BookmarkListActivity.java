/*
 * Shows the user's saved bookmarks in a vertical list, read from the local FavouritesStore, with a
 * banner ad and a delayed interstitial. The first load happens in onCreateOptionsMenu. That is
 * also where the lazily created store is opened and where the delete-all menu item becomes
 * available to be shown or hidden. A tap on an item either opens the post or asks to delete it.
 * The answer comes back through onResult, which deletes the entry and reloads the list.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.adapters.BookmarkAdapter;
import com.syvarix.mb.data.sqlite.FavouritesStore;
import com.syvarix.mb.models.bookmark.Bookmark;
import com.syvarix.mb.utility.ActivityLauncher;
import com.syvarix.mb.utility.AdManager;
import com.syvarix.mb.utility.ConfirmDialogFragment;

import java.util.ArrayList;

public class BookmarkListActivity extends BaseDrawerActivity {
    /**
     * The adapter keeps this same list instance, so refreshList clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private BookmarkAdapter adapter = null;
    private ArrayList<Bookmark> bookmarks;

    private FavouritesStore database;
    private Activity activity;
    private Context context;

    private RecyclerView recyclerView;
    /**
     * Index into bookmarks of the item last tapped. onResult reads it to find which post to delete
     * once the user confirms.
     */
    private int selectedPosition;

    private void initFields() {
        activity = this;
        context = getApplicationContext();
        bookmarks = new ArrayList<>();
    }

    private void setupViews() {
        setContentView(R.layout.activity_bookmark);
        recyclerView = findViewById(R.id.rvBookmark);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new BookmarkAdapter(context, bookmarks);
        recyclerView.setAdapter(adapter);
        setupToolbar(true);
        setToolbarTitle(getString(R.string.site_menu_book));
        setupActionBar();
        initStatusViews();
    }

    private void setupAds() {
        FrameLayout adsView = findViewById(R.id.adsView);
        AdManager.loadBanner(this, adsView);
        showAdsDelayed();
    }

    private void showAdsDelayed() {
        // The interstitial is requested first so it has three seconds to load before the delayed
        // show attempt.
        AdManager.loadInterstitial(this);
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        AdManager.showInterstitialIfDue(BookmarkListActivity.this);
                    }
                },
                3000);
    }

    /**
     * from is compared with the same strings given as the last argument to
     * ConfirmDialogFragment.newInstance in this class, so the two must stay in step. database is
     * created only in refreshList, so this relies on refreshList having already run, as it does
     * from onCreateOptionsMenu.
     */
    @Override
    public void onResult(Boolean confirm, String from) {
        if (confirm) {
            if (from.equals("delete_all_book")) {
                database.clearFavourites();
                refreshList();
            } else if (from.equals("delete_each_book")) {
                // selectedPosition was set by the item click that opened this dialog, and kept
                // across a recreation of the screen by onSaveInstanceState.
                database.removeFavourite(bookmarks.get(selectedPosition).getPostId());
                refreshList();
            }
        }
    }

    /**
     * This must run after setupViews, because adapter is created there.
     */
    public void setupItemClickListener() {
        adapter.setOnItemClickListener((position, view) -> {
            selectedPosition = position;
            Bookmark bookmark = bookmarks.get(position);
            int id = view.getId();
            // The item view and its delete button report through the same listener, so the clicked
            // view's id decides between deleting and opening.
            if (id == R.id.btn_book) {
                FragmentManager fm = getSupportFragmentManager();
                ConfirmDialogFragment.newInstance(
                                getString(R.string.site_menu_book),
                                getString(R.string.delete_fav_item),
                                getString(R.string.yes),
                                getString(R.string.no),
                                "delete_each_book")
                        .show(fm, "dialog_fragment");

            } else if (id == R.id.lyt_container) {
                ActivityLauncher.getInstance()
                        .launchWithPostId(activity, PostDetailsActivity.class, bookmark.getPostId(), false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a confirm dialog that survived a rotation still
        // deletes the item the user tapped.
        if (savedInstanceState != null) selectedPosition = savedInstanceState.getInt("selected_position");
        initFields();
        setupViews();
        setupItemClickListener();
        setupAds();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A confirm dialog still open outlives the screen, and its answer reads this position.
        outState.putInt("selected_position", selectedPosition);
    }

    private MenuItem menuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_all, menu);
        this.menuItem = menu.findItem(R.id.menus_delete_all);
        // This is the first load of the list. It runs here so menuItem is already set and
        // refreshList can hide delete-all when there are no bookmarks.
        refreshList();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menus_delete_all:
                FragmentManager fm = getSupportFragmentManager();
                ConfirmDialogFragment.newInstance(
                                getString(R.string.site_menu_book),
                                getString(R.string.delete_all_fav_item),
                                getString(R.string.yes),
                                getString(R.string.no),
                                "delete_all_book")
                        .show(fm, "dialog_fragment");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This skips the reload when the list is empty, so the initial load is left to
        // onCreateOptionsMenu. Returning from a post with three bookmarks shown reloads them,
        // picking up any change made there.
        if (bookmarks.size() > 0) refreshList();
    }

    public void refreshList() {
        showLoading();
        if (database == null) database = new FavouritesStore(context);
        bookmarks.clear();
        bookmarks.addAll(database.getFavourites());
        adapter.notifyDataSetChanged();
        hideStatusViews();
        // hideStatusViews runs first, so in the empty case only the no-data view stays. menuItem
        // is null until the menu is created, hence the checks.
        if (bookmarks.size() == 0) {
            showNoData();
            if (menuItem != null) menuItem.setVisible(false);
        } else {
            if (menuItem != null) menuItem.setVisible(true);
        }
    }
}
