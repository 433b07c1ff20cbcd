/*
 * Shows recent posts in a two-column staggered grid, fetched page by page from the API and flagged
 * against the locally stored favourites. onCreate sets up fields, views, the first fetch, click
 * handling, paging and ads, in that order. When a scroll reaches the end of the list, the loading
 * view appears and the next page is fetched five seconds later. Each response is appended to the
 * posts list, which the adapter also holds, and then every post's bookmark flag is reset from the
 * store. The page counter and canLoadMore together guard against repeated requests and make a
 * failed page be asked for again.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syvarix.mb.R;
import com.syvarix.mb.adapters.PostListAdapter;
import com.syvarix.mb.api.ApiClient;
import com.syvarix.mb.data.sqlite.FavouritesStore;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.bookmark.Bookmark;
import com.syvarix.mb.models.post.Post;
import com.syvarix.mb.utility.ActivityLauncher;
import com.syvarix.mb.utility.AdManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecentListActivity extends BaseDrawerActivity
{
    //UI
    private RecyclerView postsRecyclerView;
    private RelativeLayout loadingView;


    //FIELDS
    private Activity activity;
    private Context appContext;

    /**
     * Built in initViews over the same posts list, so anything appended to posts shows once
     * notifyDataSetChanged is called.
     */
    private PostListAdapter adapter = null;

    //DATA
    private ArrayList<Post> posts;
    /**
     * Working copy of the stored favourites, cleared and refilled on each markBookmarks pass.
     */
    private List<Bookmark> bookmarks;
    /**
     * Created lazily by markBookmarks. The bookmark button also uses it; posts only enter the list
     * right before markBookmarks runs, so it exists by the time a card can be tapped.
     */
    private FavouritesStore dbHelper;

    //COUNTERS
    private int page = 1;

    /**
     * True means another page may be requested. It is cleared when a page
     * request starts and set again when the request ends or the user starts a new drag.
     */
    private boolean canLoadMore = true;
    /**
     * Layout state sampled in onScrolled for the end-of-list test.
     */
    private int visibleItemCount;
    private int firstVisiblePosition;
    private int totalItemCount;

    private StaggeredGridLayoutManager layoutManager;

    /** Runs the delayed page load and ad check; whatever is still waiting goes at onDestroy. */
    private final Handler handler = new Handler();

    /**
     * Ends a load on success and failure alike: hides the footer spinner and lets the next end of
     * the list request another page.
     */
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        canLoadMore = true;
    }

    /**
     * A page that did not come steps page back, so the next end of the list asks for it again; with
     * nothing listed, the no-data view shows.
     */
    private void onLoadFailed() {
        if (page > 1) page--;
        hideLoading();
        if (posts.size() == 0) showNoData();
    }

    private void setupScrollListener()
    {
        postsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
                // Each new touch drag re-arms paging, unless a page is still on its way.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && loadingView.getVisibility() != View.VISIBLE) {
                    canLoadMore = true;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // End test example: with 20 items, 6 attached children and first visible position
                // 14, 6 + 14 == 20 and a page is requested; at first position 13 nothing happens
                // yet.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // The staggered grid reports one first-visible position per span, and only the
                // first span's value is used.
                int[] firstVisiblePositions = layoutManager.findFirstVisibleItemPositions(null);
                firstVisiblePosition = firstVisiblePositions[0];

                // Load more data when the end of the list is reached
                if (canLoadMore && (visibleItemCount + firstVisiblePosition == totalItemCount)) {
                    // Cleared before the load so the further scroll events of this gesture do not
                    // queue more pages.
                    canLoadMore = false;
                    loadNextPage();
                }
            }
        });
    }

    /**
     * The first page is fetched at the current page value of 1; later pages come from
     * loadNextPage.
     */
    private void initData()
    {
        showLoading();
        fetchPosts();
    }

    /**
     * Must run before initViews, which hands activity and the posts list to the adapter.
     */
    private void initFields() {
        activity = this;
        appContext = getApplicationContext();
        posts = new ArrayList<>();
        bookmarks = new ArrayList<>();
    }

    private void initViews()
    {
        setContentView(R.layout.activity_recent_post_list);
        postsRecyclerView = findViewById(R.id.rvPosts);
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        postsRecyclerView.setLayoutManager(layoutManager);

        adapter = new PostListAdapter(activity, posts);
        postsRecyclerView.setAdapter(adapter);


        loadingView = findViewById(R.id.rv_itemload);

        setupToolbar(true);
        setToolbarTitle(getString(R.string.recent));
        setupActionBar();
        initStatusViews();

    }

    private void setupAds() {
        AdManager.loadBanner(this, findViewById(R.id.adsView));
        loadInterstitialAd();
    }

    /**
     * The show call goes through handler 3000 ms after loading starts, so onDestroy can drop it if
     * the screen closes first.
     */
    private void loadInterstitialAd() {
        AdManager.loadInterstitial(this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.showInterstitialIfDue(RecentListActivity.this);
            }
        }, 3000);
    }

    /**
     * The spinner shows at once, but page is only incremented inside the delayed runnable, so
     * onLoadFailed undoes exactly this step. Example: page 2 becomes 3, that request fails and
     * page goes back to 2, and the next end of the list asks for 3 again.
     */
    private void loadNextPage()
    {
        loadingView.setVisibility(View.VISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                fetchPosts();
            }
        }, 5000);

    }

    /**
     * Sets every post's flag, including false where no favourite matches, so favourites removed
     * while away are cleared too. The cost grows with posts times favourites. An empty list shows
     * the no-data view instead of refreshing the adapter.
     */
    private void markBookmarks()
    {
        if(dbHelper==null)
            dbHelper = new FavouritesStore(activity);

        bookmarks.clear();
        bookmarks.addAll(dbHelper.getFavourites());

        for (int i = 0; i < posts.size(); i++)
        {
            boolean bookmarked = false;

            for (int j = 0; j < bookmarks.size(); j++)
            {
                if (posts.get(i).getId() == bookmarks.get(j).getPostId())
                {
                    posts.get(i).setBookmarked(true);
                    bookmarked = true;
                    break;
                }
            }

            if(!bookmarked)
                posts.get(i).setBookmarked(false);
        }
        if(posts.size()==0)
            showNoData();
        else
        {
            adapter.notifyDataSetChanged();
            hideStatusViews();
        }
    }

    /**
     * Needs the adapter from initViews. position indexes posts directly, which matches because the
     * adapter shows this same list.
     */
    public void setupAdapterListener()
    {
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick( int position, View view) {
                Post post = posts.get(position);
                switch (view.getId())
                {
                    // The store row and the in-memory flag change together, then the whole list is
                    // redrawn so the button state updates.
                    case R.id.btn_book:
                        if (post.isBookmarked())
                        {
                            dbHelper.removeFavourite(post.getId().intValue());
                            post.setBookmarked(false);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(activity,
                                    getString(R.string.removed_from_lik_v), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // A post without featured media or terms is stored with no image or
                            // an empty tag.
                            int id = post.getId().intValue();
                            String imageUrl = post.getEmbedded().getFullImageUrl();
                            String title = post.getTitle().getRendered();
                            String url = post.getLink();
                            String tag = post.getEmbedded().getFirstTermName();
                            String date = post.getFormattedDate();

                            dbHelper.addFavourite(id,imageUrl,title,url,tag,date);
                            post.setBookmarked(true);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(activity,
                                    getString(R.string.added_to_lik_v), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Only the post id is passed to the details screen.
                    case R.id.card_view_top:
                        ActivityLauncher.getInstance().launchWithPostId(activity,  PostDetailsActivity.class, post.getId().intValue(), false);
                        break;
                }
            }
        });
    }

    /**
     * Appends rather than replaces, so pages pile up in fetch order; markBookmarks then flags the
     * whole list, older pages included.
     */
    public void onPostsLoaded(Response<List<Post>> response)
    {
        posts.addAll(response.body());
        markBookmarks();
        hideLoading();
    }

    /**
     * Requests the current page asynchronously; Retrofit delivers these callbacks on the Android
     * main thread, where the views and lists are touched.
     */
    public void fetchPosts() {
        ApiClient.getService().getPosts(page).enqueue(new Callback<List<Post>>() {
            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                t.printStackTrace();
                onLoadFailed();
                Toast.makeText(activity, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                if (response.isSuccessful()) {
                    onPostsLoaded(response);
                } else {
                    // A non-success response adds nothing; the same page is asked for again.
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * The order matters: fields before views, views before the fetch, and the adapter before its
     * listener and the scroll listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initFields();
        initViews();
        initData();
        setupAdapterListener();
        setupScrollListener();
        setupAds();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Re-reads favourites on return, so bookmark changes made while paused show up. It is skipped
     * before the first page arrives, because markBookmarks would then show the no-data view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(posts.size()!=0)
            markBookmarks();
    }
}
