/*
 * Puts a search box in the toolbar and shows matching posts in a fragment container. Every change
 * to the query text builds a fresh PostListFragment and swaps it into the container. The
 * fragment's arguments carry the text and a fixed category id of -3, so the results follow each
 * keystroke.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syvarix.mb.R;
import com.syvarix.mb.fragment.PostListFragment;

public class SearchActivity extends BaseDrawerActivity
{
    //FIELDS
    private Activity activity;
    private Context appContext;

    //DATA
    private Fragment currentFragment;
    private FragmentManager fragmentManager;


    private void initFields()
    {
        activity = this;
        appContext = getApplicationContext();
    }

    private void initViews()
    {
        setContentView(R.layout.activity_search_or_featured_list);

        fragmentManager = getSupportFragmentManager();
        // Whatever fragment the layout already holds, possibly null; the first change to the query
        // text replaces it.
        currentFragment =  fragmentManager.findFragmentById(R.id.fragment_container);

        initStatusViews();
        setupToolbar(true);
        setupActionBar();
        setToolbarTitle(getString(R.string.search));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initFields();
        initViews();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));
        // Runs 200 ms after the menu is set up, to expand the search view and give it focus so the
        // field opens without a tap.
        searchView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                searchView.setIconifiedByDefault(true);
                searchView.setFocusable(true);
                searchView.setIconified(false);
                searchView.requestFocusFromTouch();
            }
        }, 200);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // false leaves a submit to the SearchView's default handling; the results already
                // follow the typed text.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String searchText)
            {
                // Runs on every edit, including one that empties the text, and each run discards
                // the previous fragment along with its results.
                Bundle bundle = new Bundle();
                currentFragment = new PostListFragment();
                bundle.putInt("category_id",-3);
                bundle.putString("search_text",searchText);
                currentFragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, currentFragment)
                        .commit();

                return false;
            }
        });


        // Returning true makes the inflated menu show.
        return true;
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
    protected void onPause()
    {
        super.onPause();

    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }




}
