/*
 * Shows one web page, whose title and URL arrive as intent extras, inside a WebView driven by
 * WebEngine, with a banner and a delayed interstitial ad. WebEngine's load callbacks switch the
 * shared loading and status views. Back and the toolbar home button both go through navigateBack.
 * When the screen was opened from a push notification, that method restarts MainActivity in a
 * fresh task rather than just closing.
 */
package com.syvarix.mb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvarix.mb.R;
import com.syvarix.mb.listeners.LoadCallback;
import com.syvarix.mb.utility.AdManager;
import com.syvarix.mb.webengine.WebEngine;

public class CustomUrlActivity extends BaseDrawerActivity {
    private Activity activity;
    private Context context;

    private String title;
    private String url;

    private WebView webView;
    private WebEngine webEngine;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set from the from_push extra, and false when the extra or the intent is absent.
     */
    private boolean fromPush = false;

    private void navigateBack() {
        if (fromPush) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the existing task and makes MainActivity
            // its root. Leaving a push-opened page therefore lands on the main screen instead of
            // exiting the app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    private void loadUrl() {
        // url may be null if the intent carried no url extra; it is passed on unchanged.
        webEngine.load(url);
    }

    private void readIntentExtras() {
        // Sets the context fields as well as reading the extras. It must run before setupViews,
        // which uses title and activity.
        activity = this;
        context = getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            fromPush = intent.getBooleanExtra("from_push", false);
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_custom_url);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        setupWebView();
        initStatusViews();
        setupToolbar(true);
        setToolbarTitle(title);
        setupActionBar();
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
                        AdManager.showInterstitialIfDue(CustomUrlActivity.this);
                    }
                },
                3000);
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupViews();
        loadUrl();
        setupAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupWebView() {
        webView = findViewById(R.id.web_view);
        // activity must already be set by readIntentExtras when this is called.
        webEngine = new WebEngine(webView, activity);
        webEngine.initialize();
        webEngine.setLoadCallback(new LoadCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onProgress(int progress) {
                // The first progress report already hides the loading view, so the page shows
                // while it is still loading.
                hideStatusViews();
            }

            @Override
            public void onCancel() {
                hideStatusViews();
            }

            @Override
            public void onError(String failedUrl) {
            }

            @Override
            public void onComplete() {
                hideStatusViews();
            }
        });
    }
}
