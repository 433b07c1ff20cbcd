/*
 * Base screen that subclasses extend to get a toolbar, a navigation drawer wired to app-wide
 * destinations, and a pair of loading and empty status views. A subclass calls setupToolbar before
 * setupDrawer, because the drawer toggle is built from the toolbar field that setupToolbar fills.
 * It calls initStatusViews before showLoading, showNoData or hideStatusViews; until then those
 * methods find null views and change nothing. Drawer taps go through onNavigationItemSelected,
 * which launches screens, shares or rates the app, or opens an exit confirmation whose answer
 * comes back through onResult.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.syvarix.mb.R;
import com.syvarix.mb.utility.ActivityLauncher;
import com.syvarix.mb.utility.AppUtils;
import com.syvarix.mb.utility.ConfirmDialogFragment;
import com.google.android.material.navigation.NavigationView;

public class BaseDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ConfirmDialogFragment.ConfirmListener{

    /**
     * Set to this in onCreate and used as the launch source for every navigation action and for
     * finishAffinity in onResult.
     */
    private Activity activity;
    private Context context;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private LinearLayout loadingView, noDataView;
    private Toolbar toolbar;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home){
            // The last argument finishes this screen, so home takes its place.
            ActivityLauncher.getInstance().launch(activity, MainActivity.class,true);
        }
        else if (id == R.id.action_categories){
            ActivityLauncher.getInstance().launch(activity, CategoryListActivity.class,false);
        }
        else if (id == R.id.action_book){
            ActivityLauncher.getInstance().launch(activity, BookmarkListActivity.class,false);
        }
        else if (id == R.id.action_share){
            AppUtils.shareApp(activity);
        }
        else if (id == R.id.action_rate_app){
            AppUtils.rateApp(activity);
        }
        else if (id == R.id.action_more_app){
            AppUtils.moreApps(activity);
        }
        else if (id == R.id.action_about_dev){
            ActivityLauncher.getInstance().launch(activity, AboutDevActivity.class,false);
        }
        else if (id == R.id.privacy_policy){
            ActivityLauncher.getInstance().launchWithTitleAndUrl(activity, CustomUrlActivity.class, getResources().getString(R.string.privacy),
                    getResources().getString(R.string.privacy_url),false);
        }
        else if (id == R.id.action_exit){
            FragmentManager fm = getSupportFragmentManager();
            // The final "exit" tag is returned as the type argument of onResult, which acts only
            // on that tag.
            ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance(getString(R.string.exit), getString(R.string.close_prompt), getString(R.string.yes),getString(R.string.no),"exit");
            confirmDialogFragment.show(fm, "dialog_fragment");
        }

        // Runs after every branch, including exit, so the drawer is shut before the next screen or
        // the dialog appears. The null check covers a subclass that never called setupDrawer.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        // Returning true for every id, known or not, lets the NavigationView mark the tapped item
        // as selected.
        return true;
    }

    @Override
    public void onResult(Boolean success, String type) {
        // Both a positive answer and the "exit" tag are required. finishAffinity then closes this
        // activity along with those below it that share its task affinity.
        if (success && type.equals("exit")){
            activity.finishAffinity();
        }
    }

    public void setupActionBar() {
        // Changes flags only when an action bar exists, so a call made before setupToolbar affects
        // nothing unless the theme supplies a bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    public void hideStatusViews(){
        if (loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        if (noDataView != null){
            noDataView.setVisibility(View.GONE);
        }
    }

    public void setupDrawer() {
        // The layout must contain drawer_layout and navigationView. The toggle also needs the
        // toolbar field set by setupToolbar so it can draw its icon there.
        drawerLayout = findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        // Registering the toggle lets it animate its icon as the drawer slides; syncState then
        // draws the icon to match the drawer's current open or closed state.
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.navigationView);
        // A null tint list keeps each menu icon's own colors instead of applying one tint to them
        // all.
        navigationView.setItemIconTintList(null);
        getNavigationView().setNavigationItemSelectedListener(this);
    }

    public void initStatusViews(){
        loadingView = findViewById(R.id.loadingView);
        noDataView = findViewById(R.id.noDataView);
    }

    public void setupToolbar(boolean enableBack) {
        toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must come first so that getSupportActionBar returns this toolbar's
        // bar and the up flag is applied to it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(enableBack);
    }

    public void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void showNoData(){
        // Loading and empty views are shown one at a time; each of the three status methods sets
        // both views.
        if (loadingView != null){
            loadingView.setVisibility(View.GONE);
        }

        if (noDataView != null){
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    public void showLoading(){
        if (loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }

        if (noDataView != null){
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = getApplicationContext();
    }
}
