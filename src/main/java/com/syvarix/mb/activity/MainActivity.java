/*
 * Home screen that fills three sections from a web service: sticky posts shuffled into a pager,
 * top-level categories in a horizontal list, and recent posts paged into a two-column grid.
 * onCreate builds the lists and views, starts all three requests, and only then attaches
 * listeners, since those reach into the adapters made in initViews. Reaching the end of the grid
 * loads the next recent page after a delay, and a failed page is stepped back. Pull-to-refresh
 * clears the lists in place and reloads them. Bookmark flags on recent posts are matched against a
 * local favourites store after each recent load and on resume.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.syvarix.mb.R;
import com.syvarix.mb.adapters.FeaturedPagerAdapter;
import com.syvarix.mb.adapters.HomeCategoryAdapter;
import com.syvarix.mb.adapters.HomeRecentPostAdapter;
import com.syvarix.mb.api.ApiClient;
import com.syvarix.mb.data.sqlite.FavouritesStore;
import com.syvarix.mb.models.bookmark.Bookmark;
import com.syvarix.mb.models.category.Category;
import com.syvarix.mb.models.post.Post;
import com.syvarix.mb.utility.ActivityLauncher;
import com.syvarix.mb.utility.AdManager;
import com.syvarix.mb.utility.AppSetup;
import com.syvarix.mb.utility.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseDrawerActivity {

    /**
     * Page size for the categories request. It grows when the server reports more than one page
     * and is not reset on refresh, so later reloads ask with the larger size at once.
     */
    private int perPage = 5;
    /**
     * Nothing here changes this, so only the first page of sticky posts is requested.
     */
    private int featuredPage = 1;

    private Activity activity;
    private Context context;

    /**
     * Holds every category returned; topCategories keeps only those whose parent is 0 and is the
     * list the category adapter shows.
     */
    private ArrayList<Category> categories;
    private ArrayList<Category> topCategories;

    /**
     * The post and category lists are handed to their adapters by reference, so they are cleared
     * and filled in place and never replaced.
     */
    private ArrayList<Post> featuredPosts;
    private ArrayList<Post> recentPosts;

    private RecyclerView recentRecyclerView;
    private ViewPager featuredPager;

    private TextView viewAllRecent;

    /**
     * Scratch copy of the stored favourites, refilled on each updateBookmarkState call.
     */
    private List<Bookmark> bookmarks;

    private ImageButton searchButton;

    private FeaturedPagerAdapter featuredAdapter = null;
    private HomeCategoryAdapter categoryAdapter = null;
    private HomeRecentPostAdapter recentAdapter = null;

    private RecyclerView categoryRecyclerView;
    private TextView viewAllCategories;

    private RelativeLayout featuredLayout;
    private RelativeLayout categoriesLayout;
    private RelativeLayout recentLayout;
    private RelativeLayout loadingLayout;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created lazily in updateBookmarkState, which runs on every successful recent load, so it
     * exists before any recent row and its bookmark button is on screen.
     */
    private FavouritesStore bookmarkDatabase;

    /**
     * Lets one end-of-list hit start a single page load. It is cleared when a load starts and set
     * again by hideLoadingView, or by a new drag while no load is showing.
     */
    private boolean canLoadMore = true;
    private GridLayoutManager gridLayoutManager;
    private int firstVisibleItem, visibleItemCount, totalItemCount, recentPage = 1;

    /**
     * Called when a recent page finishes, in success or failure, so paging is re-armed either way.
     */
    private void hideLoadingView() {
        loadingLayout.setVisibility(View.GONE);
        canLoadMore = true;
    }

    /**
     * A page that did not come steps recentPage back, so the next end of the list asks for it
     * again; with nothing listed, the no-data view shows.
     */
    private void onRecentFailed() {
        // If page 3 fails, recentPage goes back to 2, and the next load's increment asks for 3
        // again.
        if (recentPage > 1) recentPage--;
        hideLoadingView();
        if (recentPosts.size() == 0) showNoData();
    }

    /**
     * Uses gridLayoutManager, so it must run after initViews.
     */
    private void setupScrollListener() {
        recentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A fresh drag re-arms loading, so the end of the list can trigger another
                        // page, unless one is still on its way.
                        if (loadingLayout.getVisibility() != View.VISIBLE) canLoadMore = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With 10 items loaded, 4 on screen and the first visible at position 6, 6 + 4
                // equals 10 and a load starts.
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is visible
                if (canLoadMore && visibleItemCount + firstVisibleItem == totalItemCount) {
                    canLoadMore = false;
                    loadMoreRecent();
                }

            }
        });
    }

    private void setupListeners() {

        searchButton.setOnClickListener(view -> ActivityLauncher.getInstance()
                .launch(activity, SearchActivity.class, false));

        // Each section is hidden here and shown again only when its own request brings data back.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            featuredLayout.setVisibility(View.GONE);
            categoriesLayout.setVisibility(View.GONE);
            recentLayout.setVisibility(View.GONE);

            // Only the recent paging restarts; perPage keeps any size it grew to.
            recentPage=1;

            featuredPosts.clear();
            categories.clear();
            topCategories.clear();
            recentPosts.clear();

            refreshData();
        });

        featuredPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pull-to-refresh stays off while the pager is dragged or settling.
                setRefreshEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        // The position indexes topCategories, the adapter's list. The full category list goes
        // along with the chosen id and name.
        categoryAdapter.setOnItemClickListener((position, v) -> {

            Category category = topCategories.get(position);

            if (v.getId() == R.id.lyt_container){
                ActivityLauncher.getInstance()
                        .launchWithCategory(activity, SubCategoryListActivity.class,
                                category.getId(), category.getName(), categories,
                                false);
            }

        });

        // The clicked view's id picks the action: the card opens the post, and the bookmark button
        // toggles the stored favourite.
        recentAdapter.setOnItemClickListener((position, v) -> {

            Post post = recentPosts.get(position);

            switch (v.getId()) {
                case R.id.card_view_top: {
                    ActivityLauncher.getInstance()
                            .launchWithPostId(activity, PostDetailsActivity.class,
                                    post.getId().intValue(), false);
                    break;
                }

                case R.id.btn_book: {

                    if (post.isBookmarked()) {
                        // The favourite is removed by post id. The in-memory flag is then cleared
                        // and the whole grid redrawn, so the button shows the new state.
                        bookmarkDatabase.removeFavourite(post.getId().intValue());

                        post.setBookmarked(false);
                        recentAdapter.notifyDataSetChanged();

                        Toast.makeText(activity, getString(R.string.removed_from_lik_v),
                                Toast.LENGTH_SHORT).show();

                    } else {

                        // A post without featured media is stored with no image.
                        int id = post.getId().intValue();
                        String image =  post.getEmbedded().getFullImageUrl();
                        String title = post.getTitle().getRendered();
                        String link = post.getLink();
                        // Takes the first term of the first term group, or an empty text.
                        String tags = post.getEmbedded().getFirstTermName();
                        String date = post.getFormattedDate();

                        // The row keeps the post's id, image, title, link, first term and
                        // formatted date.
                        bookmarkDatabase.addFavourite(id, image, title, link, tags, date);

                        post.setBookmarked(true);
                        recentAdapter.notifyDataSetChanged();

                        Toast.makeText(activity, getString(R.string.added_to_lik_v),
                                Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
            }
        });

        viewAllRecent.setOnClickListener(view -> ActivityLauncher.getInstance()
                .launch(activity, RecentListActivity.class, false));

        viewAllCategories.setOnClickListener(view -> ActivityLauncher.getInstance()
                .launch(activity, CategoryListActivity.class, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initLists creates the lists the adapters take, and initViews creates the
        // views and adapters that refreshData and the listeners use.
        super.onCreate(savedInstanceState);

        initLists();
        initViews();
        refreshData();
        setupListeners();
        setupScrollListener();

        AppSetup.setup(this, getSupportFragmentManager());

        initAds();
    }

    /**
     * The activity and application context are cached for callbacks and adapters. The lists are
     * created empty here because initViews hands them to the adapters.
     */
    private void initLists(){
        activity = this;
        context = getApplicationContext();

        categories = new ArrayList<>();
        topCategories = new ArrayList<>();
        featuredPosts = new ArrayList<>();
        recentPosts = new ArrayList<>();
        bookmarks = new ArrayList<>();

    }

    private void initViews() {

        setContentView(R.layout.activity_main);

        searchButton = findViewById(R.id.imgBtnSearch);

        categoryRecyclerView = findViewById(R.id.rvCategories);
        categoryAdapter = new HomeCategoryAdapter(context, topCategories);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        categoryRecyclerView.setAdapter(categoryAdapter);

        featuredPager = findViewById(R.id.pager_featured_posts);
        recentRecyclerView = findViewById(R.id.rvRecent);

        // A two-column vertical grid. The scroll listener reads its child count, item count and
        // first visible position.
        gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        recentRecyclerView.setLayoutManager(gridLayoutManager);
        recentAdapter = new HomeRecentPostAdapter(activity, recentPosts);
        recentRecyclerView.setAdapter(recentAdapter);
        viewAllRecent = findViewById(R.id.view_all_recent);

        viewAllCategories = findViewById(R.id.view_all_categories);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        featuredLayout = findViewById(R.id.lyt_featured);
        categoriesLayout = findViewById(R.id.lyt_categories);
        recentLayout = findViewById(R.id.lyt_recent);
        loadingLayout = findViewById(R.id.rv_itemload);

        setupToolbar(false);
        setupDrawer();

        initStatusViews();
    }

    private void initAds(){
        AdManager.loadBanner(this, findViewById(R.id.adsView));
        loadInterstitialAd();
    }

    /**
     * The interstitial starts loading now. About three seconds later a Handler on the creating
     * thread asks AdManager to show it if it is due.
     */
    private void loadInterstitialAd(){
        AdManager.loadInterstitial(this);
        new Handler().postDelayed(
                () -> AdManager.showInterstitialIfDue(MainActivity.this), 3000);
    }

    /**
     * Fetches categories with perPage. If the header reports more than one page, perPage is
     * multiplied by the page count and the request repeats. For example, 5 per page and 3 pages
     * becomes 15 in one request. On a single page, the body is added and the top-level ones are
     * filtered out.
     */
    private void loadCategories() {
        ApiClient.getService().getCategories(perPage).
                enqueue(new Callback<List<Category>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Category>> call,
                                           @NonNull Response<List<Category>> response) {
                        if (response.isSuccessful()) {

                            int totalPage = Integer.parseInt(
                                    response.headers().get("x-wp-totalpages"));

                            // Request again with a larger page size until all categories fit in one page
                            if (totalPage > 1) {
                                perPage = perPage * totalPage;
                                loadCategories();
                            } else {
                                categories.addAll(response.body());

                                for (int i = 0; i < categories.size(); i++) {
                                    if (categories.get(i).getParent()==0){
                                        topCategories.add(categories.get(i));
                                    }
                                }

                                categoryAdapter.notifyDataSetChanged();
                                categoriesLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Category>> call,
                                          @NonNull Throwable throwable) {
                        // A failure only logs, so the categories section stays hidden until a
                        // later refresh succeeds.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The three requests run independently and may return in any order. The refresh spinner is
     * stopped right away, before any of them answers.
     */
    private void refreshData() {
        showLoading();

        loadFeaturedPosts();
        loadCategories();
        loadRecentPosts();

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Guarded because the pager callback can fire when the refresh layout has not been found.
     */
    private void setRefreshEnabled(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * Showing the footer keeps a drag from re-arming canLoadMore while this load is pending. The
     * page number is raised only when the delayed task runs, three seconds later.
     */
    private void loadMoreRecent() {

        loadingLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(() -> {
            recentPage = recentPage+1;
            loadRecentPosts();
        }, 3000);

    }

    /**
     * Marks each recent post as bookmarked when its id equals a stored post id, and clears the
     * mark otherwise, comparing every post with every stored favourite. Ids are compared as
     * doubles. An empty recent list shows the no-data view; otherwise the grid is redrawn and the
     * status views hidden.
     */
    private void updateBookmarkState(){

        int i, j;
        boolean found;

        if (bookmarkDatabase == null){
            bookmarkDatabase = new FavouritesStore(activity);
        }

        bookmarks.clear();
        bookmarks.addAll(bookmarkDatabase.getFavourites());

        for(i=0; i<recentPosts.size(); i++){
            found = false;
            for (j=0; j<bookmarks.size(); j++){
                if (recentPosts.get(i).getId().doubleValue() == bookmarks.get(j).getPostId()){
                    recentPosts.get(i).setBookmarked(true);
                    found = true;
                    break;
                }
            }
            if (!found){
                recentPosts.get(i).setBookmarked(false);
            }
        }

        if (recentPosts.size() == 0){
            showNoData();
        } else {
            recentAdapter.notifyDataSetChanged();
            hideStatusViews();
        }

    }

    /**
     * Each response is appended to featuredPosts and the whole list shuffled. A new pager adapter
     * is then built over it, so clicks read the shuffled order. The section is shown only when at
     * least one post arrived.
     */
    public void loadFeaturedPosts() {

        ApiClient.getService().getStickyPosts(featuredPage).
                enqueue(new Callback<List<Post>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Post>> call,
                                           @NonNull Response<List<Post>> response) {
                        if (response.isSuccessful()) {

                            featuredPosts.addAll(response.body());
                            Collections.shuffle(featuredPosts);
                            featuredAdapter = new FeaturedPagerAdapter(activity, featuredPosts);
                            featuredPager.setAdapter(featuredAdapter);

                            featuredAdapter.setOnItemClickListener((position, v) -> {
                                int id = featuredPosts.get(position).getId().intValue();
                                ActivityLauncher.getInstance()
                                        .launchWithPostId(activity, PostDetailsActivity.class,
                                                id, false);
                            });

                            if (featuredPosts.size()>0){
                                featuredLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Post>> call,
                                          @NonNull Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Requests recentPage and appends the body to recentPosts, so pages accumulate in the grid. A
     * failed response or call both go through onRecentFailed; only a call failure also shows a
     * toast.
     */
    public void loadRecentPosts() {

        ApiClient.getService().getPosts(recentPage).
                enqueue(new Callback<List<Post>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Post>> call,
                                           @NonNull Response<List<Post>> response) {

                        if (response.isSuccessful()) {
                            recentPosts.addAll(response.body());
                            recentLayout.setVisibility(View.VISIBLE);
                            hideStatusViews();
                            // Shows the no-data view for an empty list, so it runs after the line above.
                            updateBookmarkState();
                            hideLoadingView();
                        } else {
                            onRecentFailed();
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Post>> call,
                                          @NonNull Throwable throwable) {
                        throwable.printStackTrace();
                        onRecentFailed();
                        Toast.makeText(activity, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the favourites so the flags match the store. It is skipped while the list is
        // empty, which also covers the first resume after onCreate, before the first page arrives,
        // so the no-data view is not shown too early.
        if (recentPosts.size() != 0){
            updateBookmarkState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called; leaving is left to AppUtils.confirmExit.
        AppUtils.confirmExit(activity);
    }
}
