/*
 * Shows the child categories of one category above a paged two-column grid of that category's
 * posts. The category id, its name and the full category list come in through the launching
 * intent. The children are filtered locally from that list, while posts are fetched from the API
 * page by page as the grid is scrolled to its end. Tapping a child category relaunches this same
 * activity one level down with the same full list, and each loaded page has its bookmark flags set
 * from the favourites store.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.adapters.CategoryAdapter;
import com.syvarix.mb.adapters.HomeRecentPostAdapter;
import com.syvarix.mb.api.ApiClient;
import com.syvarix.mb.data.sqlite.FavouritesStore;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.bookmark.Bookmark;
import com.syvarix.mb.models.category.Category;
import com.syvarix.mb.models.post.Post;
import com.syvarix.mb.utility.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategoryListActivity extends BaseDrawerActivity
{
    //UI
    private RecyclerView categoriesRecyclerView;
    private RecyclerView postsRecyclerView;
    private CategoryAdapter categoryAdapter = null;
    private HomeRecentPostAdapter postAdapter = null;
    private RelativeLayout loadingView;

    //FIELDS
    private Activity activity;
    private Context appContext;

    private String categoryName;
    /**
     * Parent id used both to filter child categories and to ask the API for posts; 0 when the
     * intent lacks it.
     */
    private int categoryId;

    //DATA
    private ArrayList<Category> allCategories;
    /**
     * Filled once by filterSubCategories; the category adapter shows this list and click positions
     * index into it.
     */
    private ArrayList<Category> subCategories;
    private ArrayList<Post> posts;
    private List<Bookmark> bookmarks;
    /**
     * Created lazily by markBookmarks, which runs before any post is in the list, so the bookmark
     * button finds it set.
     */
    private FavouritesStore dbHelper;

    //COUNTERS
    private int page = 1;

    /**
     * True means another page may be requested. It is cleared when a request
     * starts and set again when it ends or on a new drag.
     */
    private boolean canLoadMore = true;
    private int visibleItemCount;
    private int firstVisiblePosition;
    private int totalItemCount;

    private GridLayoutManager gridLayoutManager;

    /**
     * Ends a load, successful or not, and lets the next end of the list request another page.
     */
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        canLoadMore = true;
    }

    /**
     * A page that did not come steps page back, so the next end of the list asks for it again; the
     * status views go, as after a load.
     */
    private void onLoadFailed() {
        if (page > 1) page--;
        hideLoading();
        hideStatusViews();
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

                // End test example with 30 items, 8 attached children and first visible position
                // 22: 8 + 22 == 30, so a page is requested.
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                // A GridLayoutManager reports a single first-visible position for the whole grid.
                firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();

                if (canLoadMore && (visibleItemCount + firstVisiblePosition == totalItemCount))
                {
                    canLoadMore = false;
                    loadNextPage();
                }
            }
        });
    }

    /**
     * filterSubCategories needs allCategories from initFields and the adapter from initViews,
     * which is why onCreate runs those first.
     */
    private void initData()
    {
        showLoading();
        filterSubCategories();
        fetchPosts();

    }

    private void setupListeners()
    {
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Category category = subCategories.get(position);
                // Only taps on the item container open the child category; other views in the row
                // do nothing.
                if(v.getId()==R.id.lyt_container)
                {
                    // Passing the full list again lets the next screen filter its own children
                    // without a request.
                    ActivityLauncher.getInstance().launchWithCategory(activity, SubCategoryListActivity.class, category.getId(), category.getName(), allCategories,  false);
                }
            }
        });
        postAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick( int position, View view) {
                Post post = posts.get(position);
                switch (view.getId())
                {
                    // The store row and the in-memory flag change together, then the whole grid is
                    // redrawn.
                    case R.id.btn_book:
                        if (post.isBookmarked())
                        {
                            dbHelper.removeFavourite(post.getId().intValue());
                            post.setBookmarked(false);
                            postAdapter.notifyDataSetChanged();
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
                            postAdapter.notifyDataSetChanged();
                            Toast.makeText(activity,
                                    getString(R.string.added_to_lik_v), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.card_view_top:
                        ActivityLauncher.getInstance().launchWithPostId(activity,  PostDetailsActivity.class, post.getId().intValue(), false);
                        break;
                }
            }
        });
    }

    /**
     * Must run before initViews, which builds adapters over these lists and titles the toolbar
     * with categoryName.
     */
    private void initFields() {
        activity = this;
        appContext = getApplicationContext();

        Intent intent = getIntent();

        if(intent!=null)
        {
            categoryId = intent.getIntExtra("category_id",0);
            categoryName = intent.getStringExtra("category_name");
            allCategories  = intent.getParcelableArrayListExtra("category_list");
        }

        subCategories = new ArrayList<>();
        posts = new ArrayList<>();
        bookmarks = new ArrayList<>();
    }

    private void initViews()
    {
        setContentView(R.layout.activity_category_list);
        categoriesRecyclerView = findViewById(R.id.rvCategories);
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        categoryAdapter = new CategoryAdapter(appContext, subCategories);
        categoriesRecyclerView.setAdapter(categoryAdapter);

        loadingView = findViewById(R.id.rv_itemload);

        postsRecyclerView = findViewById(R.id.rvPosts);
        gridLayoutManager = new GridLayoutManager(activity,2,GridLayoutManager.VERTICAL,false);
        postsRecyclerView.setLayoutManager(gridLayoutManager);

        postAdapter = new HomeRecentPostAdapter(activity, posts);
        postsRecyclerView.setAdapter(postAdapter);

        setupToolbar(true);
        // Html.fromHtml turns HTML entities in the name into plain characters for the title.
        setToolbarTitle(Html.fromHtml(categoryName).toString());
        setupActionBar();
        initStatusViews();

    }

    /**
     * Keeps the categories whose parent equals categoryId. Example: with categoryId 5 and parents
     * 0, 5, 5 and 2, two categories are kept. An empty result leaves the category list blank.
     */
    private void filterSubCategories()
    {
        for (int i = 0; i < allCategories.size(); i++)
        {
            if(allCategories.get(i).getParent()==categoryId)
                subCategories.add(allCategories.get(i));
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * A new Handler is made for each call. page is incremented only when the 5000 ms delay ends,
     * so onLoadFailed can step back exactly that increment.
     */
    private void loadNextPage()
    {
        loadingView.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                fetchPosts();
            }
        }, 5000);

    }

    /**
     * Sets every post's flag, clearing it where no favourite matches. An empty list still
     * refreshes the adapter and hides the status views rather than showing a no-data view.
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
        postAdapter.notifyDataSetChanged();
        hideStatusViews();
    }

    /**
     * Requests the current page restricted to categoryId; the callbacks arrive on the main thread.
     */
    public void fetchPosts() {
        ApiClient.getService().getPostsByCategory(page, categoryId).enqueue(new Callback<List<Post>>() {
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
     * Appends, so pages pile up in fetch order, then reflags every post in the list.
     */
    public void onPostsLoaded(Response<List<Post>> response)
    {
        posts.addAll(response.body());
        markBookmarks();
        hideLoading();
    }

    /**
     * Views must exist before initData fills the adapters and before the listeners attach to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initFields();
        initViews();
        initData();
        setupListeners();
        setupScrollListener();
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
    public void onResume() {
        super.onResume();
        if(posts.size()!=0)
            markBookmarks();
    }
}
