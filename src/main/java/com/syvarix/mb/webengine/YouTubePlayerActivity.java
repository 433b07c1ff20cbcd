/*
 * Fills the screen with a bare WebView, prepares it through WebEngine and loads the embed page
 * with autoplay on. No LoadCallback is set, so load events go nowhere, and a missing key extra
 * makes the id the text "null".
 */
package com.syvarix.mb.webengine;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the YouTube video whose id arrives in the "key" extra, through its embed page.
 */
public class YouTubePlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        WebEngine webEngine = new WebEngine(webView, this);
        webEngine.initialize();
        webEngine.load("https://www.youtube.com/embed/" + getIntent().getStringExtra("key") + "?autoplay=1");
    }
}
