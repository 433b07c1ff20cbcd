/*
 * Lists the site's top-level categories fetched through ApiClient and opens the subcategory screen
 * for the one tapped. fetchCategories asks for one page of categories. If the response reports
 * more than one page, it enlarges the page size and asks again, until everything fits in a single
 * page. The full result is kept in categories and only the entries with parent 0 go into
 * visibleCategories, which the adapter displays. A tap passes the chosen id and name together with
 * the full list to SubCategoryListActivity.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.R;
import com.syvarix.mb.adapters.CategoryAdapter;
import com.syvarix.mb.api.ApiClient;
import com.syvarix.mb.models.category.Category;
import com.syvarix.mb.utility.ActivityLauncher;
import com.syvarix.mb.utility.AdManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryListActivity extends BaseDrawerActivity {
    private CategoryAdapter adapter = null;
    /**
     * Every fetched category, including children. It is handed whole to SubCategoryListActivity,
     * which gets the rest of the tree without another request.
     */
    private ArrayList<Category> categories;
    /**
     * The adapter's backing list, holding only the top-level entries. Positions from item clicks
     * index into this list, not into categories.
     */
    private ArrayList<Category> visibleCategories;

    private Activity activity;
    private Context context;

    private RecyclerView recyclerView;

    /**
     * This is grown by the retry in fetchCategories and never reset, so later fetches in the same
     * screen keep the larger size.
     */
    private int perPage = 5;

    private void initContent() {
        showLoading();
        fetchCategories();
    }

    private void setupItemClickListener() {
        adapter.setOnItemClickListener((position, view) -> {
            // position comes from the adapter, so it is looked up in visibleCategories; using
            // categories here would pick the wrong entry once any child category sits among them.
            Category category = visibleCategories.get(position);
            int id = view.getId();
            if (id == R.id.lyt_container)
                ActivityLauncher.getInstance()
                        .launchWithCategory(
                                activity, SubCategoryListActivity.class, category.getId(), category.getName(), categories, false);
        });
    }

    private void initFields() {
        activity = this;
        context = getApplicationContext();
        categories = new ArrayList<>();
        visibleCategories = new ArrayList<>();
    }

    private void setupViews() {
        setContentView(R.layout.activity_category_list);
        recyclerView = findViewById(R.id.rvCategories);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new CategoryAdapter(context, visibleCategories);
        recyclerView.setAdapter(adapter);
        setupToolbar(true);
        setToolbarTitle(getString(R.string.site_menu_category_list));
        setupActionBar();
        initStatusViews();
    }

    private void setupAds() {
        FrameLayout adsView = findViewById(R.id.adsView);
        AdManager.loadBanner(this, adsView);
        showAdsDelayed();
    }

    private void showAdsDelayed() {
        AdManager.loadInterstitial(this);
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        AdManager.showInterstitialIfDue(CategoryListActivity.this);
                    }
                },
                3000);
    }

    /**
     * Only a successful single-page response changes the lists. On failure, or on an unsuccessful
     * response, the lists stay empty and the no-data view replaces the loading view.
     */
    private void fetchCategories() {
        ApiClient.getService()
                .getCategories(perPage)
                .enqueue(
                        new Callback<List<Category>>() {
                            @Override
                            public void onFailure(Call<List<Category>> call, Throwable t) {
                                t.printStackTrace();
                                showNoData();
                                Toast.makeText(activity, getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onResponse(Call<List<Category>> call,
                                                   Response<List<Category>> response) {
                                if (response.isSuccessful()) {
                                    // The total page count comes from the x-wp-totalpages response
                                    // header, not from the body.
                                    int totalPages = Integer.parseInt(response.headers().get("x-wp-totalpages"));
                                    // More than one page: widen the page size and fetch again
                                    if (totalPages > 1) {
                                        // Multiplying by the page count makes one page big enough
                                        // for everything. For example, 5 per page with 3 pages
                                        // reported gives 15, and the next response reports 1 page
                                        // and is used.
                                        perPage *= totalPages;
                                        fetchCategories();
                                    } else {
                                        // Both lists are cleared before refilling, so a repeated
                                        // fetch does not duplicate entries.
                                        categories.clear();
                                        visibleCategories.clear();
                                        categories.addAll(response.body());
                                        for (int i = 0; i < categories.size(); i++) {
                                            // A parent of 0 marks a top-level category. Only these
                                            // are shown here, and their children are left for the
                                            // subcategory screen.
                                            if (categories.get(i).getParent() == 0) {
                                                visibleCategories.add(categories.get(i));
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        hideStatusViews();
                                    }
                                } else {
                                    showNoData();
                                }
                            }
                        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
        setupViews();
        // The request is asynchronous, so the click listener set up after it is still in place
        // before any results arrive.
        initContent();
        setupItemClickListener();
        setupAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
}
