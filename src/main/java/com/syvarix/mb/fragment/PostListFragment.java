/*
 * Shows a paged list of posts, either a general post list or search results, fetched with Retrofit
 * and marked against the locally stored favourites. onCreateView resets the list and page, binds
 * the views, requests the first page and wires the click and scroll listeners. Each response is
 * appended to the one posts list that the adapter also holds, and applyBookmarks then marks
 * favourites and refreshes the adapter. Reaching the end of the list clears a latch, shows the
 * load-more row and asks for the next page five seconds later. A success or a failure hides the
 * row and re-arms the latch.
 */
package com.syvarix.mb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.activity.PostDetailsActivity;
import com.syvarix.mb.adapters.PostListAdapter;
import com.syvarix.mb.api.ApiClient;
import com.syvarix.mb.data.sqlite.FavouritesStore;
import com.syvarix.mb.listeners.OnItemClickListener;
import com.syvarix.mb.models.bookmark.Bookmark;
import com.syvarix.mb.models.post.Post;
import com.syvarix.mb.utility.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostListFragment extends Fragment {

    /**
     * Built in initViews around this same posts list, so new items appear by appending to posts
     * and calling notifyDataSetChanged.
     */
    private PostListAdapter adapter = null;
    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager;
    private ArrayList<Post> posts;
    private List<Bookmark> bookmarks;

    private LinearLayout loadingView, noDataView;
    private RelativeLayout loadMoreView;

    /**
     * Latch for the end-of-list trigger: it is cleared when a load is scheduled and set again by
     * hideLoadMore or a new drag, so one reach of the end schedules one page.
     */
    private boolean canLoadMore = true;
    /**
     * Page number sent with the next request; it starts at 1 and is raised just before each
     * delayed load.
     */
    private int page = 1;
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Selects the request in loadPosts, read from the fragment arguments: -2 loads the post list
     * and -3 runs a search with searchText.
     */
    private int categoryId;
    private String searchText;

    private FavouritesStore bookmarkDb;

    /**
     * Shows the load-more row at once and requests the next page after 5000 ms. The row stays
     * visible until the response or failure arrives, which also keeps onScrollStateChanged from
     * re-arming the latch meanwhile.
     */
    private void loadNextPageDelayed() {
        loadMoreView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                loadPosts();
            }
        }, 5000);

    }

    /**
     * Reloads every favourite from the store and sets each post's flag by matching its id against
     * every bookmark's post id, so flags turn off as well as on. Example: posts 10 and 11 with one
     * bookmark for 11 leave 10 unmarked and 11 marked. An empty list shows the no-data view
     * instead of refreshing the adapter.
     */
    private void applyBookmarks() {
        // The first call creates the store; the bookmark button handler uses the same field.
        if (bookmarkDb == null)
            bookmarkDb = new FavouritesStore(getActivity());
        bookmarks.clear();
        bookmarks.addAll(bookmarkDb.getFavourites());

        for (int i = 0; i < posts.size(); i++) {
            boolean isBookmarked = false;
            for (int j = 0; j < bookmarks.size(); j++) {
                if (posts.get(i).getId().doubleValue() == bookmarks.get(j).getPostId()) {
                    posts.get(i).setBookmarked(true);
                    isBookmarked = true;
                    break;
                }
            }
            if (!isBookmarked)
                posts.get(i).setBookmarked(false);

        }
        if (posts.size() == 0) {
            showNoData();
        }else {
            adapter.notifyDataSetChanged();
            hideStatusViews();
        }
    }


    /**
     * Re-arms the latch as well as hiding the row, so each finished or failed request allows the
     * next page.
     */
    private void hideLoadMore() {
        loadMoreView.setVisibility(View.GONE);
        canLoadMore = true;
    }

    /**
     * A page that did not come steps page back, so the next end of the list asks for it again; with
     * nothing listed, the no-data view shows.
     */
    private void onLoadFailed() {
        if (page > 1) page--;
        hideLoadMore();
        if (posts.size() == 0) showNoData();
    }

    /** The request did not reach the site: the same as onLoadFailed, and the user is told. */
    private void onRequestFailed(Throwable t) {
        t.printStackTrace();
        onLoadFailed();
        Toast.makeText(recyclerView.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
    }

    private void addScrollListener() {
        // Loads the next page once the last item comes into view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // True when the last adapter item is on screen. Example: 20 items, first visible
                // position 16 and 4 children give 4 + 16 == 20, so the next page is scheduled. The
                // latch is cleared first so that later scroll events do not schedule it again.
                if (canLoadMore && (visibleItemCount + firstVisibleItem == totalItemCount)) {
                    canLoadMore = false;
                    loadNextPageDelayed();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new drag re-arms the latch, unless a page is still on its way.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && loadMoreView.getVisibility() != View.VISIBLE) {
                    canLoadMore = true;
                }
            }
        });
    }


    /**
     * Any categoryId other than -2 or -3 makes no request.
     */
    private void loadPosts() {
        switch (categoryId) {
            case -2:
                loadCategoryPosts();
                break;

            case -3:
                loadSearchPosts();
                break;
        }

    }
    /**
     * Appends the page to the shared list, re-marks every post's favourite flag, refreshes the
     * adapter and then re-arms paging.
     */
    public void onPostsLoaded(Response<List<Post>> response ){
        posts.addAll(response.body());
        applyBookmarks();
        hideLoadMore();
    }

    public void loadSearchPosts() {
        // Asks for the current page of results for searchText. A response outside 2xx takes the
        // failed-page path without a toast.
        ApiClient.getService().searchPosts(page, searchText).enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                if (response.isSuccessful()){
                    onPostsLoaded(response);
                }else {
                    onLoadFailed();
                }
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                onRequestFailed(t);
            }
        });
    }

    /**
     * Each status method checks for null, as findViewById returns null when the layout lacks the
     * view.
     */
    public void showNoData() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        if (noDataView != null)
            noDataView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
        if (noDataView != null)
            noDataView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_list, container, false);
        // Order matters here. initState must create the posts list before initViews hands it to
        // the adapter. The views must be bound before startLoading shows the loading view, and the
        // listeners need the adapter and recycler view.
        initState();
        initViews(view);
        startLoading(view);
        setupClickListener();
        addScrollListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-marks favourites on return, so store changes made while the fragment was in the
        // background show. This is skipped while the list is empty, where applyBookmarks would
        // show the no-data view during the first load.
        if (posts.size() != 0)
            applyBookmarks();

    }

    public void hideStatusViews() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);

        if (noDataView != null)
            noDataView.setVisibility(View.GONE);

    }


    public void startLoading(View view) {
        showLoading();
        loadPosts();

    }

    public void setupClickListener() {
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View view) {
                // Card taps open the details screen for the post id. The bookmark button toggles
                // the favourite in the store and on the post, then refreshes the whole list.
                Post post = posts.get(pos);
                switch (view.getId()) {
                    case R.id.card_view_top:
                        ActivityLauncher.getInstance().launchWithPostId(getActivity(), PostDetailsActivity.class, post.getId().intValue(), false);
                        break;

                    case R.id.btn_book:
                        if (post.isBookmarked()) {
                            // Removal goes by the post id truncated to int, the same key
                            // addFavourite is given.
                            bookmarkDb.removeFavourite(post.getId().intValue());
                            post.setBookmarked(false);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), getString(R.string.removed_from_lik_v), Toast.LENGTH_SHORT).show();
                        } else {
                            int id = post.getId().intValue();
                            // A post without featured media or terms is stored with no image or
                            // an empty tag.
                            String imageUrl = post.getEmbedded().getFullImageUrl();
                            String title = post.getTitle().getRendered();
                            String url = post.getLink();
                            String tag = post.getEmbedded().getFirstTermName();
                            String date = post.getFormattedDate();

                            bookmarkDb.addFavourite(id, imageUrl, title, url, tag, date);
                            post.setBookmarked(true);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), getString(R.string.added_to_lik_v), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    public void bindStatusViews(View view) {
        loadingView = view.findViewById(R.id.loadingView);
        noDataView = view.findViewById(R.id.noDataView);
    }

    public void initState() {
        // A view made again starts again from the first page, as its list does.
        posts = new ArrayList<>();
        page = 1;
        bookmarks = new ArrayList<>();

        // Without arguments categoryId keeps its current value, which is 0 for a new fragment, and
        // loadPosts then requests nothing.
        if (getArguments() != null) {
            categoryId = getArguments().getInt("category_id");
            searchText = getArguments().getString("search_text");
        }
    }

    public void initViews(View view) {
        loadMoreView = view.findViewById(R.id.rv_itemload);
        bindStatusViews(view);
        recyclerView = view.findViewById(R.id.rvPosts);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostListAdapter(getActivity(), posts);
        recyclerView.setAdapter(adapter);
    }

    public void loadCategoryPosts() {
       // Only the page number is sent.
       ApiClient.getService().getPosts(page).enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                if (response.isSuccessful()) {
                    onPostsLoaded(response);
                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                onRequestFailed(t);
            }
        });
    }
}
